package veldelio.connect4;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Test helper: the game in the headless emulator, driven as a player drives it.
 */
final class Phone {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6;
	static final int SPLASH_4 = 4, MAIN = 5, SOLO_PLAY = 6, OPTIONS = 8, HELP = 9, GAME = 12;
	static final int GAME_OVER_1 = 14, GAME_OVER_2 = 15, GAME_OVER_3 = 16;

	/** Starts a new emulator with the game, in-memory settings. */
	static Connect4Canvas start() throws Exception {
		Headless.main(new String[]{"--appclassloader", "system", "veldelio.connect4.Connect4MIDlet"});
		return current(null);
	}

	/** Destroys the game and starts it again in the same emulator, settings kept. */
	static Connect4Canvas restart(Connect4Canvas canvas) throws Exception {
		MIDlet old = midlet();
		old.notifyDestroyed();
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		return current(old);
	}

	private static Connect4Canvas current(MIDlet old) throws Exception {
		for (int i = 0; i < 200; i++) {
			MIDlet m = MIDletBridge.getCurrentMIDlet();
			if (m instanceof Connect4MIDlet && m != old
					&& Display.getDisplay(m).getCurrent() instanceof Connect4Canvas) {
				Connect4Canvas c = (Connect4Canvas) Display.getDisplay(m).getCurrent();
				if (Connect4Canvas.midletConfig != null && get(c, "mainFont") != null) {
					return c;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("the game did not start");
	}

	static MIDlet midlet() {
		return MIDletBridge.getCurrentMIDlet();
	}

	/** Starts the game and paints it past its splash screens. */
	static Connect4Canvas atMainMenu() throws Exception {
		return toMainMenu(start());
	}

	/** Paints the game until its main menu is up. */
	static Connect4Canvas toMainMenu(Connect4Canvas c) {
		while (screen(c) != MAIN || get(c, "screenMenu") == null) {
			shot(c);
		}
		return c;
	}

	/** Gives the keys in turn, as a player presses them. */
	static void keys(Connect4Canvas c, int... codes) {
		for (int code : codes) {
			c.keyPressed(code);
		}
	}

	/** Moves the hand to the column and drops a chip, as a player does. */
	static void drop(Connect4Canvas c, int col) {
		while (((Integer) get(c, "handPos")).intValue() != col) {
			c.keyPressed(((Integer) get(c, "handPos")).intValue() < col ? RIGHT : LEFT);
		}
		c.keyPressed(FIRE);
	}

	/** Paints the canvas off screen, as the emulator paints it. */
	static Image shot(Connect4Canvas c) {
		Image img = Image.createImage(c.getWidth(), c.getHeight());
		c.paint(img.getGraphics());
		return img;
	}

	static int pixel(Image img, int x, int y) {
		int[] rgb = new int[1];
		img.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	static int screen(Connect4Canvas c) {
		return ((Integer) get(c, "screenId")).intValue();
	}

	/** The label of the focused menu entry. */
	static String focused(Connect4Canvas c) {
		veldelio.j2me.Menu menu = (veldelio.j2me.Menu) get(c, "screenMenu");
		veldelio.j2me.MenuItem item = menu.getItem(menu.getCurrentItemIdx());
		return item.getEntryName(item.getCurrentEntryIdx());
	}

	/** Waits until the condition holds, or fails after ten seconds. */
	static void waitFor(String what, Condition condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			if (condition.holds()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	interface Condition {
		boolean holds() throws Exception;
	}

	static Object get(Object o, String name) {
		try {
			Class<?> cls = o.getClass();
			while (true) {
				try {
					Field f = cls.getDeclaredField(name);
					f.setAccessible(true);
					return f.get(o);
				} catch (NoSuchFieldException e) {
					cls = cls.getSuperclass();
					if (cls == null) {
						throw e;
					}
				}
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
