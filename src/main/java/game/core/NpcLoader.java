package game.core;

import java.util.HashMap;
import java.util.Map;

/** The NPC definitions, by id, as loaded. */
public class NpcLoader extends Definition {
	static final Map<Integer, NpcLoader> loaded = new HashMap<>();

	public static Definition getDefinition(int id) {
		return loaded.get(id);
	}
}
