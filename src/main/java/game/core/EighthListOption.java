/*
 * A PlainOption at SettingsPanel's normal size with 22 and 7; FirstListOption passes 0 instead.
 */
package game.core;

final class EighthListOption extends PlainOption {
	EighthListOption() {
		super(SettingsPanel.getNormalSize(), 22, 7);
	}
}
