package game.core;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The one running client: its canvas and window, its input, its start-up and its cycle. The
 * server's host is the setting game.host (default this machine).
 */
public class GameClient extends Canvas implements Runnable, MouseListener, MouseMotionListener, KeyListener {
	private static final long serialVersionUID = 1L;
	private static GameClient client;

	public int width = 765;
	public int height = 503;
	/** -1 idle; 0 pressed this cycle; 2 held; 3 released. */
	public int mouseButtonState = -1;
	public int mouseX = -1;
	public int mouseY = -1;
	public static int cycle;

	private Revision revision = Revision.REVISION_474;
	private HostWindow frame;
	private InetAddress serverAddress;
	private final BufferedImage image;
	final int[] pixels;
	final LoadingScreen loadingScreen = new LoadingScreen();

	public GameClient() {
		image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
		setPreferredSize(new Dimension(width, height));
		setFocusable(true);
		setFocusTraversalKeysEnabled(false);
		addMouseListener(this);
		addMouseMotionListener(this);
		addKeyListener(this);
		client = this;
	}

	public static GameClient getInstance() {
		return client;
	}

	public static void main(String[] args) throws Exception {
		new GameClient();
		try {
			new OptionDialog(Revision.REVISION_474);
		} catch (ClassNotFoundException e) {
			System.err.println("The revision chooser cannot start: its look and feel (" + e.getMessage()
					+ ") is not found. Starting the client with revision " + client.getRevision() + ".");
			launch();
		}
	}

	/** Opens the game window and starts the client thread. */
	public static void launch() throws UnknownHostException {
		client.serverAddress = InetAddress.getByName(System.getProperty("game.host", "localhost"));
		client.frame = new HostWindow(client);
		client.frame.setVisible(true);
		client.requestFocus();
		new Thread(client, "client").start();
	}

	public void setRevision(Revision revision) {
		this.revision = revision;
	}

	public Revision getRevision() {
		return revision;
	}

	public Component getCanvas() {
		return this;
	}

	public Window getFrame() {
		return frame;
	}

	BufferedImage getImage() {
		return image;
	}

	@Override
	public void run() {
		if (!startUp()) {
			loadingScreen.drawStatusScreen();
			return;
		}
		Painter.bind(width, height, pixels, null);
		while (true) {
			cycle++;
			Painter.clearFrame();
			showFrame();
			if (mouseButtonState == 0) {
				mouseButtonState = 2;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Loads what the client needs, showing each step on the loading screen; false when it fails. */
	boolean startUp() {
		try {
			loadingScreen.prepare();
			loadingScreen.drawProgress(10, "cache", false);
			try {
				fetchCache(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			loadingScreen.drawProgress(100, "ready", false);
			return true;
		} catch (RuntimeException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Draws the back buffer onto the canvas. */
	void showFrame() {
		Graphics g = getGraphics();
		if (g != null) {
			g.drawImage(image, 0, 0, null);
			g.dispose();
		}
	}

	@Override
	public void paint(Graphics g) {
		g.drawImage(image, 0, 0, null);
	}

	@Override
	public void update(Graphics g) {
		paint(g);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		mouseX = e.getX();
		mouseY = e.getY();
		mouseButtonState = 0;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		mouseX = e.getX();
		mouseY = e.getY();
		mouseButtonState = 3;
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		mouseX = e.getX();
		mouseY = e.getY();
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		mouseX = e.getX();
		mouseY = e.getY();
	}

	@Override
	public void mouseExited(MouseEvent e) {
		mouseX = -1;
		mouseY = -1;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void keyPressed(KeyEvent e) {
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	// cache set-up and download, the update check
	private static ClientConfig config = new ClientConfig(765, 503, 1);

	public static ClientConfig getConfig() {
		return config;
	}

	/** Fetches the cache again. */
	public void runUpdate() throws Exception {
		fetchCache(false);
	}

	/**
	 * Sets up the cache folder (check: fetching only what CacheSetup finds missing) or fetches the
	 * cache again, showing TimerOverlay while CacheDownloader runs.
	 */
	void fetchCache(boolean check) throws Exception {
		TimerOverlay overlay = new TimerOverlay();
		overlay.prepare();
		String parent = Paths2.getCacheDirectory();
		Object[] result = new Object[1];
		Thread fetch = new Thread(() -> {
			try {
				if (!check) {
					CacheSetup.writeCacheFile(CacheState.SPRITES, parent);
				}
				result[0] = !check || CacheSetup.ensureCacheDir(parent);
			} catch (Exception e) {
				result[0] = e;
			}
		}, "cache");
		fetch.start();
		fetch.join(100);
		for (int tick = 1; fetch.isAlive(); tick++) {
			overlay.onTick(0, 0, tick % 20 == 0 ? 1 : 0);
			long total = CacheDownloader.total;
			overlay.drawProgress(total > 0 ? (int) (CacheDownloader.downloaded * 100 / total) : 0, CacheState.SPRITES.getName(), true);
			fetch.join(100);
		}
		if (result[0] instanceof Exception) {
			throw (Exception) result[0];
		}
		if (Boolean.TRUE.equals(result[0])) {
			overlay.drawStatusScreen();
		}
	}
}
