/*
 * Tests login and profiles: typing a name into LoginDialog and submitting, whether that opens a
 * connection to a local ServerSocket, which Settings becomes active, and LevelConfig's level
 * selection with and without active settings. The client connects to the port the game.port system
 * property names, which the server helper sets.
 */
package game.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.net.ServerSocket;
import java.net.SocketTimeoutException;

import javax.swing.JTextField;

import org.junit.Test;

public class LoginTest {

	private static ServerSocket server() throws Exception {
		ServerSocket server = new ServerSocket(0);
		// The 2-second accept timeout keeps a missing connection from hanging the test.
		server.setSoTimeout(2000);
		System.setProperty("game.port", Integer.toString(server.getLocalPort()));
		return server;
	}

	private static void login(String name) {
		// The dialog's focus target is its name field. Setting its text and then submitting acts
		// as typing the name and confirming it.
		LoginDialog dialog = new LoginDialog();
		((JTextField) LoginDialog.getFocusTarget(dialog)).setText(name);
		dialog.submit();
	}

	@Test
	public void aNewNameActivatesAndKeepsItsProfileAndLogsIn() throws Exception {
		GameClient client = new GameClient();
		try (ServerSocket server = server()) {
			login("first");
			server.accept().close();
			Settings active = client.activeProfile.settings;
			assertEquals("first", active.name);
			// assertSame requires the very Settings object that Settings.getPreset keeps, not an
			// equal copy.
			assertSame("the active profile is the one kept", active, Settings.getPreset("first"));
			assertEquals(0, client.states[340]);
		}
	}

	@Test
	public void aKnownNameReusesItsProfileWithoutLoggingInAgain() throws Exception {
		GameClient client = new GameClient();
		try (ServerSocket server = server()) {
			login("second");
			server.accept().close();
			Settings first = client.activeProfile.settings;
			// The active settings are cleared, so only the second login can put the kept profile
			// back.
			client.activeProfile.settings = null;
			server.setSoTimeout(300);
			login("second");
			assertSame(first, client.activeProfile.settings);
			// With the timeout at 300 ms, a SocketTimeoutException here is the pass: no second
			// connection came.
			try {
				server.accept().close();
				throw new AssertionError("logged in again");
			} catch (SocketTimeoutException expected) {
			}
		}
	}

	@Test
	public void levelsBeforeAnyProfileIsActive() {
		new GameClient();
		LevelConfig.selectLevel(3);
		// Level 3 gives 718 here with no settings set, the same as in the next test where a
		// Settings is active.
		assertEquals(718, LevelConfig.getCurrentA());
	}

	@Test
	public void levelSelectedWhileAProfileIsActive() {
		GameClient client = new GameClient();
		client.activeProfile.settings = new Settings("levels");
		LevelConfig.selectLevel(3);
		assertEquals(718, LevelConfig.getCurrentA());
	}

	@Test
	public void gainingFocusHidesTheNotice() {
		LoginDialog dialog = new LoginDialog();
		// The focus handler is called directly with a null event. Gaining focus must hide the
		// dialog's notice component.
		new WindowFocusHandler(dialog).windowGainedFocus(null);
		assertFalse(LoginDialog.getHiddenComponent(dialog).isVisible());
	}
}
