package game.core;

/** The exchange's item search: the query typed, and whether an item is outside it. */
public final class SearchBox {
	public static String query = "";

	private SearchBox() {
	}

	public static void apply(String text) {
		query = text;
	}

	/** An item whose name does not hold the query (any case); no query blocks nothing. */
	public static boolean isBlocked(ItemLoader def) {
		// Case is ignored on both sides: query "Rune" matches the name "rune axe".
		return !def.name.toLowerCase().contains(query.toLowerCase());
	}
}
