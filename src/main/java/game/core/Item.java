package game.core;

/** Something placed in the scene that gives the renderer a model each frame (null: nothing to draw). */
public class Item {
	/**
	 * Gives no model, so a plain Item is never drawn.
	 */
	public Frame render() {
		return null;
	}
}
