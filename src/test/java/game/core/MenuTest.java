package game.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.util.Arrays;

import org.junit.Test;

public class MenuTest {
	private final GameClient client = new GameClient();

	private byte[] sent() {
		return Arrays.copyOf(client.packets.data, client.packets.position);
	}

	private void press(int keyCode) {
		client.keyPressed(new KeyEvent(client, KeyEvent.KEY_PRESSED, 0, 0, keyCode, KeyEvent.CHAR_UNDEFINED));
		client.cycleMenu();
	}

	@Test
	public void spellButtonSelectsItsTab() {
		client.clickButton(13087);
		assertSame(GameClient.activeMenu.getOptions()[4], GameClient.activeMenu.getSelectedOption());
	}

	@Test
	public void leafChosenByKeyWritesOpcode160AndClosesTheMenu() {
		client.clickButton(1167);
		press(KeyEvent.VK_P);
		assertArrayEquals(new byte[] { (byte) 160, 0, 22, 0, 1 }, sent());
		assertNull(GameClient.activeMenu);
	}

	@Test
	public void tabOpensItsSectionAndDeleteBackspaceGoBack() {
		SettingsPanel.selectTab(-1);
		OptionMenu menu = GameClient.activeMenu;
		press(KeyEvent.VK_L);
		MenuItem slayer = menu.getSelectedOption();
		assertArrayEquals(Skill.optionsOf(Skill.SLAYER), slayer.getOptions());
		press(KeyEvent.VK_DELETE);
		assertNull(menu.getSelectedOption());
		press(KeyEvent.VK_BACK_SPACE);
		assertSame(slayer, menu.getSelectedOption());
		press(KeyEvent.VK_M);
		assertArrayEquals(new byte[] { (byte) 160, 0, 11, 0, 0 }, sent());
	}

	@Test
	public void menuDrawnIntoPaintersBufferWithTheWrappedColumnAtItsOffset() {
		client.createFonts();
		Sprites.definitions = new Position[275];
		Sprites.definitions[273] = Sprites.definitions[274] = new Position(10, 10);
		int[] pixels = new int[512 * 400];
		Painter.bind(512, 400, pixels, null);
		SettingsPanel.selectTab(-1);
		GameClient.activeMenu.setTile(512, 100, 300);
		assertTrue(pixels[323 * 512 + 20] != 0);
		// the first tab of the wrapped column: its arrow at x 130..139, y 36 + 300 - 4
		assertEquals(0x808080, pixels[332 * 512 + 135]);
	}
}
