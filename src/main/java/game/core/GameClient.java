package game.core;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The one running client: its canvas and window, its input, its start-up and its cycle. The
 * server's host is the setting game.host (default this machine).
 */
public class GameClient extends Canvas implements Runnable, MouseListener, MouseMotionListener, KeyListener {
	private static final long serialVersionUID = 1L;
	/**
	 * The constructor sets this, so the last client built is the one getInstance returns and
	 * launch starts.
	 */
	private static GameClient client;

	public int width = 765;
	public int height = 503;
	/** -1 idle; 0 pressed this cycle; 2 held; 3 released. */
	public int mouseButtonState = -1;
	/**
	 * Set when a release arrives before any cycle has read the press, while the state is still 0.
	 */
	private boolean releaseWaiting;
	public int mouseX = -1;
	public int mouseY = -1;
	/**
	 * Raised once per runCycle, on the client thread only.
	 */
	public static int cycle;

	private Revision revision = Revision.REVISION_474;
	private HostWindow frame;
	private InetAddress serverAddress;
	private final BufferedImage image;
	final int[] pixels;
	final LoadingScreen loadingScreen = new LoadingScreen();

	public GameClient() {
		// TYPE_INT_RGB gives one int per pixel, and pixels aliases the raster, so writes to pixels
		// show in image.
		image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
		setPreferredSize(new Dimension(width, height));
		setFocusable(true);
		// Keeps Tab from moving focus, so it reaches keyPressed.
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
		// The constructor stores itself in client, which the fallback launch below reads.
		new GameClient();
		try {
			new OptionDialog(Revision.REVISION_474);
		} catch (ClassNotFoundException e) {
			System.err.println("The revision chooser cannot start: its look and feel (" + e.getMessage()
					+ ") is not found. Starting the client with revision " + client.getRevision() + ".");
			// A missing look and feel skips the chooser, and the client starts with its default
			// revision.
			launch();
		}
	}

