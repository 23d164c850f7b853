/*
 * Drives the game in the headless emulator through Phone, pressing keys as a player would and then
 * reading the canvas's private fields and the pixels of off-screen paints to check the menus, the
 * sound setting, help scrolling, the left soft key, pause and exit. Each test starts a fresh
 * emulator at the main menu with "Solo Play" focused. Phone.keys waits for each key to be handled,
 * so the checks that follow see the settled state. Settings live in Connect4Canvas.midletConfig
 * and survive Phone.restart.
 */
package veldelio.connect4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/**
 * Jobs 2 and 7 to 12: the menus, sound, help, back, pause and exit, used on the keys.
 */
public class MenusTest {
	/**
	 * WHITE is what a blank help line paints at the sampled point; DIALOG is the pause dialog's
	 * fill, sampled at two points around the canvas centre.
	 */
	private static final int WHITE = 0xFFFFFF, DIALOG = 0xEFEFEF;

	@Test
	public void mainMenuFocusWrapsAndFireOpensTheFocusedEntry() throws Exception {
		Connect4Canvas c = Phone.atMainMenu();
		// UP from the first entry wraps to the last entry, "Exit", and DOWN wraps back; two more
		// DOWNs reach the third entry.
		Phone.keys(Phone.UP);
		assertEquals("Exit", Phone.focused(c));
		Phone.keys(Phone.DOWN);
		assertEquals("Solo Play", Phone.focused(c));
		Phone.keys(Phone.DOWN, Phone.DOWN);
		assertEquals("Options", Phone.focused(c));
		// The options screen opens on the sound item, still at its default of on.
		Phone.keys(Phone.FIRE);
		assertEquals(Phone.OPTIONS, Phone.screen(c));
		assertEquals("Sound: On", Phone.focused(c));
	}

	@Test
	public void inGameOptionsResumeToggleSoundHelpAndQuit() throws Exception {
		Connect4Canvas c = Phone.atMainMenu();
		// DOWN and FIRE start Pass Play; black's drop in column 3 lands on row 0, the bottom, and
		// passes the turn to red.
		Phone.keys(Phone.DOWN, Phone.FIRE);
		Phone.drop(c, 3);
		Connect4Game game = Phone.game(c);
		// In a game the left soft key opens the in-game options on "Resume Game", and pressing it
		// again returns to the game.
		Phone.keys(Phone.LEFT_SOFT);
		assertEquals(Phone.OPTIONS, Phone.screen(c));
		assertEquals("Resume Game", Phone.focused(c));
		Phone.keys(Phone.LEFT_SOFT);
		assertEquals(Phone.GAME, Phone.screen(c));
		// FIRE on "Resume Game" also resumes; the same game object, its chip and red's turn show
		// that the game was neither restarted nor advanced.
		Phone.keys(Phone.LEFT_SOFT, Phone.FIRE);
		assertEquals(Phone.GAME, Phone.screen(c));
		assertEquals(game, Phone.game(c));
		assertEquals(Connect4Game.PLAYER_1, game.board[3][0]);
		assertEquals("RED", game.getCurrentPlayer().name);

		// Toggling sound changes the label and stores the setting at once.
		Phone.keys(Phone.LEFT_SOFT, Phone.DOWN, Phone.FIRE);
		assertEquals("Sound: Off", Phone.focused(c));
		assertFalse(Connect4Canvas.midletConfig.getSound());
		Phone.keys(Phone.DOWN, Phone.FIRE);
		assertEquals(Phone.HELP, Phone.screen(c));
		Phone.keys(Phone.LEFT_SOFT);
		assertEquals(Phone.OPTIONS, Phone.screen(c));
		// On return from help, item 1's first entry already reads "Sound: Off", so the rebuilt
		// menu takes the stored setting.
		assertEquals("Sound: Off", ((veldelio.j2me.Menu) Phone.get(c, "screenMenu")).getItem(1).getEntryName(0));
		// This entry quits the game, so the game reference is dropped as well as the screen
		// changed.
		Phone.keys(Phone.UP, Phone.FIRE);
		assertEquals(Phone.MAIN, Phone.screen(c));
		assertNull(Phone.game(c));
	}

