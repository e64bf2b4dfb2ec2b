package game.core;

public interface CollisionSink {
	boolean isBlocked(int tile);

	void setTile(int x, int y, int tile);
}
