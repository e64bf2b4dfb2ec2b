package game.core;

/** A point in three whole-number coordinates. */
public final class Point3 {

	private final int x;
	private final int y;
	private final int z;

	/**
	 * Any int values are taken; there is no range check.
	 */
	public Point3(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
