package game.core;

import java.util.ArrayList;
import java.util.List;

/** Breaks text into lines that fit a width in a font. */
public final class TextWrapper {

	private TextWrapper() {
	}

	/** Words are kept whole; a word wider than the width gets a line of its own. */
	public static String[] wrap(FontRenderer2 font, String text, int width) {
		List<String> lines = new ArrayList<String>();
		String line = "";
		// Doubled spaces give empty words, which keep the extra spaces in the line.
		for (String word : text.split(" ")) {
			String next = line.isEmpty() ? word : line + ' ' + word;
			// The first word of a line is never moved, so an over-wide word stands alone.
			if (!line.isEmpty() && font.stringWidth(next) > width) {
				lines.add(line);
				next = word;
			}
			line = next;
		}
		// The last line is always added, so empty text gives one empty line.
		lines.add(line);
		return lines.toArray(new String[0]);
	}
}
