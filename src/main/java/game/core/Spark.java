package game.core;

import java.awt.Color;

/** One particle of a TileField: it drifts by its speed each update until its lifetime runs out. */
public final class Spark {

	public static boolean flag;

	private Point3 position;
	private final Color color;
	private final int radius;
	private final int speedX;
	private final int speedY;
	private int lifetime;

	public Spark(Point3 position, Color color, int radius, int speedX, int speedY, int lifetime) {
		this.position = position;
		this.color = color;
		this.radius = radius;
		this.speedX = speedX;
		this.speedY = speedY;
		this.lifetime = lifetime;
	}

	/** Moves the spark one step; false once its lifetime is spent. */
	public boolean update() {
		// z is reset to 0 on every step. Only x and y move.
		position = new Point3(position.getX() + speedX, position.getY() + speedY, 0);
		// With pre-decrement, a lifetime of 3 gives three true updates and then false. A lifetime
		// of 0 is false on the first update.
		return --lifetime >= 0;
	}

	public Point3 getPosition() {
		return position;
	}

	public int getRadius() {
		return radius;
	}

	public Color getColor() {
		return color;
	}
}
