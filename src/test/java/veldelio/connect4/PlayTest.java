/*
 * Plays Pass Play and Solo Play on the keys in the emulator. It checks that the hand wraps, that a
 * full column is refused, that the machine answers and refuses keys while it moves, that the
 * stored level reaches the machine player, and that the win and draw screens lead back to the main
 * menu. Results are read from the game's board, indexed [column][row] with row 0 at the bottom,
 * from moveCount and the current player, and from pixels of off-screen paints at fixed points.
 */
package veldelio.connect4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * Jobs 3 to 6: Pass Play, Solo Play, the level and game over, played on the keys.
 */
public class PlayTest {
	/**
	 * The colour at the top centre of the screen during black's and red's turns.
	 */
	private static final int TURN_BLACK = 0x404040, TURN_RED = 0xC04040;

	@Test
	public void passPlayAlternatesWrapsTheHandAndRefusesAFullColumn() throws Exception {
		Connect4Canvas c = Phone.atMainMenu();
		Phone.keys(Phone.DOWN, Phone.FIRE);
		assertEquals(Phone.GAME, Phone.screen(c));
		assertEquals("BLACK", Phone.game(c).getCurrentPlayer().name);
		assertEquals(TURN_BLACK, Phone.pixel(Phone.shot(c), c.getWidth() / 2, 5));
		// Four RIGHTs leave handPos at 0, so the hand wrapped past column 6; LEFT then wraps it
		// back to column 6.
		Phone.keys(Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT);
		assertEquals(0, Phone.number(c, "handPos"));
		Phone.keys(Phone.LEFT, Phone.FIRE);
		assertEquals(Connect4Game.PLAYER_1, Phone.game(c).board[6][0]);
		assertEquals("RED", Phone.game(c).getCurrentPlayer().name);
		assertEquals(TURN_RED, Phone.pixel(Phone.shot(c), c.getWidth() / 2, 5));
		// Five more FIREs without moving the hand fill column 6 turn by turn; the sixth chip,
		// red's, sits in row 5, the top.
		for (int i = 1; i < 6; i++) {
			Phone.keys(Phone.FIRE);
		}
		assertEquals(Connect4Game.PLAYER_2, Phone.game(c).board[6][5]);
		// The seventh FIRE on the full column is refused: moveCount stays at 6, black keeps the
		// turn, and the centre of the screen changes colour.
		Phone.keys(Phone.FIRE);
		assertEquals(6, Phone.game(c).moveCount);
		assertEquals("BLACK", Phone.game(c).getCurrentPlayer().name);
		assertEquals(0xFF00FF, Phone.pixel(Phone.shot(c), c.getWidth() / 2, c.getHeight() / 2));
	}

