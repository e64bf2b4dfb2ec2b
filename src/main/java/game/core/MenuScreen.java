package game.core;

public interface MenuScreen {
	boolean handleKey(int key);

	void draw(int width, int height, int offsetY);
}
