/*
 * Checks Connect4Game's rules directly on boards built from strings, then the machine player and
 * Menu inside a started emulator. board turns seven-character rows, written top row first, into
 * board[column][row] with row 0 at the bottom, and counts moveCount. canConnect reports the
 * winning cells in c4x and c4y, which cells reads back. soloWith puts a position under a live Solo
 * Play game so that the machine answers the player's drop.
 */
package veldelio.connect4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import veldelio.j2me.CustomFont;
import veldelio.j2me.Menu;

/**
 * The rules the play jobs rest on: the board, the machine player and the menus.
 */
public class RulesTest {

	/** A game whose board is drawn top row first: B black, R red, . empty. */
	private static Connect4Game board(String[] rows) {
		Connect4Game game = new Connect4Game();
		game.addPlayer(new Player(null, game, Connect4Game.PLAYER_1, "BLACK", Player.TYPE_HUMAN, -1, null, null, null, null));
		game.addPlayer(new Player(null, game, Connect4Game.PLAYER_2, "RED", Player.TYPE_HUMAN, -1, null, null, null, null));
		for (int row = 0; row < 6; row++) {
			for (int col = 0; col < 7; col++) {
				// The first string is the top row, so row 0, the bottom, reads rows[5].
				char ch = rows[5 - row].charAt(col);
				if (ch != '.') {
					game.board[col][row] = ch == 'B' ? Connect4Game.PLAYER_1 : Connect4Game.PLAYER_2;
					// Each placed chip counts as a move, so applyMove and hasNoMoreMoves see a
					// count that matches the board.
					game.moveCount++;
				}
			}
		}
		return game;
	}

	/**
	 * The four reported cells as "(column,row)" pairs, in the order canConnect stored them.
	 */
	private static String cells(Connect4Game game) {
		String s = "";
		for (int i = 0; i < 4; i++) {
			s += "(" + game.c4x[i] + "," + game.c4y[i] + ")";
		}
		return s;
	}

	@Test
	public void canConnectFindsEachDirectionAtTheEdgesAndReportsItsCells() {
		// Black's four in columns 3 to 6 of the bottom row touches the right edge, and red's two
		// do not count.
		Connect4Game across = board(new String[]{".......", ".......", ".......", ".......", ".......", "RR.BBBB"});
		assertTrue(across.canConnect(Connect4Game.PLAYER_1));
		assertEquals("(3,0)(4,0)(5,0)(6,0)", cells(across));
		assertFalse(across.canConnect(Connect4Game.PLAYER_2));

		// A vertical four in column 6, rows 2 to 5, reaching the top row.
		Connect4Game up = board(new String[]{"......B", "......B", "......B", "......B", "......R", "R.....R"});
		assertTrue(up.canConnect(Connect4Game.PLAYER_1));
		assertEquals("(6,2)(6,3)(6,4)(6,5)", cells(up));

		Connect4Game upRight = board(new String[]{"......B", ".....BR", "....BRR", "...BRRB", "...RBBR", "..BRBRB"});
		assertTrue(upRight.canConnect(Connect4Game.PLAYER_1));
		assertEquals("(3,2)(4,3)(5,4)(6,5)", cells(upRight));

		// The up-left diagonal is reported from (6,0) to (3,3).
		Connect4Game upLeft = board(new String[]{".......", ".......", "...B...", "...RB..", "...RRB.", "...RRRB"});
		assertTrue(upLeft.canConnect(Connect4Game.PLAYER_1));
		assertEquals("(6,0)(5,1)(4,2)(3,3)", cells(upLeft));

		// threes against the right and top edges: no four, and no step off the board
		Connect4Game edges = board(new String[]{"......B", "....BBB", "....BRB", "....RBR", "...RRBR", "...RRBR"});
		assertFalse(edges.canConnect(Connect4Game.PLAYER_1));
	}

	@Test
	public void aFullColumnIsRefusedAndFortyTwoChipsEndTheGame() {
		Connect4Game game = board(new String[]{"B......", "R......", "B......", "R......", "B......", "R......"});
		// applyMove returns -1 on a full column and changes nothing: moveCount stays 6, the top
		// cell is unchanged, and column 1 stays empty.
		assertEquals(-1, game.applyMove(0));
		assertEquals(6, game.moveCount);
		assertEquals(Connect4Game.PLAYER_1, game.board[0][5]);
		assertEquals(0, game.board[1][0]);
		// Six drops in each of columns 1 to 6 reach 42; hasNoMoreMoves is false before every one
		// of them and true only after the last.
		for (int col = 1; col < 7; col++) {
			for (int row = 0; row < 6; row++) {
				assertFalse(game.hasNoMoreMoves());
				game.applyMove(col);
				game.nextPlayer();
			}
		}
		assertEquals(42, game.moveCount);
		assertTrue(game.hasNoMoreMoves());
	}

