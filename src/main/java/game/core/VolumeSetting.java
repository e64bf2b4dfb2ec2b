package game.core;

final class VolumeSetting implements CellBinding {

   @Override
   public void setListener(LayoutCell widget) {
      int offset = widget.getOffset();
      RenderState.byId[56510].brightness = (float)offset / 100.0F;
   }

   @Override
   public boolean isActive() {
      return true;
   }
}
