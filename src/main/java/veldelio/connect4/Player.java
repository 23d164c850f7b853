/*
 * Chooses a computer move by searching a private copy of the game with depth-limited alpha-beta on
 * a background thread, then hands the column to the canvas through gameEvent. It extends Random to
 * draw random bits with next, which set the search depth and score the leaf positions.
 */
package veldelio.connect4;

import java.util.Random;

import javax.microedition.lcdui.Image;

public class Player extends Random implements Runnable
{
	private static final int INFINITY = 1000000;
	
	private Connect4Game game, origGame;
	private int level, recLevel;
	private Connect4Canvas c4Canvas;
	
	Image imgTextWin;
	
	public static byte TYPE_HUMAN	= 0;
	public static byte TYPE_MACHINE  = 1;
	public static byte TYPE_NETWORK	= 2;
	
	int	id;
	String name;
	int type;
	
	Image	imgPointer, imgPiece, imgTurnIndicator;
	

	
	public Player(Connect4Canvas c4Canvas, Connect4Game origGame, int id, String name, int type, int level, Image imgPointer, Image imgPiece, Image imgTurnIndicator, Image imgTextWin)
	{
		this.id			 = id;
		this.name		 = name;
		this.type		 = type;
		this.imgPointer = imgPointer;
		this.imgPiece   = imgPiece;
		this.imgTurnIndicator = imgTurnIndicator;
		
		this.c4Canvas = c4Canvas;
		this.origGame = origGame;
		
		this.level = level;
		
		this.imgTextWin = imgTextWin;
	}
	
	public void calcMove()
	{
		// The search applies and undoes moves, so it works on a copy to leave the shown board
		// alone while the thread runs.
		game = origGame.copy();

		new Thread(this).start();
	}

	public void run()
	{
		try
		{
		// next(4) yields 0 to 15, so with chance 12/16 a coin flip may raise the depth from 3 to
		// 4. Level 1 overrides this with 4, and level 2 with 4 or 5.
		recLevel = 3 + ( (next(4) > 3) ? next(1) : 0 );
	
		if(level == 1)
			recLevel = 4;
		else if(level == 2)
			recLevel = 4 + next(1);

		int move = alphaBeta(recLevel, true, -INFINITY, INFINITY);
	
		c4Canvas.gameEvent(move);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	// At the top recursion level the chosen column is returned, below it the score.
	private int alphaBeta(int level, boolean isMaximizer, int alpha, int beta)
	{
		int score=0, bestScore=0, col, row, bestCol=-1;
		
		// The depth is decremented before use, so the root call sees recLevel-1, which is how the
		// root is recognised. Leaves score a random 0 to 15.
		if(--level < 0)
			return next(4);

		
		if(isMaximizer)
		{
			for(col=0; col < Connect4Game.MAX_COLS; col++)
			{
				row = game.applyMove(col);

				if(row < 0)
					continue;

				// applyMove used the current player's id, so this checks whether that move just
				// won.
				if( game.canConnect(game.getCurrentPlayer().id) )
				{
					game.undoMove(col,row);
					return ( (level == recLevel-1) ? col : INFINITY );
				}

				// The turn is advanced for the reply and moved back afterwards, since applyMove
				// reads the current player.
				game.nextPlayer();
				
				score = alphaBeta(level, false, alpha, INFINITY);

				game.nextPlayer();


				if(score > alpha)
					alpha = score;

				game.undoMove(col,row);

				if(score > beta)
					return score;

				if(bestCol < 0)
				{
					bestCol = col;
					bestScore = score;
				}

				if (score > bestScore)
				{
					bestCol   = col;
					bestScore = score;
				}
			}

			return ( (level == recLevel-1) ? bestCol : bestScore );
		}
		else //isMinimizer
		{
			for(col=0; col < Connect4Game.MAX_COLS; col++)
			{
				row = game.applyMove(col);
				
				if(row < 0)
					continue;

				if( game.canConnect(game.getCurrentPlayer().id) )
				{
					game.undoMove(col,row);
					return -INFINITY;
				}

				game.nextPlayer();

				score = alphaBeta(level, true, -INFINITY, beta);

				game.nextPlayer();

				if(score < beta)
					beta = score;

				game.undoMove(col,row);

				if(score < alpha)
					return score;

				if(bestCol < 0)
				{
					bestCol = col;
					bestScore = score;
				}

				if (score < bestScore)
				{
					bestCol   = col;
					bestScore = score;
				}
			}

			return ( (level == recLevel-1) ? bestCol : bestScore );
		}
	}
}
