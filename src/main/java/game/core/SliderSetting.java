package game.core;

final class SliderSetting implements LayoutListener {
    @Override
    public void setListener(LayoutCell layoutCell) {
        int value = layoutCell.getOffset();
        RenderState.widgets[56510].brightness = value / 100.0F;
    }

    @Override
    public boolean isActive() {
        return true;
    }
}
