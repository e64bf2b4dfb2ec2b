/*
 * Checks two start-up pieces of the client: the loading bar drawn into the client's image, and the
 * radio buttons and key listeners that switch the client's revision. Each test builds its own
 * GameClient. The listeners get null as their first argument, yet the test reads the revision back
 * through client.getRevision().
 */
package game.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JRadioButton;

import org.junit.Test;

public class StartTest {

	@Test
	public void loadingBarIsThreePixelsAPercent() {
		GameClient client = new GameClient();
		client.loadingScreen.drawProgress(40, "", false);
		// The bar's left edge is 150 pixels left of centre, and it is sampled 20 pixels below
		// centre. At 40 percent and three pixels a percent it covers 120 pixels, so offsets 0 and
		// 119 are filled and 121 is not.
		int left = client.width / 2 - 150, y = client.height / 2 + 20;
		// Masking with 0xffffff drops the alpha byte, so only RGB is compared.
		assertEquals(0x00a2e8, client.getImage().getRGB(left, y) & 0xffffff);
		assertEquals(0x00a2e8, client.getImage().getRGB(left + 119, y) & 0xffffff);
		assertEquals(0, client.getImage().getRGB(left + 121, y) & 0xffffff);
	}

	@Test
	public void revisionButtonsAndKeysSetTheClientsRevision() {
		GameClient client = new GameClient();
		JRadioButton yes = new JRadioButton(), no = new JRadioButton();
		yes.setSelected(true);
		yes.addActionListener(new YesSelectionListener(null, no, yes));
		no.addActionListener(new RadioSwitchListener(null, yes, no));
		// The assertions expect the click to select 'no', clear 'yes' and set revision 667 in one
		// step.
		no.doClick();
		assertEquals(Revision.REVISION_667, client.getRevision());
		assertTrue(no.isSelected() && !yes.isSelected());
		// VK_UP on the 'no' button must move the selection back to 'yes' and revision 474. VK_DOWN
		// on 'yes' then returns it to 667.
		new NoKeyListener(null, yes, no).keyPressed(new KeyEvent(no, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_UP, ' '));
		assertEquals(Revision.REVISION_474, client.getRevision());
		assertTrue(yes.isSelected() && !no.isSelected());
		new YesKeyListener(null, yes, no).keyPressed(new KeyEvent(yes, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DOWN, ' '));
		assertEquals(Revision.REVISION_667, client.getRevision());
		StatusBar confirm = new StatusBar("", "", new java.awt.Rectangle(100, 50), null);
		// The count is held in a one-element array so the lambda can change it. Enter on the
		// confirm bar must fire its listeners exactly once.
		int[] clicks = new int[1];
		confirm.addActionListener((ActionEvent e) -> clicks[0]++);
		new RadioKeyListener(null, no, yes, confirm).keyPressed(new KeyEvent(confirm, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
		assertEquals(1, clicks[0]);
	}
}
