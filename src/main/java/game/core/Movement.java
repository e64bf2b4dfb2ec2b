/*
 * Holds route state for a moving entity: endpoints, speed, step, direction and delay.
 */
package game.core;

public final class Movement {

	public int startX;
	public int startY;
	public int endX;
	public int endY;
	public int speed;
	public Item route;
	public int step;
	public byte direction;
	public int delay;

}
