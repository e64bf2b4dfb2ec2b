package game.core;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The item definitions, by id, as loaded. getSprite is a stand-in for the item model renderer (no
 * 3D models are part of this client): it gives each item a plain square in a colour of its own.
 */
public class ItemLoader extends Definition {
	static final Map<Integer, ItemLoader> loaded = new HashMap<>();
	/** By item id: the items that cannot be traded. */
	public static final boolean[] untradeable = new boolean[65536];
	/** How many item ids have sprites (SpriteExporter); none while no item definitions are loaded. */
	public static int spriteCount;

	public int id;
	public String description;
	public int noteId = -1;
	public int noteTemplate = -1;

	public static Definition getDefinition(int id) {
		return loaded.get(id);
	}

	/** The item's definition; one that is not loaded has no name. */
	public static ItemLoader forId(int id) {
		// An unloaded id gets a new definition on each call; it is never added to loaded.
		ItemLoader def = loaded.get(id);
		if (def == null) {
			def = new ItemLoader();
			def.id = id;
		}
		return def;
	}

	/** Renderer stand-in: a 32x32 square for the item, none for no item. */
	public static Position getSprite(int id, long amount, int border, Object shadow) {
		if (id <= 0) {
			return null;
		}
		Position sprite = new Position(32, 32);
		// Never 0, as each channel is made odd: id 1 gives 0x404040 + 0x9e3779 = 0xde77b9, then
		// 0xdf77b9.
		Arrays.fill(sprite.pixels, 0x404040 + id * 0x9e3779 & 0xffffff | 0x010101);
		return sprite;
	}
}
