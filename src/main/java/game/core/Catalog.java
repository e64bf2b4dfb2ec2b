package game.core;

import java.util.HashMap;
import java.util.Map;

/** The object definitions, by id, as loaded. */
public class Catalog extends Definition {
	static final Map<Integer, Catalog> loaded = new HashMap<>();

	public static Definition getDefinition(int id) {
		return loaded.get(id);
	}
}