	/** Solo Play as black, the board set before the player's drop, until the machine has moved. */
	private static Connect4Canvas soloWith(String[] rows, int drop) throws Exception {
		final Connect4Canvas c = Phone.atMainMenu();
		Phone.keys(Phone.FIRE, Phone.FIRE);
		final Connect4Game game = Phone.game(c);
		Connect4Game set = board(rows);
		// The live game's column arrays are replaced by the built ones, and moveCount is copied so
		// that turns and the full-board check match the new position.
		for (int col = 0; col < 7; col++) {
			game.board[col] = set.board[col];
		}
		game.moveCount = set.moveCount;
		Phone.drop(c, drop);
		// Waits until the game is over or the machine has handed the turn back.
		Phone.waitFor("the machine's move", () -> Phone.screen(c) != Phone.GAME || game.getCurrentPlayer().type == Player.TYPE_HUMAN);
		return c;
	}

	@Test
	public void machineTakesAWinAndBlocksTheOpponentsWin() throws Exception {
		// Red holds columns 0 to 2 of the bottom row, so the machine takes column 3 and wins, and
		// the winner is the machine player.
		Connect4Canvas c = soloWith(new String[]{".......", ".......", ".......", ".......", "BB.....", "RRR..B."}, 6);
		Connect4Game game = Phone.game(c);
		assertEquals(Connect4Game.PLAYER_2, game.board[3][0]);
		assertEquals(Phone.GAME_OVER_1, Phone.screen(c));
		assertEquals(Player.TYPE_MACHINE, ((Player) Phone.get(c, "winner")).type);

		// Black's drop at column 2 makes three in the bottom row; the machine blocks at column 3
		// and the game goes on.
		c = soloWith(new String[]{".......", ".......", ".......", ".......", "RR.....", "BB....."}, 2);
		game = Phone.game(c);
		assertEquals(Connect4Game.PLAYER_2, game.board[3][0]);
		assertEquals(Phone.GAME, Phone.screen(c));
	}

	@Test
	public void menuMovesWrapsWithinItsWindowAndFireCyclesEntries() throws Exception {
		Connect4Canvas c = Phone.atMainMenu();
		Phone.keys(Phone.FIRE);
		CustomFont font = (CustomFont) Phone.get(c, "menuOffFont");
		// The canvas is the listener; at full screen size all three items fit, so UP from item 0
		// wraps to item 2 and DOWN wraps back.
		Menu menu = new Menu(GlobalDefs.soloPlayMenuItems, new int[]{0, 0, 0}, null, font, font, 0);
		menu.setListener(c);
		menu.setDimension(c.getWidth(), c.getHeight());
		menu.processAction(Canvas.UP);
		assertEquals(2, menu.getCurrentItemIdx());
		menu.processAction(Canvas.DOWN);
		assertEquals(0, menu.getCurrentItemIdx());

		// two items fit: no wrap past the window's ends, and moving past its end scrolls it
		menu.setDimension(c.getWidth(), 40);
		menu.paint(0, 0, Phone.shot(c).getGraphics(), 0);
		menu.processAction(Canvas.UP);
		assertEquals(0, menu.getCurrentItemIdx());
		menu.processAction(Canvas.DOWN);
		menu.processAction(Canvas.DOWN);
		menu.paint(0, 0, Phone.shot(c).getGraphics(), 0);
		menu.processAction(Canvas.DOWN);
		assertEquals(2, menu.getCurrentItemIdx());
		assertTrue(menu.getItem(2).focus);
		assertFalse(menu.getItem(1).focus);

		// FIRE on the level item cycles its entries and stores the level through the listener:
		// Good is 1, and two more FIREs wrap back to Casual, 0.
		menu.processAction(Canvas.FIRE);
		assertEquals("Level: Good", menu.getItem(2).getEntryName(menu.getItem(2).getCurrentEntryIdx()));
		assertEquals(1, Connect4Canvas.midletConfig.getAILevel());
		menu.processAction(Canvas.FIRE);
		menu.processAction(Canvas.FIRE);
		assertEquals(0, menu.getItem(2).getCurrentEntryIdx());
		assertEquals(0, Connect4Canvas.midletConfig.getAILevel());
	}
}
