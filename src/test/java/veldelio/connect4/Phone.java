package veldelio.connect4;

import java.lang.reflect.Field;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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
	static final int MAIN = 5, SOLO_PLAY = 6, OPTIONS = 8, HELP = 9, GAME = 12;
	static final int GAME_OVER_1 = 14, GAME_OVER_2 = 15, GAME_OVER_3 = 16;

	/** The game's MIDlet, as last started. */
	private static MIDlet midlet;

	/** Starts a new emulator with the game, in-memory settings. */
	static Connect4Canvas start() throws Exception {
		MIDlet old = MIDletBridge.getCurrentMIDlet();
		Headless.main(new String[]{"--appclassloader", "system", "veldelio.connect4.Connect4MIDlet", "--propertiesjad", "Connect4.jad"});
		return current(old);
	}

	/** Destroys the game and starts it again in the same emulator, settings kept. */
	static Connect4Canvas restart() throws Exception {
		midlet.notifyDestroyed();
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		return current(midlet);
	}

	private static Connect4Canvas current(MIDlet old) throws Exception {
		for (int i = 0; i < 200; i++) {
			MIDlet m = MIDletBridge.getCurrentMIDlet();
			if (m instanceof Connect4MIDlet && m != old
					&& Display.getDisplay(m).getCurrent() instanceof Connect4Canvas) {
				Connect4Canvas c = (Connect4Canvas) Display.getDisplay(m).getCurrent();
				// loaded once the splash timer is scheduled
				TimerTask task = (TimerTask) get(c, "gameTask");
				if (task != null && task.scheduledExecutionTime() != 0) {
					midlet = m;
					return c;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("the game did not start");
	}

	static MIDlet midlet() {
		return midlet;
	}

	/** Starts the game and paints it past its splash screens. */
	static Connect4Canvas atMainMenu() throws Exception {
		return toMainMenu(start());
	}

	/** Paints the game until its main menu is up. */
	static Connect4Canvas toMainMenu(Connect4Canvas c) throws Exception {
		while (screen(c) != MAIN || get(c, "screenMenu") == null) {
			shot(c);
		}
		// the main menu's one-shot tick comes 10 ms later; a player is not that quick
		Thread.sleep(100);
		return c;
	}

	/** Gives the keys in turn through the emulator, as a player presses them, and waits for each. */
	static void keys(int... codes) throws Exception {
		for (int code : codes) {
			MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(code);
			settle();
		}
	}

	/** Moves the hand to the column and drops a chip, as a player does. */
	static void drop(Connect4Canvas c, int col) throws Exception {
		while (number(c, "handPos") != col) {
			keys(number(c, "handPos") < col ? RIGHT : LEFT);
		}
		keys(FIRE);
	}

	/** Paints the canvas off screen on the emulator's event thread, as the emulator paints it. */
	static Image shot(Connect4Canvas c) throws Exception {
		Image img = Image.createImage(c.getWidth(), c.getHeight());
		serially(() -> c.paint(img.getGraphics()));
		return img;
	}

	static int pixel(Image img, int x, int y) {
		int[] rgb = new int[1];
		img.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	static Connect4Game game(Connect4Canvas c) {
		return (Connect4Game) get(c, "game");
	}

	static int screen(Connect4Canvas c) {
		return number(c, "screenId");
	}

	/** An int field of the game's own. */
	static int number(Object o, String name) {
		return ((Integer) get(o, name)).intValue();
	}

	/** The label of the focused menu entry. */
	static String focused(Connect4Canvas c) {
		veldelio.j2me.Menu menu = (veldelio.j2me.Menu) get(c, "screenMenu");
		veldelio.j2me.MenuItem item = menu.getItem(menu.getCurrentItemIdx());
		return item.getEntryName(item.getCurrentEntryIdx());
	}

	/** Waits until the emulator has handled its pending events. */
	static void settle() throws Exception {
		serially(() -> { });
	}

	/** Runs the action on the emulator's event thread, after its pending events, and waits for it. */
	static void serially(Runnable action) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		Display.getDisplay(midlet).callSerially(() -> {
			action.run();
			done.countDown();
		});
		if (!done.await(10, TimeUnit.SECONDS)) {
			throw new AssertionError("the emulator's event thread is stuck");
		}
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

	/** A field of the game's own, private or not. */
	static Object get(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
