package game.core;

/** What a hit-splat stands on (StatusIcon.render): the heights its splats are centred against. */
public class ViewBase {
	public int[] heights = new int[4];
}
