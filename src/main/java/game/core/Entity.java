/*
 * Holds the state of one scene entity, with appearance, equipment, movement and other components,
 * plus fixed-size attachment and stat arrays.
 */
package game.core;

public final class Entity extends LinkedNode {

	public int localIndex;
	public final int width;
	public final int height;
	public final int depth;
	public Appearance appearance;
	public Equipment equipment;
	public StatBlock animation;
	public Movement movement;
	public SlotData combat;
	public ScriptState skills;
	public int hitpoints;
	/**
	 * Both arrays hold exactly five entries, and the final references keep that length for the
	 * entity's lifetime.
	 */
	public final Flags[] attachments = new Flags[5];
	public final int[] stats = new int[5];
	public int lastTick;
	public int action;
	public boolean visible;
	public boolean moving;
	public boolean dead;
	public int turnSpeed;
	public int sceneX;
	public int sceneY;
	public int plane;
	public Entity linkedEntity;

	public Entity(int localIndex, int width, int height) {
		this.localIndex = localIndex;
		// Depth starts equal to the local index and, being final, keeps that value even if
		// localIndex changes later.
		this.depth = localIndex;
		this.width = width;
		this.height = height;
	}

}
