/*
 * Drives the client's widget drawing and input for the exchange, slider, hit-splat and bonus
 * widgets. @Before builds a fresh GameClient with fonts and binds Painter to its pixels. It then
 * fills 300 sprite definitions with 6x6 opaque red pixels and registers items 4151 and 4152 before
 * creating the overlay. Most tests set mouse fields and static widget state, call drawWidgets,
 * then read back pixels, packet bytes or widget fields. One test uses ServerPeer for a real
 * loopback connection.
 */
package game.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class WidgetsTest {
	GameClient client;

	@Before
	public void start() throws Exception {
		client = new GameClient();
		client.createFonts();
		RenderState.load(client.smallFont);
		Painter.bind(client.width, client.height, client.pixels, null);
		CacheEntry.init(0, client);
		Sprites.definitions = new Position[300];
		for (int i = 0; i < 300; i++) {
			Sprites.definitions[i] = new Position(6, 6);
			Arrays.fill(Sprites.definitions[i].pixels, 0xffff0000);
		}
		for (int id : new int[] { 4151, 4152 }) {
			ItemLoader item = new ItemLoader();
			item.id = id;
			item.name = "item";
			ItemLoader.loaded.put(id, item);
		}
		client.createOverlay();
	}

	/** A click on an item of the exchange's container. */
	void click(int itemId) {
		// Puts the item in slot 0 of container 5382 and draws with the pointer at (25, 275). The
		// packet position is reset first, so its value afterwards counts only what this click
		// wrote.
		RenderState.byId[5382].slots[0] = itemId;
		client.openInterface(51000);
		client.mouseX = 25;
		client.mouseY = 275;
		client.mouseButtonState = 0;
		client.packets.position = 0;
		client.drawWidgets();
	}

	@Test
	public void serverOpensTheExchangeAndAClickedItemIsSentAsOpcode149() throws Exception {
		try (ServerPeer server = new ServerPeer(client)) {
			// Each send runs client cycles until its lambda sees the packet applied. The first
			// opens interface 51000; the second fills container 5382 with the pairs (4151, 1) and
			// (995, 1000).
			server.send(() -> client.openInterfaceId == 51000, GameClient.OPEN_INTERFACE, 51000);
			server.send(() -> RenderState.byId[5382].slots[1] == 995, GameClient.CONTAINER_ITEMS, 5382, 4151, 1, 995, 1000);
			// A left press at (25, 275) lands on slot 0. After one cycle the client must have
			// written opcode 149 and then the item id as an int on the socket.
			client.mousePressed(new MouseEvent(client, MouseEvent.MOUSE_PRESSED, 0, 0, 25, 275, 1, false, MouseEvent.BUTTON1));
			client.runCycle();
			assertEquals(149, server.in.read());
			assertEquals(4151, server.in.readInt());
		}
	}

	@Test
	public void untradeableItemIsNotSelected() {
		ItemLoader.untradeable[4152] = true;
		// System.out is captured and restored in finally. This lets the test check that the click
		// printed only one empty line and wrote no packet bytes.
		PrintStream out = System.out;
		ByteArrayOutputStream said = new ByteArrayOutputStream();
		System.setOut(new PrintStream(said));
		try {
			click(4152);
		} finally {
			System.setOut(out);
		}
		assertEquals(0, client.packets.position);
		assertEquals(System.lineSeparator(), said.toString());
	}

	@Test
	public void offerSlotBarIsAsWideAsTheOfferIsDone() {
		RenderState offer = RenderState.byId[51560];
		offer.values = new int[] { 4151, 100, 50 };
		offer.state = 1;
		RenderState.byId[51561].values = new int[] { 4151, 0, 0 };
		RenderState.byId[51561].state = 1;
		client.openInterface(51000);
		client.drawWidgets();
		// slot 51003 at (40, 90): the bar from x 32, y 129; 63 of 127 pixels orange
		assertEquals(0xb37d00, client.pixels[94 + 135 * client.width]);
		assertEquals(0, client.pixels[96 + 135 * client.width]);
		// slot 51005 (a total of 0): the full red bar
		assertEquals(0xb30000, client.pixels[190 + 135 * client.width]);
	}

	@Test
	public void quantityPastTheMaximumStaysAtTheMaximum() {
		// 2147483000 + 1000 would overflow Integer.MAX_VALUE (2147483647) into a negative.
		// addClamped must stop at the maximum.
		StatusPanel.setPrice(2147483000);
		StatusPanel.addClamped(1000);
		assertEquals(Integer.MAX_VALUE, StatusPanel.price);
	}

	@Test
	public void draggedSliderSetsItsWidgetsValue() {
		dragFirstSliderToItsMiddle(56510);
		// The delta of 0 demands exactly 0.5 from a drag to the track's middle. The pixel under
		// the pointer must read 0xfefefe.
		assertEquals(0.5f, RenderState.byId[56510].brightness, 0f);
		assertEquals(0xfefefe, client.pixels[150 + 106 * client.width]);
	}

	/** Opens the interface and holds the pointer down on slider 56510 at the middle of its track. */
	private void dragFirstSliderToItsMiddle(int interfaceId) {
		client.openInterface(interfaceId);
		// dragX, dragY and mouseButtonState 2 make drawWidgets treat the pointer as held down at
		// (150, 106).
		client.mouseX = client.dragX = 150;
		client.mouseY = client.dragY = 106;
		client.mouseButtonState = 2;
		client.drawWidgets();
	}

	@Test
	public void sliderReleasedOutsideItLetsAnotherSliderBeDragged() {
		dragFirstSliderToItsMiddle(56500);
		// A release (state 3) at (400, 300), away from the slider, must end the first drag so the
		// next drag at (130, 146) can reach slider 40099.
		client.mouseX = client.releaseX = 400;
		client.mouseY = client.releaseY = 300;
		client.mouseButtonState = 3;
		client.drawWidgets();
		// slider 40099 dragged and released at 30
		client.mouseX = client.dragX = client.releaseX = 130;
		client.mouseY = client.dragY = client.releaseY = 146;
		client.mouseButtonState = 2;
		client.drawWidgets();
		client.mouseButtonState = 3;
		client.drawWidgets();
		// 56510's brightness must become 0.3, showing the second slider took over after the first
		// was released.
		assertEquals(0.3f, RenderState.byId[56510].brightness, 0f);
	}

	@Test
	public void verticalKnobIsOnTheMiddleOfTheTrack() {
		RenderState w = RenderState.byId[40099];
		w.slider = new LayoutCell(0, 100, 20, 100, Orientation.VERTICAL, Alignment.DEFAULT, new SliderSetting());
		w.foregroundColor = 0xffffff;
		client.openInterface(40099);
		client.drawWidgets();
		// track at (100, 140), knob at offset 5
		assertEquals(0xfefefe, client.pixels[110 + 145 * client.width]);
	}

	@Test
	public void hitSplatOfThe634StyleIsDrawn() {
		LevelConfig.setSlot(2);
		RenderState w = RenderState.byId[51829];
		w.x = w.y = 100;
		w.splat = new StatusIcon(0, 0, 12, 0);
		client.openInterface(51829);
		client.drawWidgets();
		int drawn = 0;
		// Counts non-zero pixels in the box x 60 to 139, y 70 to 81, around the widget placed at
		// (100, 100). Any drawn pixel passes, and the splat's alpha must read 254 after one draw.
		for (int y = 70; y < 82; y++) {
			for (int x = 60; x < 140; x++) {
				drawn += client.pixels[x + y * client.width] != 0 ? 1 : 0;
			}
		}
		assertNotEquals(0, drawn);
		assertEquals(254, w.splat.alpha);
	}

	@Test
	public void bonusIs40ARowOf10ItemsAnd25() {
		RenderState bank = RenderState.byId[5382];
		assertEquals(0, BonusCalculator.calculateDefaultBonus());
		Arrays.fill(bank.values, 0, 12, 1);
		assertEquals(105, BonusCalculator.calculateDefaultBonus());
	}
}