	@Test
	public void soloPlayMachineAnswersAndRefusesKeysWhileThinking() throws Exception {
		final Connect4Canvas c = Phone.atMainMenu();
		// FIRE twice starts Solo Play with the human moving first.
		Phone.keys(Phone.FIRE, Phone.FIRE);
		assertEquals(Player.TYPE_HUMAN, Phone.game(c).getCurrentPlayer().type);
		// The machine's answer reaches the live game through its players, held here meanwhile;
		// the emulator's event thread may wait on them too, so keys and paint come from here.
		int hand;
		synchronized (Phone.get(Phone.game(c), "players")) {
			c.keyPressed(Phone.FIRE);
			// the machine has chosen its move and waits to write it
			Phone.waitFor("the machine's move", () -> Phone.game(c).moveCount == 2);
			hand = Phone.number(c, "handPos");
			// These keys arrive during the machine's turn and are refused: handPos does not change
			// and the "Please Wait!" text is set.
			c.keyPressed(Phone.LEFT);
			c.keyPressed(Phone.FIRE);
			assertEquals("Please Wait!", Phone.get(c, "dlgInfoText"));
			assertEquals(hand, Phone.number(c, "handPos"));
			Image img = Image.createImage(c.getWidth(), c.getHeight());
			c.paint(img.getGraphics());
			// The dialog's fill just inside its top-left corner.
			assertEquals(0xEFEFEF, Phone.pixel(img, (c.getWidth() - 115) / 2 + 2, c.getHeight() / 2 + 2));
			assertEquals(Player.TYPE_MACHINE, Phone.game(c).getCurrentPlayer().type);
			// The bottom two rows sum to 1, the human's chip alone, so the machine's move is not
			// yet on the board while the lock is held.
			int chips = 0;
			for (int col = 0; col < 7; col++) {
				chips += Phone.game(c).board[col][0] + Phone.game(c).board[col][1];
			}
			assertEquals(1, chips);
		}
		// Once the lock is released the move is written and the turn returns to the human; LEFT
		// wraps with (hand + 6) % 7, so 0 becomes 6.
		Phone.waitFor("the machine's answer", () -> Phone.game(c).moveCount == 2 && Phone.game(c).getCurrentPlayer().type == Player.TYPE_HUMAN);
		hand = Phone.number(c, "handPos");
		Phone.keys(Phone.LEFT);
		assertEquals((hand + 6) % 7, Phone.number(c, "handPos"));

		// These keys leave the game for the main menu, open Solo Play, and pick its second entry.
		Phone.keys(Phone.LEFT_SOFT, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
		Phone.keys(Phone.FIRE, Phone.DOWN, Phone.FIRE);
		// Play Red: the machine, black, drops the first chip by itself
		Phone.waitFor("the machine's first chip", () -> Phone.game(c).moveCount == 1 && Phone.game(c).getCurrentPlayer().type == Player.TYPE_HUMAN);
		assertEquals("RED", Phone.game(c).getCurrentPlayer().name);
	}

	@Test
	public void levelCyclesAndIsKeptForTheNextGameAndAfterARestart() throws Exception {
		Connect4Canvas c = Phone.atMainMenu();
		// The level is the third Solo Play item; each FIRE moves it through Casual, Good and
		// Expert, stored as 0, 1 and 2.
		Phone.keys(Phone.FIRE, Phone.DOWN, Phone.DOWN);
		assertEquals("Level: Casual", Phone.focused(c));
		Phone.keys(Phone.FIRE);
		assertEquals("Level: Good", Phone.focused(c));
		Phone.keys(Phone.FIRE);
		assertEquals("Level: Expert", Phone.focused(c));
		assertEquals(2, Connect4Canvas.midletConfig.getAILevel());
		// DOWN wraps from the level item to the first entry, and the new game's opponent of
		// PLAYER_1 carries level 2.
		Phone.keys(Phone.DOWN, Phone.FIRE);
		assertEquals(2, Phone.number(Phone.game(c).getNextPlayer(Connect4Game.PLAYER_1), "level"));

		// After a restart the level is still Expert; UP wraps onto it, FIRE wraps it to Casual,
		// and the next machine player gets level 0.
		c = Phone.toMainMenu(Phone.restart());
		Phone.keys(Phone.FIRE, Phone.UP);
		assertEquals("Level: Expert", Phone.focused(c));
		Phone.keys(Phone.FIRE);
		assertEquals("Level: Casual", Phone.focused(c));
		Phone.keys(Phone.DOWN, Phone.FIRE);
		assertEquals(0, Phone.number(Phone.game(c).getNextPlayer(Connect4Game.PLAYER_1), "level"));
	}

	@Test
	public void fourInALineShowsFourExplosionsAndTheWinnerThenTheMainMenu() throws Exception {
		Connect4Canvas c = Phone.atMainMenu();
		Phone.keys(Phone.DOWN, Phone.FIRE);
		// Black fills column 0 and red column 1, so black completes a vertical four on the seventh
		// drop.
		int[] moves = {0, 1, 0, 1, 0, 1, 0};
		for (int i = 0; i < moves.length; i++) {
			Phone.drop(c, moves[i]);
		}
		assertEquals(Phone.GAME_OVER_1, Phone.screen(c));
		assertEquals(0x00C000, Phone.pixel(Phone.shot(c), c.getWidth() / 2, c.getHeight() / 2));
		while (Phone.screen(c) != Phone.GAME_OVER_2) {
			Phone.shot(c);
		}
		Image img = Phone.shot(c);
		// The origin of the board's cells, which are 16 pixels square; the cell in column c and
		// row r is sampled at bx + c * 16 + 8 and by + (6 - r) * 16 + 8, so row 0 of column 1 is
		// sampled at bx + 24 and by + 104.
		int bx = (c.getWidth() - 128) / 2 + 9, by = c.getHeight() - 124 + 12;
		for (int row = 0; row < 4; row++) {
			// All four winning cells in column 0 share one colour, unlike red's chip at the bottom
			// of column 1.
			assertEquals(0xFFA000, Phone.pixel(img, bx + 8, by + (6 - row) * 16 + 8));
		}
		assertEquals(0xE02020, Phone.pixel(img, bx + 16 + 8, by + 6 * 16 + 8));
		while (Phone.screen(c) != Phone.GAME_OVER_3) {
			Phone.shot(c);
		}
		assertEquals(0x505050, Phone.pixel(Phone.shot(c), c.getWidth() / 2, c.getHeight() / 2));
		Phone.toMainMenu(c);
		assertEquals("Solo Play", Phone.focused(c));
	}

	@Test
	public void aFullBoardWithoutFourIsADraw() throws Exception {
		Connect4Canvas c = Phone.atMainMenu();
		Phone.keys(Phone.DOWN, Phone.FIRE);
		// Each character is a column digit, turned into a number with - '0'. The 42 drops fill the
		// board, and the screen must still be GAME before each drop, so the game is not over
		// early.
		String moves = "436014551150160155104632660465204242223333";
		for (int i = 0; i < moves.length(); i++) {
			assertEquals(Phone.GAME, Phone.screen(c));
			Phone.drop(c, moves.charAt(i) - '0');
		}
		assertEquals(Phone.GAME_OVER_3, Phone.screen(c));
		assertEquals(0xF0F0F0, Phone.pixel(Phone.shot(c), c.getWidth() / 2, c.getHeight() / 2));
		Phone.toMainMenu(c);
		assertFalse(((Boolean) Phone.get(c, "inGame")).booleanValue());
		assertTrue(Phone.focused(c).equals("Solo Play"));
	}
}
