package game.core;

/** A hit-splat's type; its icon is the sprite of that id. */
public enum SkillType {
	MELEE, RANGED, MAGIC, DEFLECT, CANNON, DRAGON_FIRE, FIRE, WATER, NATURE, ICE, BLEED, INSTANT_DEATH, HEAL, HEART, CRYSTAL;

	/**
	 * The sprite id is the ordinal, so reordering or inserting constants changes every later icon.
	 */
	public int getSpriteId() {
		return ordinal();
	}
}