	/** Opens the game window and starts the client thread. */
	public static void launch() throws UnknownHostException {
		// The host comes from game.host, default localhost; it is resolved here, so an unknown
		// name throws before any window opens.
		client.serverAddress = InetAddress.getByName(System.getProperty("game.host", "localhost"));
		client.frame = new HostWindow(client);
		client.frame.setVisible(true);
		client.requestFocus();
		// The cycle runs on this thread, not on the event thread.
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
		// When start-up fails, the status screen is drawn once and the thread ends without running
		// any cycle.
		if (!startUp()) {
			loadingScreen.drawStatusScreen();
			return;
		}
		// Bound only after start-up; the frame buffer is the image's own pixel array.
		Painter.bind(width, height, pixels, null);
		while (true) {
			runCycle();
			try {
				// The 20 ms sleep caps the loop at about 50 cycles a second, and fewer when a
				// cycle is slow; an interrupt ends the loop.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** One cycle: input, the server's packets, drawing, the frame to the canvas, the out buffer to the server. */
	void runCycle() {
		cycle++;
		if (keyframePlayer != null) {
			keyframePlayer.step();
		}
		WaterScroll.applyEffect();
		// Cleared before anything draws, so each frame starts blank.
		Painter.clearFrame();
		readPackets();
		// a press waits while the widgets and the menu read the mouse, so the cycle that read it ends it
		synchronized (this) {
			drawWidgets();
			cycleMenu();
			if (mouseButtonState == 0) {
				// A press still held becomes 2, and one already released becomes 3.
				mouseButtonState = releaseWaiting ? 3 : 2;
				releaseWaiting = false;
			}
		}
		if (promptUpdates) {
			CacheChecker.promptUpdate();
		}
		showFrame();
		flushPackets();
	}

	/** Loads what the client needs, showing each step on the loading screen; false when it fails. */
	boolean startUp() {
		try {
			loadingScreen.prepare();
			loadingScreen.drawProgress(5, "settings", false);
			loadSettingsFiles();
			loadingScreen.drawProgress(7, "cache", false);
			try {
				// A failed fetch is only reported, and start-up goes on with what is on disk.
				fetchCache(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			loadingScreen.drawProgress(10, "sprites", false);
			startStep(Sprites::init);
			loadingScreen.drawProgress(15, "fonts", false);
			startStep(this::createFonts);
			loadingScreen.drawProgress(17, "checking the cache size", false);
			// The update prompt is shown later only when the checker could be set up.
			promptUpdates = checkCacheSize();
			loadingScreen.drawProgress(20, "opening the file store", false);
			// Opened before loadDefinitions and loadTextures, which read stores[0] and stores[4].
			startStep(this::openStores);
			loadingScreen.drawProgress(40, "loading archives and definitions", false);
			startStep(this::loadDefinitions);
			keyframePlayer = new KeyframePlayer(this);
			loadingScreen.drawProgress(50, "hit-splat sprites", false);
			startStep(this::createOverlay);
			// Runs after createOverlay; if that failed, overlay is null and this step is reported.
			startStep(() -> overlay.spriteSheet = archive(4));
			loadingScreen.drawProgress(60, "widgets", false);
			try {
				// Needs smallFont from createFonts; if createFonts failed, this is reported and
				// start-up goes on.
				RenderState.load(smallFont);
			} catch (Exception e) {
				e.printStackTrace();
			}
			loadingScreen.drawProgress(80, "textures", false);
			startStep(this::loadTextures);
			loadingScreen.drawProgress(90, "connecting to the game server", false);
			// Not wrapped in startStep, so a RuntimeException here ends start-up with false.
			getSession().login();
			loadingScreen.drawProgress(95, "profiles", false);
			loadProfiles();
			loadingScreen.drawProgress(100, "ready", false);
			if (frame != null) {
				// The dialog is a Swing window, so it is opened on the event thread; without a
				// frame (launch not called) no dialog opens.
				EventQueue.invokeLater(() -> new LoginDialog().show(frame));
			}
			return true;
		} catch (RuntimeException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Draws the back buffer onto the canvas. */
	void showFrame() {
		// getGraphics returns null while the canvas is not displayable, and the frame is then
		// skipped.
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
		// Skips the background clear that Canvas.update does before paint, so the canvas does not
		// flicker.
		paint(g);
	}

	@Override
	public synchronized void mousePressed(MouseEvent e) {
		// The press point is also the drag origin; a new press drops any waiting release.
		mouseX = dragX = e.getX();
		mouseY = dragY = e.getY();
		mouseButtonState = 0;
		releaseWaiting = false;
		mouseUp = false;
	}

	/** A release before any cycle has seen the press waits: that cycle still reads 0, then 3. */
	@Override
	public synchronized void mouseReleased(MouseEvent e) {
		mouseX = releaseX = e.getX();
		mouseY = releaseY = e.getY();
		if (mouseButtonState == 0) {
			releaseWaiting = true;
		} else {
			mouseButtonState = 3;
		}
		mouseUp = true;
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		mouseX = dragX = e.getX();
		mouseY = dragY = e.getY();
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		mouseX = e.getX();
		mouseY = e.getY();
	}

	@Override
	public void mouseExited(MouseEvent e) {
		// -1, -1 lies outside the canvas, so no hit test matches after the pointer leaves.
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
		// Queued on the event thread; cycleMenu drains the queue on the client thread.
		pressedKeys.add(e.getKeyCode());
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	// 2D drawing: the fonts the drawing code reads from the client
	public FontRenderer[] fonts;
	public FontRenderer2 font;
	public FontRenderer2 smallFont;
	public FontRenderer2 titleFont;
	public FontRenderer2 menuFont;
	public FontRenderer2 tooltipFont;

	void createFonts() {
		// Index 0 is Dialog plain 12, 1 is plain 11 and 2 is bold 13; the fields below wrap these.
		fonts = new FontRenderer[] { new FontRenderer(getCanvas(), Font.DIALOG, Font.PLAIN, 12, true),
				new FontRenderer(getCanvas(), Font.DIALOG, Font.PLAIN, 11, true),
				new FontRenderer(getCanvas(), Font.DIALOG, Font.BOLD, 13, true) };
		font = new FontRenderer2(fonts[0]);
		// Menu and tooltip text share the regular font's instance.
		menuFont = font;
		tooltipFont = font;
		smallFont = new FontRenderer2(fonts[1]);
		titleFont = new FontRenderer2(fonts[2]);
	}

	// cache, archives and definitions
	/** The client's file stores by type; ArchiveLoader repacks loose files into them. */
	public FileStore[] stores;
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

	/** The on-demand loader: reads file id of store type; type 4 holds the texture images (CacheEntry). */
	public void request(int type, int id) {
		// Only type 4 is decoded; requests of other types do nothing.
		if (type == 4) {
			CacheEntry.decode(id, stores[type].get(id));
		}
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
		// mkdirs comes first, because RandomAccessFile in "rw" mode creates files but not folders.
		new File(Paths2.getCacheDirectory()).mkdirs();
		stores = new FileStore[6];
		try {
			for (int type = 0; type < stores.length; type++) {
				// All six stores share one store.dat, and each type has its own table, store.idx0
				// to store.idx5.
				stores[type] = new FileStore(new File(Paths2.getCacheDirectory() + "store.dat"),
						new File(Paths2.getCacheDirectory() + "store.idx" + type));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Archive id of store 0, or an exception naming it when the store lacks it. */
	private ResourceArchive archive(int id) {
		byte[] bytes = stores[0].get(id);
		if (bytes == null) {
			throw new IllegalStateException("the file store holds no archive " + id);
		}
		return new ResourceArchive(bytes);
	}

	/** Loose files into the stores, then the definitions of the config archive (2; 6 holds revision 474's). */
	private void loadDefinitions() {
		// Runs before archive(2), so the repacked files are in the store when it is read.
		for (int slot = ArchiveLoader.SLOT_1; slot <= ArchiveLoader.SLOT_5; slot++) {
			ArchiveLoader.loadArchive(slot);
		}
		ResourceArchive config = archive(2);
		// Each loader is its own step, so one that fails does not stop the others.
		startStep(() -> ObjectDef.loadAll(config));
		startStep(() -> Definition3.loadAll(config));
		// The second archive is read only for revision 474; every other revision passes null.
		startStep(() -> Animation.loadAll(config, revision == Revision.REVISION_474 ? archive(6) : null));
	}

	// Option menu (SettingsPanel) and the connection to the game server
	/** The open option menu, drawn over the chat area each cycle; null when none is open. */
	public static OptionMenu activeMenu;
	static final int CHAT_AREA_WIDTH = 512;
	static final int CHAT_AREA_HEIGHT = 180;
	/** The packets written this cycle; sent to the game server at the end of the cycle. */
	public final Buffer packets = new Buffer(new byte[5000]);
	private final ConcurrentLinkedQueue<Integer> pressedKeys = new ConcurrentLinkedQueue<Integer>();
	/**
	 * Set after the first failure, so the stack trace is printed only once.
	 */
	private boolean menuDrawFailed;

	public boolean isLightTheme() {
		return false;
	}

	public void showMessage(String message) {
		System.out.println(message);
	}

	/** A clicked interface button; the spell buttons of SettingsPanel open the option menu. */
	public void clickButton(int buttonId) {
		SettingsPanel.handleButton(buttonId);
	}

	/** Hands this cycle's key presses to the open menu and draws it over the chat area. */
	void cycleMenu() {
		// Every queued key is drained each cycle, even with no menu open, so keys do not pile up
		// for a later menu.
		for (Integer key; (key = pressedKeys.poll()) != null;) {
			if (activeMenu != null) {
				activeMenu.handleKey(key);
			}
		}
		if (activeMenu != null) {
			try {
				// The menu's area is 512 by 180 starting at y = height - 180, which is 323 for a
				// height of 503.
				activeMenu.draw(CHAT_AREA_WIDTH, CHAT_AREA_HEIGHT, height - CHAT_AREA_HEIGHT);
			} catch (RuntimeException e) {
				// the menu's sprites come from the sprite pack, whose file name is hidden
				if (!menuDrawFailed) {
					e.printStackTrace();
				}
				menuDrawFailed = true;
			}
		}
	}

	/** Sends what the out buffer holds to the game server and empties it. */
	void flushPackets() {
		// Nothing is sent for an empty cycle, but the position resets either way.
		if (packets.position > 0) {
			getSession().send(packets.data, packets.position);
		}
		packets.position = 0;
	}

	// Login, profiles and the settings files
	private static ClientConfig config = new ClientConfig(765, 503, 1);
	public static StatusOverlay overlay;
	/** True: no window; the settings file is then neither read nor written. */
	public boolean headless;
	/** The active display profile. */
	public ProfileHolder activeProfile = new ProfileHolder();
	/** The client's variables (var-ps) by id: option values, read by var-bits and scene pieces' variants. */
	public int[] states = new int[2000];
	private Session session;

	public static ClientConfig getConfig() {
		return config;
	}

	public Session getSession() {
		if (session == null) {
			// Created on first use. Without a resolved address (launch not run), the loopback
			// address is used; the port comes from game.port, default 40001.
			session = new Session(serverAddress != null ? serverAddress : InetAddress.getLoopbackAddress(),
					Integer.getInteger("game.port", 40001));
		}
		return session;
	}

	public void setOption(int id, int value) {
		states[id] = value;
	}

	/** Applies the active profile's option, overlay and levels (zoom needs Settings.zoomSteps, which is empty). */
	public void applySettings() {
		Settings profile = activeProfile.settings;
		// Each setter gets the value the profile already holds, so this re-applies the stored
		// state.
		profile.setShowNpcs(profile.showNpcs);
		profile.setDisplayMode(profile.displayMode);
		profile.setBrightnessLevel(profile.brightnessLevel);
		profile.setVolumeLevel(profile.volumeLevel);
	}

	/** Shows a changed level on the canvas. */
	public void refresh() {
		repaint();
	}

	/** Window size and scale, two flags, the screenshot folder; saved again at exit with the profiles. */
	private void loadSettingsFiles() {
		try {
			SettingsFile.loadSettings();
			// With no stored window size, the default config is kept.
			if (SettingsFile.windowSize != null) {
				config = new ClientConfig(SettingsFile.windowSize.width, SettingsFile.windowSize.height, SettingsFile.scale);
			}
		} catch (Exception | LinkageError e) {
			e.printStackTrace();
		}
		SettingsStore.loadSettings();
		try {
			DataFile.loadDataFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Runs at JVM exit: the profiles are saved first, then the two settings files.
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			Settings.saveAll();
			SettingsStore.saveSettings();
			try {
				SettingsFile.saveSettings();
			} catch (Exception | LinkageError e) {
				e.printStackTrace();
			}
		}));
	}

	/** The display profiles; after the widget table, whose sliders they set. */
	private void loadProfiles() {
		try {
			Settings.loadAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Textures and the 3D rasterizer
	/** Game cycles since the animated textures last moved (WaterScroll); the loop moves them each cycle. */
	public int stride = 1;
	/** The display whose profile may switch texturing off (TextureMemory); null while none is set. */
	public Display display;

	/** A display and its profile. */
	public static final class Display {
		public Profile settings;
	}

	/** A display profile: whether textured triangles are drawn. */
	public interface Profile {
		boolean isEnabled();
	}

	/** The texture table (its files come through request), and the 3D viewport, colour table and texture pool. */
	private void loadTextures() {
		TextureMemory.setViewport(width, height);
		TextureMemory.buildColorTable(1.0F);
		CacheEntry.init(stores[4].size(), this);
		TextureMemory.initTexturePool();
	}

	// scene pieces and request modes
	/** The revision whose data serves every id; revision 474's data (Animation's second archive) covers only some. */
	public static final Revision defaultMode = Revision.REVISION_667;
	/** bitMasks[k] masks k + 1 low bits: a var-bit over bits lsb..msb takes bitMasks[msb - lsb]. */
	public static final int[] bitMasks = new int[32];
	static {
		for (int k = 0; k < bitMasks.length; k++) {
			// (2 << k) - 1 gives 1 for k = 0 and 15 for k = 3; for k = 31 it wraps to -1, all 32
			// bits.
			bitMasks[k] = (2 << k) - 1;
		}
	}

	{
		// An instance initializer, so every new client becomes the context that render pieces
		// read.
		RenderPiece.context = this;
	}

	/** Whether file id of type 0 (ModeController.state) is always served from defaultMode; none is listed. */
	static boolean isIdleLevel(int id) {
		return false;
	}

	/** Whether file id of type 1 is always served from defaultMode; none is listed. */
	static boolean isActiveLevel(int id) {
		return false;
	}

	// interface widgets: the open interface drawn each cycle through its widgets' hooks
	/** The open interface's widget id; -1 when none is open. */
	public int openInterfaceId = -1;
	/** The interfaces whose drawing has failed and been reported once. */
	private final java.util.Set<Integer> failedInterfaces = new java.util.HashSet<>();
	/** Set by the server at login. */
	public boolean members;
	public int cursorType;
	public int dragX;
	public int dragY;
	public int releaseX;
	public int releaseY;
	public final java.text.NumberFormat numberFormat = java.text.NumberFormat.getIntegerInstance();
	/** What a hit-splat on an interface stands on: no model, so no height. */
	final ViewBase splatView = new ViewBase();

	public void openInterface(int id) {
		openInterfaceId = id;
	}

	// Packets from the game server: opcode (1 byte), payload size (2 bytes), payload of 4-byte numbers.
	/** A widget id: the interface to open (-1: none). */
	static final int OPEN_INTERFACE = 1;
	/** A widget id, its three values, its state and its price. */
	static final int WIDGET_VALUES = 2;
	/** A container's widget id, then an item id and an amount for each slot from the first; the other slots are emptied. */
	static final int CONTAINER_ITEMS = 3;
	/** A widget id and its hit-splat's type, icon, amount and total. */
	static final int HIT_SPLAT = 4;

	/** Applies the packets that have arrived from the game server; one that cannot be applied is reported. */
	void readPackets() {
		Buffer in = getSession().receive();
		// Reads records until the received bytes run out.
		while (in.position < in.data.length) {
			int opcode = in.readUnsignedByte();
			// end is fixed before the payload is read, so a record that fails is still skipped
			// whole.
			int end = in.readUnsignedShort() + in.position;
			try {
				int id = in.readInt();
				// Every other opcode names a widget, and an id outside the table or without a
				// widget fails here or in its case, and is reported.
				RenderState w = opcode == OPEN_INTERFACE ? null : RenderState.byId[id];
				switch (opcode) {
				case OPEN_INTERFACE:
					openInterface(id);
					break;
				case WIDGET_VALUES:
					for (int i = 0; i < 3; i++) {
						w.values[i] = in.readInt();
					}
					w.state = in.readInt();
					w.price = in.readInt();
					break;
				case CONTAINER_ITEMS:
					for (int i = 0; i < w.slots.length; i++) {
						// Checked slot by slot against end, so the slots after the sent ones read
						// 0 without touching the next record.
						boolean sent = in.position < end;
						w.slots[i] = sent ? in.readInt() : 0;
						w.values[i] = sent ? in.readInt() : 0;
					}
					break;
				case HIT_SPLAT:
					w.splat = new StatusIcon(in.readInt(), in.readInt(), in.readInt(), in.readInt());
					break;
				default:
					throw new IllegalStateException("unknown opcode " + opcode);
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			// Always jumps to end, whether the payload was read fully, partly or not at all.
			in.position = end;
		}
	}

	public boolean isMembers() {
		return members;
	}

	/** An amount in thousands (K) from 100,000 and in millions (M) from 10,000,000. */
	public String formatAmount(int amount) {
		// Truncates: 123,456 gives 123K and 12,345,678 gives 12M.
		return amount < 100000 ? String.valueOf(amount) : amount < 10000000 ? amount / 1000 + "K" : amount / 1000000 + "M";
	}

	/** Yellow below 100,000, white below 10,000,000, green above. */
	public int amountColor(long amount) {
		return amount < 100000 ? 0xffff00 : amount < 10000000 ? 0xffffff : 0x00ff80;
	}

	/** The hit-splats' fonts and sprite 111 (no damage); start-up adds the 317 sheet (store 0, archive 4). */
	void createOverlay() {
		overlay = new StatusOverlay();
		overlay.labelFont = smallFont;
		overlay.activeFont = titleFont;
		overlay.inactiveFont = smallFont;
		if (Sprites.definitions != null) {
			// Only sprite 111 is used, and it is skipped while the sprite table is not loaded.
			overlay.barSprites = new Position[] { Sprites.definitions[111] };
		}
	}

	void drawWidgets() {
		if (openInterfaceId >= 0 && openInterfaceId < RenderState.byId.length && RenderState.byId[openInterfaceId] != null) {
			try {
				drawWidget(RenderState.byId[openInterfaceId], 0, 0);
			} catch (RuntimeException e) {
				// sprites the hooks draw come from the sprite pack, whose file name is hidden
				if (failedInterfaces.add(openInterfaceId)) {
					e.printStackTrace();
				}
			}
		}
	}

	/** A widget's hook (its type), its text, its hit-splat, then its children. */
	void drawWidget(RenderState w, int x, int y) {
		// Offsets add up down the tree, so each child is placed relative to its parent.
		x += w.x;
		y += w.y;
		switch (w.type) {
		case RenderState.SLOT:
			StatusPanel.drawItemSlot(this, w, x, y);
			break;
		case RenderState.INFO:
			StatusPanel.drawInfoPanel(this, w, x, y);
			break;
		case RenderState.SELECTED:
			StatusPanel.drawSelected(this, w, x, y);
			break;
		case RenderState.FOCUSED:
			StatusPanel.drawFocused(this, w, x, y);
			break;
		case RenderState.SLIDER:
			w.slider.paint(w, x, y);
			break;
		case RenderState.ITEMS:
			drawItems(w, x, y);
			break;
		case RenderState.BUTTON:
			Painter.drawRect(x, y, w.width, w.height, 0x808080);
			// Fires only on the cycle of the press (state 0), so a held button clicks once.
			if (mouseButtonState == 0 && isMouseInside(x, x + w.width - 1, y, y + w.height - 1)) {
				clickButton(w.id);
			}
			break;
		}
		// The shadow colour 0 draws a black copy one pixel down and right.
		if (w.font != null && !w.text.isEmpty()) {
			w.font.drawString(w.text, x, y, 0xffffff, 0);
		}
		if (w.splat != null) {
			w.splat.render(splatView, 0, 0, x, y);
		}
		if (w.children != null) {
			for (int child : w.children) {
				// Children are drawn after their parent, so they appear on top of it.
				drawWidget(RenderState.byId[child], x, y);
			}
		}
	}

	/** An item container, 10 items a row in 40-pixel cells; a click on an item selects it in the exchange. */
	void drawItems(RenderState w, int x, int y) {
		for (int i = 0; i < w.slots.length; i++) {
			// Slot 23 sits in column 3, row 2, so its cell is at x + 120, y + 80.
			int cx = x + i % 10 * 40, cy = y + i / 10 * 40;
			// Ids of 0 or below are empty slots: nothing is drawn there and nothing can be
			// selected.
			if (w.slots[i] <= 0) {
				continue;
			}
			Position sprite = ItemLoader.getSprite(w.slots[i], w.values[i], 0, null);
			if (sprite != null) {
				sprite.drawAt(cx, cy);
			}
			// The same press-cycle rule as buttons, so a held press selects once.
			if (mouseButtonState == 0 && mouseX >= cx && mouseX < cx + 40 && mouseY >= cy && mouseY < cy + 40) {
				StatusPanel.select(w.slots[i]);
			}
		}
	}

	// cache set-up and download, the update check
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
		// Inclusive on all four edges.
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
		TimerOverlay timerOverlay = new TimerOverlay();
		timerOverlay.prepare();
		String parent = Paths2.getCacheDirectory();
		Object[] result = new Object[1];
		Thread fetch = new Thread(() -> {
			try {
				if (!check) {
					// Without check the sprites file is always written again; with check,
					// ensureCacheDir decides what is fetched.
					CacheSetup.writeCacheFile(CacheState.SPRITES, parent);
				}
				// True means the status screen is drawn afterwards, and an exception is rethrown
				// to the caller.
				result[0] = !check || CacheSetup.ensureCacheDir(parent);
			} catch (Exception e) {
				result[0] = e;
			}
		}, "cache");
		fetch.start();
		// Polls every 100 ms, redrawing the overlay while the fetch thread is alive.
		fetch.join(100);
		for (int tick = 1; fetch.isAlive(); tick++) {
			// Passes 1 on every 20th tick, about every 2 seconds, and 0 otherwise.
			timerOverlay.onTick(0, 0, tick % 20 == 0 ? 1 : 0);
			long total = CacheDownloader.total;
			// The percentage of bytes done, 0 while the total is unknown: 3,000 of 12,000 shows
			// 25.
			timerOverlay.drawProgress(total > 0 ? (int) (CacheDownloader.downloaded * 100 / total) : 0, CacheState.SPRITES.getName(), true);
			fetch.join(100);
		}
		if (result[0] instanceof Exception) {
			throw (Exception) result[0];
		}
		if (Boolean.TRUE.equals(result[0])) {
			timerOverlay.drawStatusScreen();
		}
	}
}
