package game.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * An interface widget. byId is the one widget table, indexed by widget id; load fills it from the
 * widget list widgets.txt shipped with the client (ids, positions, hooks and children only).
 */
public final class RenderState {
	public static final int NONE = 0, SLOT = 1, INFO = 2, SELECTED = 3, FOCUSED = 4, SLIDER = 5, ITEMS = 6, BUTTON = 7;
	private static final List<String> TYPES = List.of("none", "slot", "info", "selected", "focused", "slider", "items", "button");

	public static RenderState[] byId = new RenderState[0];

	public int id;
	public int type;
	public int x;
	public int y;
	public int width;
	public int height;
	public int[] children;
	public int[] slots;
	public int[] values = new int[3];
	public int state;
	public int price;
	public String text = "";
	public String defaultText = "";
	public boolean shown;
	public boolean hovered;
	public float brightness;
	public FontRenderer2 font;
	public LayoutCell slider;
	public StatusIcon splat;
	public int cursorType;
	public int backgroundColor;
	public int foregroundColor;
	public int borderColor;
	public int borderWidth;
	public int alpha;

	/**
	 * Reads the widget list. A line is "id x y type [args]" (a slider's args: min max width height
	 * HORIZONTAL|VERTICAL listener-class background knob border border-width; an item container's:
	 * slot count; a button's: width height) or "in parent child...". Every widget's text is in the given font.
	 */
	public static void load(FontRenderer2 font) throws IOException, ReflectiveOperationException {
		List<String[]> lines = new ArrayList<>();
		int max = 0;
		// Read beside this class in game.core; a missing file fails here.
		try (BufferedReader in = new BufferedReader(new InputStreamReader(RenderState.class.getResourceAsStream("widgets.txt"), "UTF-8"))) {
			for (String line; (line = in.readLine()) != null;) {
				// The '#' test comes before trimming, so an indented '#' line is parsed as a
				// widget.
				if (line.isBlank() || line.startsWith("#")) continue;
				String[] f = line.trim().split("\\s+");
				lines.add(f);
				if (!f[0].equals("in")) max = Math.max(max, Integer.parseInt(f[0]));
			}
		}
		// A new table sized to the largest id: ids 0 and 5 give 6 slots, with the gaps null.
		byId = new RenderState[max + 1];
		for (String[] f : lines) {
			// Applied in file order: an "in" line must follow its parent's line; a repeat replaces
			// the children.
			if (f[0].equals("in")) {
				RenderState parent = byId[Integer.parseInt(f[1])];
				parent.children = new int[f.length - 2];
				for (int i = 2; i < f.length; i++) parent.children[i - 2] = Integer.parseInt(f[i]);
				continue;
			}
			RenderState w = new RenderState();
			w.id = Integer.parseInt(f[0]);
			w.font = font;
			w.x = Integer.parseInt(f[1]);
			w.y = Integer.parseInt(f[2]);
			// An unknown type name gives -1.
			w.type = TYPES.indexOf(f[3]);
			if (w.type == SLIDER) {
				// Only "VERTICAL" gives a vertical slider; the listener is a game.core class with
				// a no-argument constructor.
				w.slider = new LayoutCell(Integer.parseInt(f[4]), Integer.parseInt(f[5]), Integer.parseInt(f[6]), Integer.parseInt(f[7]),
						f[8].equals("VERTICAL") ? Orientation.VERTICAL : Orientation.HORIZONTAL, Alignment.DEFAULT,
						(CellBinding) Class.forName("game.core." + f[9]).getDeclaredConstructor().newInstance());
				w.backgroundColor = Integer.parseInt(f[10], 16);
				w.foregroundColor = Integer.parseInt(f[11], 16);
				w.borderColor = Integer.parseInt(f[12], 16);
				w.borderWidth = Integer.parseInt(f[13]);
			} else if (w.type == ITEMS) {
				w.slots = new int[Integer.parseInt(f[4])];
				// values grows from 3 to one entry per slot.
				w.values = new int[w.slots.length];
			} else if (w.type == BUTTON) {
				w.width = Integer.parseInt(f[4]);
				w.height = Integer.parseInt(f[5]);
			}
			// A repeated id keeps the later line's widget.
			byId[w.id] = w;
		}
	}
}
