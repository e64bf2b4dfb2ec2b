package game.core;

/**
 * Stand-in for the widget table of the widgets issue: only the slider that Settings moves. The
 * widget class there replaces this file.
 */
public class RenderState {
	public static RenderState[] states;
	public Slider slider;

	public interface Slider {
		void setValue(int value);
	}
}
