/*
 * Collects the text labels, menu layouts, notice text and font metrics shared by the game. As
 * interface fields, all of them are public static final constants, including those written without
 * the keywords.
 */
package veldelio.connect4;

public interface GlobalDefs {

	public final static String	SOLO_PLAY			= "Solo Play";
	public final static String	PASS_PLAY			= "Pass Play";
	public final static String	OPTIONS				= "Options";
	public final static String	HELP   			= "Help";
	public final static String	EXIT				= "Exit";	
	
	public final static String	PLAY_BLACK			= "Play Black";
	public final static String	PLAY_RED			= "Play Red";	
	public final static String	LEVEL_0				= "Level: Casual";
	public final static String LEVEL_1				= "Level: Good";
	public final static String LEVEL_2				= "Level: Expert";
	
	public final static String	SOUND_OFF			= "Sound: Off";
	public final static String	SOUND_ON			= "Sound: On";
	
	public final static String QUIT_GAME		= "Quit Game";
	public final static String GAME_PAUSED		= "Game Paused";
	public final static String HIT_ANY_KEY		= "Hit Any Key!";
	public final static String RESUME_GAME		= "Resume Game";

	public final static String BLACK			= "BLACK";
	public final static String RED				= "RED";
	public final static String ALIAS			= "Alias:";
	public final static String OPPONENT			= "Opponent: ";
	
	public final static String ILLEGAL_MOVE		= "Illegal Move!";
	public final static String PLEASE_WAIT		= "Please Wait!" ;
	
	/**
	 * Each inner array is one menu entry and holds the labels that entry can show, such as the
	 * three difficulty levels or the two sound states.
	 */
	public final static String[][] mainMenuItems = 
	{
		{ SOLO_PLAY }, { PASS_PLAY }, { OPTIONS }, { HELP }, { EXIT }
	};

	public final static String[][] soloPlayMenuItems = 
	{
		{ PLAY_BLACK }, { PLAY_RED }, { LEVEL_0,LEVEL_1,LEVEL_2 }
	};
	
	public final static String[][] optionsMenuItems = 
	{
		{ SOUND_OFF, SOUND_ON }
	};
	
	/**
	 * The in-game menu puts a resume entry before the sound choice and help, and a quit entry
	 * after them.
	 */
	public final static String[][] optionsInGameMenuItems = 
	{
		{ RESUME_GAME }, { SOUND_OFF, SOUND_ON }, { HELP }, { QUIT_GAME }
	};
	
	/**
	 * Notice text pre-split into short lines, one string per line.
	 */
	public final static String[] splashNotice =
		{
			"HASBRO and its logo", "and CONNECT FOUR", "are trademarks of", "Hasbro and are used",
			"with permission.",	"© 2004 Hasbro."
		};

	/**
	 * Help text split the same way, including the key bindings for menus and play.
	 */
	public final static String[] helpNotice =	
		{
			"", "Connect four of", "your chips in a",
			"horizontal, vertical,", "or diagonal line",
			"before the other", "player to win!",
			"", "General:", "L-Soft -prev screen",
			"", "Menu Control:", "Up/2   -move up", "Down/8 -move down", "Fire/5 -select/",
			"              change",
			"", "Game Play:", 
			"Left/4  -move left", "Right/6 -move right", "Fire/5  -drop chip",
			"", "Contact us:", "help@example.com"
		};
		
	public char fontCharAlpha = ' ';
	public char fontCharOmega = 'z';
	
	/**
	 * One width per character, sixteen to a row, for the code ranges in the trailing comments.
	 * final fixes only the array reference, so the elements can still be changed.
	 */
	public int[] fontCharWidths = 
		{
			4, 4, 7, 10, 8, 10, 9, 4, 6, 6, 8, 8, 5, 7, 4, 7, //32-47
			8, 5, 8, 8, 8, 8, 8, 8, 8, 8, 4, 5, 8, 7, 8, 8, //48-63
			10, 8, 8, 8, 8, 7, 7, 9, 8, 4, 7, 8, 7, 10, 8, 10, //64-79
			8, 10, 8, 8, 8, 8, 8, 10, 8, 8, 7, 5, 7, 5, 8, 8, //80-95
			5, 7, 7, 7, 7, 7, 7, 7, 7, 4, 5, 7, 4, 10, 7, 7, //96-111
			7, 7, 7, 7, 6, 7, 8, 10, 8, 8, 7, 6, 4, 6, 9  //112-126
		};
		
	public int fontHeight = 11;

	public char menuOffFontCharAlpha = ' ';
	public char menuOffFontCharOmega = 'z';
	public int[] menuOffFontCharWidths =
		{
			6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 6, 0, 5, 0, //32-47
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 7, 8, 0, 0, 0, 0, //48-63
			0, 11, 10, 11, 11, 11, 10, 11, 11, 6, 9, 11, 9, 14, 11, 12, //64-79
			9, 13, 10, 10, 10, 10, 12, 16, 12, 12, 11, 0, 0, 0, 0, 0, //80-95
			0, 9, 8, 8, 10, 10, 9, 8, 9, 6, 9, 9, 6, 11, 8, 8, //96-111
			10, 9, 8, 9, 7, 8, 10, 11, 10, 9, 9, 0, 0, 0, 0  //112-126
		};
	public int menuOffFontHeight = 18;
	
	public char menuOnFontCharAlpha = ' ';
	public char menuOnFontCharOmega = 'z';
	/**
	 * Refers to the same array object as menuOffFontCharWidths, so both menu fonts use one width
	 * table and a change to an element shows in both.
	 */
	public int[] menuOnFontCharWidths = menuOffFontCharWidths;
	public int menuOnFontHeight = 18;		

}
