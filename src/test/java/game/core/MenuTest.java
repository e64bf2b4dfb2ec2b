package game.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import org.junit.Test;

/**
 * Tests the option menu and interface input: SettingsPanel buttons and tabs, keyboard moves in the
 * active OptionMenu, the packet a chosen option sends, mouse presses and releases as the client's
 * cycle sees them, and drawing the menu into Painter's buffer. GameClient.activeMenu is static and
 * outlives each test, which is why drawInto clears it.
 */
public class MenuTest {
	/** A press the event thread hands in while the cycle shows its frame. */
	private MouseEvent pressDuringFrame;
	/**
	 * Delivers pressDuringFrame at most once, then returns the real graphics.
	 */
	private final GameClient client = new GameClient() {
		@Override
		public Graphics getGraphics() {
			if (pressDuringFrame != null) {
				mousePressed(pressDuringFrame);
				pressDuringFrame = null;
			}
			return super.getGraphics();
		}
	};

	private byte[] sent() {
		// The bytes written to the outgoing packet buffer, from the start up to its current
		// position.
		return Arrays.copyOf(client.packets.data, client.packets.position);
	}

	private void press(int keyCode) {
		client.keyPressed(new KeyEvent(client, KeyEvent.KEY_PRESSED, 0, 0, keyCode, KeyEvent.CHAR_UNDEFINED));
		// One menu cycle follows each key, so the menu has handled the key before the next
		// assertion.
		client.cycleMenu();
	}

	private void mouse(int id, int x, int y) {
		MouseEvent e = new MouseEvent(client, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1);
		if (id == MouseEvent.MOUSE_PRESSED) {
			client.mousePressed(e);
		} else {
			client.mouseReleased(e);
		}
	}

	/** The widget table and the client's frame buffer, as start-up sets them. */
	private void drawInto() throws Exception {
		client.createFonts();
		RenderState.load(client.smallFont);
		Painter.bind(client.width, client.height, client.pixels, null);
		CacheEntry.init(0, client);
		GameClient.activeMenu = null;
	}

	@Test
	public void spellButtonSelectsItsTab() {
		SettingsPanel.handleButton(13087);
		// Button 13087 opens a menu whose selected option is option 4, the fifth tab.
		assertSame(GameClient.activeMenu.getOptions()[4], GameClient.activeMenu.getSelectedOption());
	}

	@Test
	public void spellButtonOfTheServersInterfaceThenKeyPSendOpcode160AndCloseTheMenu() throws Exception {
		drawInto();
		try (ServerPeer server = new ServerPeer(client)) {
			// The server sends OPEN_INTERFACE for 1150, with the condition that the client's
			// openInterfaceId becomes 1150.
			server.send(() -> client.openInterfaceId == 1150, GameClient.OPEN_INTERFACE, 1150);
			// button 1167 at (90, 20), 60 x 30
			mouse(MouseEvent.MOUSE_PRESSED, 100, 30);
			client.runCycle();
			mouse(MouseEvent.MOUSE_RELEASED, 100, 30);
			client.keyPressed(new KeyEvent(client, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_P, KeyEvent.CHAR_UNDEFINED));
			client.runCycle();
			// Expected packet: opcode 160, then the unsigned shorts 22 and 1. The menu must be
			// closed afterwards.
			assertEquals(160, server.in.read());
			assertEquals(22, server.in.readUnsignedShort());
			assertEquals(1, server.in.readUnsignedShort());
			assertNull(GameClient.activeMenu);
		}
	}

	@Test
	public void clickReleasedBeforeTheCycleIsSeenThenReleasedAndAHeldOneStaysHeld() throws Exception {
		drawInto();
		client.openInterface(1150);
		// Press and release both happen before any cycle, yet the next cycle still counts the
		// click and selects option 1, with mouseButtonState at 3. A press held across two cycles
		// leaves it at 2.
		mouse(MouseEvent.MOUSE_PRESSED, 100, 30);
		mouse(MouseEvent.MOUSE_RELEASED, 100, 30);
		client.runCycle();
		assertSame(GameClient.activeMenu.getOptions()[1], GameClient.activeMenu.getSelectedOption());
		assertEquals(3, client.mouseButtonState);
		mouse(MouseEvent.MOUSE_PRESSED, 5, 5);
		client.runCycle();
		client.runCycle();
		assertEquals(2, client.mouseButtonState);
	}

	@Test
	public void pressWhileTheFrameIsShownIsTheNextCyclesClick() throws Exception {
		drawInto();
		client.openInterface(1150);
		// The press arrives only while the first cycle shows its frame. That cycle opens no menu,
		// and the second one handles the click.
		pressDuringFrame = new MouseEvent(client, MouseEvent.MOUSE_PRESSED, 0, 0, 100, 30, 1, false, MouseEvent.BUTTON1);
		client.runCycle();
		assertNull(GameClient.activeMenu);
		client.runCycle();
		assertSame(GameClient.activeMenu.getOptions()[1], GameClient.activeMenu.getSelectedOption());
	}

	@Test
	public void tabOpensItsSectionAndDeleteBackspaceGoBack() {
		SettingsPanel.selectTab(-1);
		OptionMenu menu = GameClient.activeMenu;
		// L selects the Slayer entry, whose options are Skill.optionsOf(SLAYER). Delete clears the
		// selection and Backspace brings it back. M then chooses a leaf and sends 160, the short
		// 11 and the short 0, where 11 is Skill.indexOf(SLAYER), section 12 minus 1.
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
		// The table is sized 275 so that ids 273 and 274 exist. Both get a 10 by 10 sprite, and
		// every other id stays null.
		Sprites.definitions = new Position[275];
		Sprites.definitions[273] = Sprites.definitions[274] = new Position(10, 10);
		int[] pixels = new int[512 * 400];
		Painter.bind(512, 400, pixels, null);
		SettingsPanel.selectTab(-1);
		GameClient.activeMenu.draw(512, 100, 300);
		assertTrue(pixels[323 * 512 + 20] != 0);
		// the first tab of the wrapped column: its arrow at x 130..139, y 36 + 300 - 4
		assertEquals(0x808080, pixels[332 * 512 + 135]);
	}
}
