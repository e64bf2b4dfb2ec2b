/*
 * A PlainOption at SettingsPanel's normal size with 22 and 0; EighthListOption passes 7 instead.
 */
package game.core;

final class FirstListOption extends PlainOption {
	FirstListOption() {
		super(SettingsPanel.getNormalSize(), 22, 0);
	}
}
