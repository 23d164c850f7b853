/*
 * Holds a Connect Four position as a 7 by 6 grid of player ids, drops pieces into columns, tests
 * for four in a row and rotates the turn through a list of players. applyMove and undoMove read
 * the current player but never advance it, so callers call nextPlayer between moves. copy gives a
 * search its own board while sharing the Player objects.
 */
package veldelio.connect4;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class Connect4Game
{	
	/**
	 * Board cells hold these ids, and 0 marks an empty cell.
	 */
	public static final byte PLAYER_NA  = 0;
	public static final byte PLAYER_1	= 1;
	public static final byte PLAYER_2  = -1;

	public static final byte MAX_COLS = 7;
	public static final byte MAX_ROWS = 6;
	
	/**
	 * With ROW_DELTAS these give the directions right, up-right, up-left and up. Since canConnect
	 * starts from every piece, the four opposite directions are not needed.
	 */
	public static final byte COL_DELTAS[] = { 1, 1, -1, 0 };
	public static final byte ROW_DELTAS[] = { 0, 1,  1, 1 };

	int currBoardCol;	
	int[] colHeight;
	/**
	 * Indexed [col][row] with row 0 at the bottom, which is the first row applyMove fills.
	 */
	int[][] board;
	
	int[] c4x, c4y;
	int moveCount;
	
	/**
	 * An index into players, not a player id. It starts at 0, so the first added player moves
	 * first.
	 */
	private int currentPlayer;
	
	private Vector players = new Vector(); 

	
	public Connect4Game()
	{
		init();
	}

	public void init()
	{
		c4x = new int[4];
		c4y = new int[4];

		colHeight = new int[MAX_COLS];
		board = new int[MAX_COLS][MAX_ROWS];

		for(int c=0; c<MAX_COLS; c++)
		{
			for(int r=0; r<MAX_ROWS; r++)
				board[c][r] = 0;

			colHeight[c] = 0;
		}
	}
	
	public Connect4Game copy()
	{
		Connect4Game g = new Connect4Game();
		
		for(int c=0; c<MAX_COLS; c++)
			for(int r=0; r<MAX_ROWS; r++)
				g.board[c][r] = board[c][r];
		
		g.moveCount = moveCount;
		g.currentPlayer = currentPlayer;
		
		for(int i=0; i<players.size(); i++)
			g.addPlayer((Player)players.elementAt(i));
				
		return g;
	}

	public boolean hasNoMoreMoves()
	{
		return (moveCount >= (MAX_COLS * MAX_ROWS) );
	}
	
	/**
	 * Returns the landing row, or -1 when the column is full. The turn is not advanced here.
	 */
	public int applyMove(int col)
	{
		int row = 0;
		
		while(row < MAX_ROWS && board[col][row] != 0)
			row++;
		
		if(row >= MAX_ROWS)
			return -1;
		else
		{
			moveCount++;
			board[col][row] = getCurrentPlayer().id;
		}
		
		return row;
	}
	
	public void undoMove(int col, int row)
	{
		moveCount--;
		board[col][row] = 0;
	}
	
	public boolean canConnect(int playerId)
	{
		int col, row, cnt, idx, dirCol, dirRow;
		
		for (col = 0; col < MAX_COLS; col++)
		{
			row = 0;

			while(row < MAX_ROWS)
			{
				// Pieces stack from row 0 without gaps, so the first empty cell ends the scan of
				// this column.
				if(board[col][row] == 0)
					break;

				if (board[col][row] == playerId)
				{
					cnt=0;
					c4x[cnt] = col; c4y[cnt] = row;
	
					for(int i=0; i<4; i++)
					{
						// Skips any direction whose third step leaves the board; for example,
						// going right from col 4 would reach col 7.
						dirCol = col + (COL_DELTAS[i] * 3); dirRow = row + (ROW_DELTAS[i] * 3);
	
						if(dirCol >= 0 && dirCol < MAX_COLS && dirRow >= 0 && dirRow < MAX_ROWS) 
						{
							dirCol = col; dirRow = row; 
							cnt = 1;
							idx = 1;
	
							for(int j=0; j<3; j++)
							{
								dirCol += COL_DELTAS[i]; dirRow += ROW_DELTAS[i];
	
								if(board[dirCol][dirRow] == playerId) 
								{
									c4x[idx] = dirCol; c4y[idx++] = dirRow;
									
									if(++cnt >= 4) 
										return true;
								}
								else
									break;
							}
						}
					}
				}
				row++;
			}
		}

		return false;
	}

	public static Connect4Game getInstance (Connect4Canvas canvas, String name1, int type1, int level1, String name2, int type2, int level2)
	{
		Connect4Game game = new Connect4Game();

		try 
		{		
			// Both players are built before either is added, so a failed image load leaves the
			// game with no players.
			Player player1 = new Player(canvas, game, PLAYER_1, name1, type1, level1, Image.createImage("/pointer_black.png"), Image.createImage("/piece_black.png"), Image.createImage("/turn_black.png"), Image.createImage("/text_blackwins.png"));
			Player player2 = new Player(canvas, game, PLAYER_2, name2, type2, level2, Image.createImage("/pointer_red.png"), Image.createImage("/piece_red.png"), Image.createImage("/turn_red.png"), Image.createImage("/text_redwins.png"));
		
			game.addPlayer(player1);
			game.addPlayer(player2);
		} 
		catch (Exception e) {}

		return game;
	}

	public void addPlayer(Player player)
	{
		players.addElement(player);
	}
	
	public Player getCurrentPlayer()
	{
		return (Player)(players.elementAt(currentPlayer));
	}

	public Player getNextPlayer(int playerId)
	{
		int playersCnt = players.size();
		
		for(int i=0; i<playersCnt; i++)
			if(((Player)players.elementAt(i)).id == playerId)
				return ( i+1 < playersCnt ? (Player)players.elementAt(i+1) : (Player)players.elementAt(0) );
		
		return null;
	}
	
	public Player nextPlayer()
	{
		if(++currentPlayer >= players.size())
			currentPlayer = 0;
		
		return getCurrentPlayer();
	}

}
