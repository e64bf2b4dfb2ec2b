package game.core;

/**
 * The status overlay drawn over the game view; the active profile's display mode shows or hides it.
 * It holds the sprites and fonts hit-splats (StatusIcon) are drawn with.
 */
public class StatusOverlay {
	/**
	 * The overlay starts hidden until the display mode sets SHOW.
	 */
	public Visibility visibility = Visibility.INVISIBLE;
	/** The archive of the 317-style splat sprites. */
	public ResourceArchive spriteSheet;
	public FontRenderer2 labelFont;
	public FontRenderer2 activeFont;
	public FontRenderer2 inactiveFont;
	/** [0]: the splat of a hit that did no damage. */
	public Position[] barSprites;

	/** The sprite named by the parts joined. */
	public Position buildLabel(String[] parts) {
		// Parts are joined with no separator, so {"a", "b"} and {"ab"} name the same sprite.
		return Sprites.getDefinition(String.join("", parts));
	}
}
