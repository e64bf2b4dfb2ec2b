/*
 * Copies a layout cell's offset, scaled by one hundredth, into the brightness of one fixed
 * RenderState entry, so an offset of 75 gives 0.75F.
 */
package game.core;

final class BrightnessOption implements CellBinding {

	@Override
	public void valueChanged(LayoutCell cell) {
		int offset = cell.getOffset();
		RenderState.byId[56510].brightness = offset / 100.0F;
	}

	@Override
	public boolean isActive() {
		return true;
	}
}