	@Test
	public void soundOffReleasesTheTuneAndIsKeptForTheNextStart() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		Connect4Canvas c = Phone.atMainMenu();
		try {
			// Capture starts after the first start, so that start's tune is not in the buffer; the
			// finally block restores System.out even when an assertion fails.
			System.setOut(new PrintStream(printed, true));
			Phone.keys(Phone.DOWN, Phone.DOWN, Phone.FIRE, Phone.FIRE);
			assertEquals("Sound: Off", Phone.focused(c));
			assertTrue(printed.toString().contains("Sound: release"));
			// With sound stored as off, the restarted game plays no tune.
			c = Phone.toMainMenu(Phone.restart());
			assertFalse(printed.toString().contains("Sound: play"));
			Phone.keys(Phone.DOWN, Phone.DOWN, Phone.FIRE);
			assertEquals("Sound: Off", Phone.focused(c));
			// Turning sound back on means the next restart plays the tune.
			Phone.keys(Phone.FIRE);
			c = Phone.toMainMenu(Phone.restart());
			assertTrue(printed.toString().contains("Sound: play"));
		} finally {
			System.setOut(out);
		}
	}

	@Test
	public void helpScrollsItsLinesWithinTheirBounds() throws Exception {
		Connect4Canvas c = Phone.atMainMenu();
		// The extra UP on the first help line must leave helpLine at 0.
		Phone.keys(Phone.UP, Phone.UP, Phone.FIRE, Phone.UP);
		assertEquals(0, Phone.number(c, "helpLine"));
		// the first line is empty, the second is text
		assertFalse(Phone.pixel(Phone.shot(c), 30, 55) == WHITE);
		Phone.keys(Phone.DOWN);
		assertEquals(WHITE, Phone.pixel(Phone.shot(c), 30, 55));
		// Two more DOWNs than there are lines: helpLine stops at the last index, and one UP steps
		// back by exactly one.
		for (int i = 0; i < GlobalDefs.helpNotice.length + 2; i++) {
			Phone.keys(Phone.DOWN);
		}
		assertEquals(GlobalDefs.helpNotice.length - 1, Phone.number(c, "helpLine"));
		Phone.keys(Phone.UP);
		assertEquals(GlobalDefs.helpNotice.length - 2, Phone.number(c, "helpLine"));
	}

	@Test
	public void leftSoftKeyGoesBackToTheMainMenuOutsideAGame() throws Exception {
		Connect4Canvas c = Phone.atMainMenu();
		Phone.keys(Phone.FIRE);
		assertEquals(Phone.SOLO_PLAY, Phone.screen(c));
		Phone.keys(Phone.LEFT_SOFT);
		assertEquals(Phone.MAIN, Phone.screen(c));
		// The left soft key returns from Solo Play, Options and Help alike, and focus resets to
		// "Solo Play" whichever entry was opened last.
		Phone.keys(Phone.DOWN, Phone.DOWN, Phone.FIRE, Phone.LEFT_SOFT);
		assertEquals(Phone.MAIN, Phone.screen(c));
		Phone.keys(Phone.UP, Phone.UP, Phone.FIRE);
		assertEquals(Phone.HELP, Phone.screen(c));
		Phone.keys(Phone.LEFT_SOFT);
		assertEquals(Phone.MAIN, Phone.screen(c));
		assertEquals("Solo Play", Phone.focused(c));
	}

	/**
	 * Reports whether the paint shows the pause dialog: its fill just above and below the centre,
	 * and black near the top-left corner.
	 */
	private static boolean pausedScreen(Connect4Canvas c) throws Exception {
		Image img = Phone.shot(c);
		return Phone.pixel(img, c.getWidth() / 2, c.getHeight() / 2 - 8) == DIALOG
				&& Phone.pixel(img, c.getWidth() / 2, c.getHeight() / 2 + 12) == DIALOG
				&& Phone.pixel(img, 2, 2) == 0;
	}

	@Test
	public void pauseShowsItsDialogAndTheNextKeyOnlyResumes() throws Exception {
		Connect4Canvas c = Phone.atMainMenu();
		MIDlet midlet = Phone.midlet();
		MIDletAccess access = MIDletBridge.getMIDletAccess(midlet);
		Phone.keys(Phone.DOWN, Phone.FIRE);
		Phone.drop(c, 3);
		// Pausing and restarting through MIDletAccess mirrors what the handset does; the first key
		// after that only dismisses the dialog and drops nothing.
		access.pauseApp();
		access.startApp();
		Phone.settle();
		assertTrue(pausedScreen(c));
		Phone.keys(Phone.FIRE);
		assertEquals(1, Phone.game(c).moveCount);
		assertFalse(pausedScreen(c));
		Phone.keys(Phone.FIRE);
		assertEquals(2, Phone.game(c).moveCount);

		// hidden canvas, then the last game-over screen: the key goes to the main menu
		int[] moves = {4, 3, 4, 3, 4, 3};
		for (int i = 0; i < moves.length; i++) {
			Phone.drop(c, moves[i]);
		}
		// Painting is repeated until the last game-over screen is up.
		while (Phone.screen(c) != Phone.GAME_OVER_3) {
			Phone.shot(c);
		}
		// Another displayable hides the canvas without pausing the MIDlet, yet on its return the
		// canvas must still show the pause dialog.
		Display.getDisplay(midlet).setCurrent(new Form("other"));
		Phone.settle();
		Display.getDisplay(midlet).setCurrent(c);
		Phone.settle();
		assertTrue(pausedScreen(c));
		assertEquals(Phone.GAME_OVER_3, Phone.screen(c));
		Phone.keys(Phone.UP);
		assertEquals(Phone.MAIN, Phone.screen(c));
		assertFalse(pausedScreen(c));
	}

	@Test
	public void exitShowsTheOutroThenDestroysTheMIDlet() throws Exception {
		Connect4Canvas c = Phone.atMainMenu();
		MIDlet midlet = Phone.midlet();
		Phone.keys(Phone.UP, Phone.FIRE);
		Phone.settle();
		Form outro = (Form) Display.getDisplay(midlet).getCurrent();
		assertEquals("http://localhost/outro", ((StringItem) outro.get(0)).getText());
		// The MIDlet is still current 1.5 s after the outro appears, so it is destroyed only
		// later; waitFor allows up to ten seconds for that.
		Thread.sleep(1500);
		assertEquals(midlet, MIDletBridge.getCurrentMIDlet());
		Phone.waitFor("the MIDlet destroyed", () -> MIDletBridge.getCurrentMIDlet() != midlet);
	}
}
