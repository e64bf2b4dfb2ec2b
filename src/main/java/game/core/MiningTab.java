/*
 * A fixed menu entry for the mining skill that holds no state of its own. Its name and description
 * are read from a two-entry static table built once at class load, with slot 1 holding the name
 * and slot 0 the description.
 */
package game.core;

import java.awt.Dimension;
import java.awt.event.KeyEvent;

final class MiningTab implements MenuItem {

	@Override
	public Dimension getDimension() {
		return Layout2.getSize1();
	}

	@Override
	public String getName() {
		return strings[1];
	}

	@Override
	public int getShortcutKey() {
		return KeyEvent.VK_A;
	}

	@Override
	public String getDescription() {
		return strings[0];
	}

	@Override
	public int[] getIndex() {
		// A fresh array on every call: the skill's index, then a fixed second value of 2.
		return new int[] { Skill.indexOf(Skill.MINING), 2 };
	}

	@Override
	public MenuItem[] getOptions() {
		// Returns null, not an empty array, so any loop over the sub-options needs a null check
		// first.
		return null;
	}

	// XOR-decodes the description and name when the class loads
	private static final String[] strings; static { String[] table = new String[2]; String[] target = table; int slot = 0; String[] current = target; String encoded = "".intern(); int state = -1; while (true) { char[] chars = encoded.toCharArray(); int length = chars.length; char[] buffer = chars; for (int pos = 0; length > pos; pos++) { char[] work = buffer; int at = pos; char c = work[at]; int key; switch (pos % 5) { case 0: key = 40; break; case 1: key = 63; break; case 2: key = 60; break; case 3: key = 83; break; default: key = 56; break; } work[at] = (char) (c ^ key); } String decoded = new String(buffer).intern(); int decodedLength = length; switch (state) { case 0: current[slot] = decoded; strings = table; break; default: target[slot] = decoded; state = 0; target = table; current = target; encoded = ""; slot = 1; continue; } break; } }
}
