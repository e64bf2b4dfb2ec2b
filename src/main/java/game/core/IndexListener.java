/*
 * Base listener whose onSelect ignores the selected position entirely.
 */
package game.core;

public class IndexListener {
	public void onSelect(int pos) {

	}
}
