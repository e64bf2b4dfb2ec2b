package game.core;

final class VolumeSetting implements LayoutListener {

   @Override
   public void setListener(LayoutCell widget) {
      int offset = widget.getOffset();
      Client.widgets[56510].fillRatio = (float)offset / 100.0F;
   }

   @Override
   public boolean isActive() {
      return true;
   }
}
