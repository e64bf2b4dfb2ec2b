package game.core;

/** The status overlay drawn over the game view; the active profile's display mode shows or hides it. */
public class StatusOverlay {
	public Visibility visibility = Visibility.INVISIBLE;
}
