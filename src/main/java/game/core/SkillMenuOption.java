/*
 * Supplies a menu entry through MenuItem with shortcut key 'A', a name decoded once at class load,
 * a size from Layout2, no description and no sub-options. Its index pairs the thieving skill's
 * position from Skill.indexOf with the value 1.
 */
package game.core;

import java.awt.Dimension;

	final class SkillMenuOption implements MenuItem {

		private static final String NAME;
		// Decodes the string constant of this class.
		static {
			// Each character is XORed with one of five keys, chosen by its position mod 5.
			char[] chars = "".toCharArray();
			for (int pos = 0; chars.length > pos; pos++) {
				int key;
				switch (pos % 5) {
				case 0:
					key = 97;
					break;
				case 1:
					key = 70;
					break;
				case 2:
					key = 52;
					break;
				case 3:
					key = 98;
					break;
				default:
					key = 109;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			NAME = new String(chars).intern();
		}

		public Dimension getDimension() {
			return Layout2.getSize15();
		}

		public final String getName() {
			return NAME;
		}

		public final int getShortcutKey() {
			return 'A';
		}

		public final String getDescription() {
			return null;
		}

		public final int[] getIndex() {
			int[] index = new int[2];
			index[0] = Skill.indexOf(Skill.THIEVING);
			index[1] = 0x1;
			return index;
		}

		public final MenuItem[] getOptions() {
			return null;
		}

	}
