/*
 * Receives key presses, reporting whether each was handled, and draws itself.
 */
package game.core;

public interface CollisionSink {
	boolean handleKey(int key);

	void draw(int width, int height, int offsetY);
}
