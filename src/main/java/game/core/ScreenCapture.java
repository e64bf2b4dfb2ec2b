/*
 * Captures the game window's screen area to an image file, opens the save folder in the desktop
 * file browser, and lets the user pick a new save folder. These methods share static state.
 * saveDirectory is built when the class loads and chooseSaveDirectory can replace it.
 * captureCount, while zero, turns on the once-per-second throttle, folder creation and
 * non-overwriting file names. User-facing text and file-name formats come from decode.
 */
package game.core;

import java.awt.AWTException;
import java.awt.Desktop;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public final class ScreenCapture {

	/**
	 * Milliseconds of the last accepted capture. It starts at 0, so the first throttled call sees
	 * a huge elapsed time and goes ahead.
	 */
	private static long lastCaptureTime;
	public static String saveDirectory;
	public static int captureCount;

	public static void saveScreenshot(String prefix) throws IOException, AWTException {
		long elapsed = System.currentTimeMillis() - lastCaptureTime;

		if (captureCount != 0) {
			lastCaptureTime = elapsed;
		} else {
			// at most one capture per second
			if (elapsed < 1000) {
				return;
			}

			lastCaptureTime = System.currentTimeMillis();
		}

		File file = new File(saveDirectory);

		if (captureCount == 0 && !file.exists()) {
			file.mkdirs();
		}

		Window window = GameClient.getInstance().getFrame();
		Point windowLocation = window.getLocationOnScreen();

		// The width and height are each trimmed by 2 pixels, so an 800x600 frame yields a 798x598
		// image from its top-left screen corner.
		int x = (int) windowLocation.getX(),
				y = (int) windowLocation.getY(),
				width = window.getWidth() - 2,
				height = window.getHeight() - 2;

		// The Robot is bound to the window's own screen device, so the rectangle is read from the
		// display showing the frame.
		BufferedImage image = new Robot(window.getGraphicsConfiguration().getDevice())
				.createScreenCapture(new Rectangle(x, y, width, height));

		Date date = new Date();

		String path = prefix + System.getProperty(decode("")) + new SimpleDateFormat(decode("")).format(date);
		String suffix = decode("");
		File screenshotFile = new File(path + suffix);
		int index = 2;

		// While captureCount is zero, the loop tries index 2, 3 and so on until a name is free, so
		// existing screenshots are kept. A nonzero count breaks out of this block and skips the
		// write.
		capture: {
			while (screenshotFile.exists()) {
				screenshotFile = new File(path + "" + index + "" + suffix);
				index++;

				if (captureCount != 0) {
					break capture;
				}
			}

			File absoluteFile = screenshotFile.getAbsoluteFile();
			absoluteFile.createNewFile();

			GameClient.getInstance().showMessage(decode("") + saveDirectory + decode(""));

			ImageIO.write(image, decode(""), absoluteFile);
		}

		// captureCount grows only while Config2.trackingEnabled is set. Once it is nonzero, every
		// method here behaves differently.
		if (Config2.trackingEnabled) {
			captureCount++;
		}
	}

	public static void openSaveDirectory() {

		File file = new File(saveDirectory);

		if (captureCount == 0) {
			if (!file.exists()) {
				file.mkdirs();
			}
			try {
				Desktop.getDesktop().open(file);
			} catch (IOException e) {
				e.printStackTrace();

				JOptionPane.showMessageDialog(GameClient.getInstance(), decode(""),
						saveDirectory + decode(""), JOptionPane.ERROR_MESSAGE);
			}
		}

		// Once captureCount is nonzero, this toggles Config2.trackingEnabled instead of opening
		// the folder.
		if (captureCount != 0) {
			Config2.trackingEnabled = !Config2.trackingEnabled;
		}
	}

	public static void chooseSaveDirectory() {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int choice = chooser.showOpenDialog(GameClient.getInstance());

		if (choice == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();
			// A selection that is not a directory is accepted only while captureCount is nonzero.
			if (captureCount != 0 || file.isDirectory()) {
				saveDirectory = file.getAbsolutePath();

				JOptionPane.showMessageDialog(GameClient.getInstance(), decode("") + saveDirectory,
						decode(""), JOptionPane.PLAIN_MESSAGE);
				try {
					// Success returns at once. On IOException with a zero count it returns
					// quietly, and otherwise it falls through to the error dialog.
					DataFile.ensureDataFile();
					return;
				} catch (IOException e) {
					e.printStackTrace();
					if (captureCount == 0) {
						return;
					}
				}
			}
			JOptionPane.showMessageDialog(GameClient.getInstance(), decode(""),
					decode(""), JOptionPane.ERROR_MESSAGE);
		}
	}

	// Reverses the XOR scrambling applied to the string literals.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 3;
					break;
				case 1:
					key = 82;
					break;
				case 2:
					key = 78;
					break;
				case 3:
					key = 95;
					break;
				default:
					key = 82;
					break;
			}
			// XOR with the same position key undoes itself, so applying this loop twice gives back
			// the input.
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	static {
		// Runs when the class loads, so saveDirectory is set before any method reads it.
		saveDirectory = Paths2.getBasePath() + decode("");
	}
}
