/*
 * On each change, the cell's offset divided by 100 becomes the brightness of render state 56510,
 * so 75 gives 0.75.
 */
package game.core;

final class SliderSetting implements CellBinding {
    @Override
    public void valueChanged(LayoutCell layoutCell) {
        int value = layoutCell.getOffset();
        RenderState.byId[56510].brightness = value / 100.0F;
    }

    @Override
    public boolean isActive() {
        return true;
    }
}
