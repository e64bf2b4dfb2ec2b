package game.core;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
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
			if (keyframePlayer != null) {
				keyframePlayer.step();
			}
			Painter.clearFrame();
			if (promptUpdates) {
				CacheChecker.promptUpdate();
			}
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
			loadingScreen.drawProgress(7, "cache", false);
			try {
				fetchCache(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			loadingScreen.drawProgress(10, "sprites", false);
			startStep(Sprites::init);
			loadingScreen.drawProgress(15, "fonts", false);
			startStep(this::createFonts);
			loadingScreen.drawProgress(17, "checking the cache size", false);
			promptUpdates = checkCacheSize();
			loadingScreen.drawProgress(20, "opening the file store", false);
			startStep(this::openStores);
			loadingScreen.drawProgress(40, "loading archives and definitions", false);
			startStep(this::loadDefinitions);
			keyframePlayer = new KeyframePlayer(this);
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
		mouseUp = false;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		mouseX = e.getX();
		mouseY = e.getY();
		mouseButtonState = 3;
		mouseUp = true;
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

	// 2D drawing: the fonts the drawing files read from the client
	public FontRenderer[] fonts;
	public FontRenderer2 font;
	public FontRenderer2 smallFont;
	public FontRenderer2 titleFont;
	public FontRenderer2 menuFont;
	public FontRenderer2 tooltipFont;

	void createFonts() {
		fonts = new FontRenderer[] { new FontRenderer(getCanvas(), Font.DIALOG, Font.PLAIN, 12, true),
				new FontRenderer(getCanvas(), Font.DIALOG, Font.PLAIN, 11, true),
				new FontRenderer(getCanvas(), Font.DIALOG, Font.BOLD, 13, true) };
		font = new FontRenderer2(fonts[0]);
		menuFont = font;
		tooltipFont = font;
		smallFont = new FontRenderer2(fonts[1]);
		titleFont = new FontRenderer2(fonts[2]);
	}

	// cache, archives and definitions (issue 4)
	/** The client's file stores by type; ArchiveLoader repacks loose files into them. */
	public FileStore[] slots;
	/** What request hands each type's files to (for example 4: CacheEntry::decode). */
	public final java.util.Map<Integer, java.util.function.BiConsumer<Integer, byte[]>> readers = new java.util.HashMap<>();
	/** The login-screen camera fly-through, stepped each cycle. */
	KeyframePlayer keyframePlayer;
	public int level;
	public int tileX;
	public int tileY;
	public int cameraX;
	public int cameraY;
	public int cameraZ;
	public int cameraAngleX;
	public int cameraAngleY;

	/** The on-demand loader: reads file id of store type and hands it to that type's reader. */
	public void request(int type, int id) {
		readers.get(type).accept(id, slots[type].get(id));
	}

	/** Scene changes (level, moveTo) are made between these two; no 3D scene is part of this client. */
	void beginUpdate() {
	}

	void endUpdate() {
	}

	void moveTo(int x, int y) {
		tileX = x;
		tileY = y;
	}

	/** Runs one start-up step; a part that throws (a hidden name, missing data) is reported and start-up goes on. */
	private static void startStep(Runnable step) {
		try {
			step.run();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	private void openStores() {
		new java.io.File(Paths2.getCacheDirectory()).mkdirs();
		slots = new FileStore[6];
		try {
			for (int type = 0; type < slots.length; type++) {
				slots[type] = new FileStore(new java.io.File(Paths2.getCacheDirectory() + "store.dat"),
						new java.io.File(Paths2.getCacheDirectory() + "store.idx" + type));
			}
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	/** Archive id of store 0, or an exception naming it when the store lacks it. */
	private ResourceArchive archive(int id) {
		byte[] bytes = slots[0].get(id);
		if (bytes == null) {
			throw new IllegalStateException("the file store holds no archive " + id);
		}
		return new ResourceArchive(bytes);
	}

	/** Loose files into the stores, then the definitions of the config archive (2; 6 holds revision 474's). */
	private void loadDefinitions() {
		for (int slot = ArchiveLoader.SLOT_1; slot <= ArchiveLoader.SLOT_5; slot++) {
			ArchiveLoader.loadArchive(slot);
		}
		ResourceArchive config = archive(2);
		startStep(() -> ObjectDef.loadAll(config));
		startStep(() -> Definition3.loadAll(config));
		startStep(() -> Animation.loadAnimations(config, revision == Revision.REVISION_474 ? archive(6) : null));
	}

	// cache set-up and download, the update check
	private static ClientConfig config = new ClientConfig(765, 503, 1);

	public static ClientConfig getConfig() {
		return config;
	}

	/** True when no mouse button is down. */
	public boolean mouseUp = true;
	/** CacheChecker's update prompt is shown on the login screen when its set-up has run. */
	private boolean promptUpdates;

	/** A sprite by the first of its names that the sprite pack holds; null when none. */
	public Position getDefinition(String[] names) {
		for (String name : names) {
			Position sprite = Sprites.getDefinition(name);
			if (sprite != null) {
				return sprite;
			}
		}
		return null;
	}

	public boolean isMouseInside(int left, int right, int top, int bottom) {
		return mouseX >= left && mouseX <= right && mouseY >= top && mouseY <= bottom;
	}

	/** Compares the main cache file with its expected size; false when CacheChecker cannot be set up. */
	private boolean checkCacheSize() {
		try {
			CacheChecker.checkCacheSize();
		} catch (LinkageError e) {
			e.printStackTrace();
			return false;
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return true;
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
