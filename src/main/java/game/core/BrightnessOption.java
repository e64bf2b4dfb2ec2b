package game.core;

final class BrightnessOption implements Toggleable {

	@Override
	public void setListener(LayoutCell cell) {
		int offset = cell.getOffset();
		Client.entries[56510].scale = offset / 100.0F;
	}

	@Override
	public boolean isActive() {
		return true;
	}
}
