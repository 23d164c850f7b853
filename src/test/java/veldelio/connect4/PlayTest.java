package veldelio.connect4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * Jobs 3 to 6: Pass Play, Solo Play, the level and game over, played on the keys.
 */
public class PlayTest {
	private static final int TURN_BLACK = 0x404040, TURN_RED = 0xC04040;

	private static Connect4Game game(Connect4Canvas c) {
		return (Connect4Game) Phone.get(c, "game");
	}

	@Test
	public void passPlayAlternatesWrapsTheHandAndRefusesAFullColumn() throws Exception {
		Connect4Canvas c = Phone.atMainMenu();
		Phone.keys(c, Phone.DOWN, Phone.FIRE);
		assertEquals(Phone.GAME, Phone.screen(c));
		assertEquals("BLACK", game(c).getCurrentPlayer().name);
		assertEquals(TURN_BLACK, Phone.pixel(Phone.shot(c), c.getWidth() / 2, 5));
		Phone.keys(c, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT);
		assertEquals(0, ((Integer) Phone.get(c, "handPos")).intValue());
		Phone.keys(c, Phone.LEFT, Phone.FIRE);
		assertEquals(Connect4Game.PLAYER_1, game(c).board[6][0]);
		assertEquals("RED", game(c).getCurrentPlayer().name);
		assertEquals(TURN_RED, Phone.pixel(Phone.shot(c), c.getWidth() / 2, 5));
		for (int i = 1; i < 6; i++) {
			Phone.keys(c, Phone.FIRE);
		}
		assertEquals(Connect4Game.PLAYER_2, game(c).board[6][5]);
		Phone.keys(c, Phone.FIRE);
		assertEquals(6, game(c).moveCount);
		assertEquals("BLACK", game(c).getCurrentPlayer().name);
		assertEquals(0xFF00FF, Phone.pixel(Phone.shot(c), c.getWidth() / 2, c.getHeight() / 2));
	}

	@Test
	public void soloPlayMachineAnswersAndRefusesKeysWhileThinking() throws Exception {
		final Connect4Canvas c = Phone.atMainMenu();
		Phone.keys(c, Phone.FIRE, Phone.FIRE);
		assertEquals(Player.TYPE_HUMAN, game(c).getCurrentPlayer().type);
		// the machine's answer reaches the live game through its players, held here meanwhile
		synchronized (Phone.get(game(c), "players")) {
			Phone.drop(c, 3);
			assertEquals(Player.TYPE_MACHINE, game(c).getCurrentPlayer().type);
			Phone.keys(c, Phone.LEFT, Phone.FIRE);
			assertEquals("Please Wait!", Phone.get(c, "dlgInfoText"));
			assertEquals(0xEFEFEF, Phone.pixel(Phone.shot(c), (c.getWidth() - 115) / 2 + 2, c.getHeight() / 2 + 2));
			assertEquals(Player.TYPE_MACHINE, game(c).getCurrentPlayer().type);
			int chips = 0;
			for (int col = 0; col < 7; col++) {
				chips += game(c).board[col][0] + game(c).board[col][1];
			}
			assertEquals(1, chips);
		}
		Phone.waitFor("the machine's answer", () -> game(c).moveCount == 2 && game(c).getCurrentPlayer().type == Player.TYPE_HUMAN);
		assertNull(Phone.get(c, "dlgInfoText"));

		Phone.keys(c, Phone.LEFT_SOFT, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
		Phone.keys(c, Phone.FIRE, Phone.DOWN, Phone.FIRE);
		// Play Red: the machine, black, drops the first chip by itself
		Phone.waitFor("the machine's first chip", () -> game(c).moveCount == 1 && game(c).getCurrentPlayer().type == Player.TYPE_HUMAN);
		assertEquals("RED", game(c).getCurrentPlayer().name);
	}

	@Test
	public void levelCyclesAndIsKeptForTheNextGameAndAfterARestart() throws Exception {
		Connect4Canvas c = Phone.atMainMenu();
		Phone.keys(c, Phone.FIRE, Phone.DOWN, Phone.DOWN);
		assertEquals("Level: Casual", Phone.focused(c));
		Phone.keys(c, Phone.FIRE);
		assertEquals("Level: Good", Phone.focused(c));
		Phone.keys(c, Phone.FIRE);
		assertEquals("Level: Expert", Phone.focused(c));
		assertEquals(2, Connect4Canvas.midletConfig.getAILevel());
		Phone.keys(c, Phone.DOWN, Phone.FIRE);
		assertEquals(2, ((Integer) Phone.get(game(c).getNextPlayer(Connect4Game.PLAYER_1), "level")).intValue());

		c = Phone.toMainMenu(Phone.restart(c));
		Phone.keys(c, Phone.FIRE, Phone.UP);
		assertEquals("Level: Expert", Phone.focused(c));
		Phone.keys(c, Phone.FIRE);
		assertEquals("Level: Casual", Phone.focused(c));
		Phone.keys(c, Phone.DOWN, Phone.FIRE);
		assertEquals(0, ((Integer) Phone.get(game(c).getNextPlayer(Connect4Game.PLAYER_1), "level")).intValue());
	}

	@Test
	public void fourInALineShowsFourExplosionsAndTheWinnerThenTheMainMenu() throws Exception {
		Connect4Canvas c = Phone.atMainMenu();
		Phone.keys(c, Phone.DOWN, Phone.FIRE);
		int[] moves = {0, 1, 0, 1, 0, 1, 0};
		for (int i = 0; i < moves.length; i++) {
			Phone.drop(c, moves[i]);
		}
		assertEquals(Phone.GAME_OVER_1, Phone.screen(c));
		assertEquals(0x00C000, Phone.pixel(Phone.shot(c), c.getWidth() / 2, c.getHeight() / 2));
		Image img = Phone.shot(c);
		while (Phone.screen(c) != Phone.GAME_OVER_2) {
			img = Phone.shot(c);
		}
		img = Phone.shot(c);
		int bx = (c.getWidth() - 128) / 2 + 9, by = c.getHeight() - 124 + 12;
		for (int row = 0; row < 4; row++) {
			assertEquals(0xFFA000, Phone.pixel(img, bx + 8, by + (6 - row) * 16 + 8));
		}
		assertEquals(0xE02020, Phone.pixel(img, bx + 16 + 8, by + 6 * 16 + 8));
		while (Phone.screen(c) != Phone.GAME_OVER_3) {
			img = Phone.shot(c);
		}
		assertEquals(0x505050, Phone.pixel(Phone.shot(c), c.getWidth() / 2, c.getHeight() / 2));
		Phone.toMainMenu(c);
		assertEquals("Solo Play", Phone.focused(c));
	}

	@Test
	public void aFullBoardWithoutFourIsADraw() throws Exception {
		Connect4Canvas c = Phone.atMainMenu();
		Phone.keys(c, Phone.DOWN, Phone.FIRE);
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
