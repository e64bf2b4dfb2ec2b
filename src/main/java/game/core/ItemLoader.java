package game.core;

import java.util.HashMap;
import java.util.Map;

/** The item definitions, by id, as loaded. */
public class ItemLoader extends Definition {
	static final Map<Integer, ItemLoader> loaded = new HashMap<>();

	public static Definition getDefinition(int id) {
		return loaded.get(id);
	}
}
