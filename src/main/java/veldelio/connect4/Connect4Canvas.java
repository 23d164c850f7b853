/*
 * Runs a Connect Four game on a full-screen canvas as a state machine keyed by screenId: splash
 * screens, menus, the board view and a three-step game-over animation. initScreen loads the
 * images, menu and timer for the current screenId and releases what the next screen does not need.
 * paint dispatches on screenId, and timed screens advance themselves by counting paints in
 * seqCounter. keyPressed and menuEvent change screenId and then call initScreen, while gameEvent
 * applies a column chosen outside the key handler. doLoading must run before the first paint
 * because it caches the canvas size and creates the config and the fonts. Most entry points
 * swallow exceptions, so a failure leaves the current screen unchanged.
 */
package veldelio.connect4;

import com.mforma.Mforma;
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import veldelio.j2me.CustomFont;
import veldelio.j2me.Dialog;
import veldelio.j2me.MIDletConfig;
import veldelio.j2me.Menu;
import veldelio.j2me.MenuItem;

/**
 * <code>Connect4Canvas</code> is the main application class, responsible for
 * drawing, and handling user interactions.
 */
public final class Connect4Canvas extends FullCanvas {
	// UI related members
	public static final int LEFT_SOFT_KEY = -6;
	/**
	 * Soft keys are matched on raw key codes rather than game actions: in keyPressed the left one
	 * acts as Back, and the right one is turned into RIGHT on menu screens.
	 */
	public static final int RIGHT_SOFT_KEY = -7;
	/**
	 * Ids are compared as ranges in paint: 1 to 4 are splash screens, GAME_OVER_1 to GAME_OVER_3
	 * must stay consecutive, and any other id above SPLASH_4 except GAME is painted as a menu
	 * screen.
	 */
	private static final byte SCR_ID_SPLASH_1 = 1;
	private static final byte SCR_ID_SPLASH_2 = 2;
	private static final byte SCR_ID_SPLASH_3 = 3;
	private static final byte SCR_ID_SPLASH_4 = 4;
	private static final byte SCR_ID_MAIN = 5;
	private static final byte SCR_ID_SOLO_PLAY = 6;
	private static final byte SCR_ID_PASS_PLAY = 7;
	private static final byte SCR_ID_OPTIONS = 8;
	private static final byte SCR_ID_HELP = 9;
	private static final byte SCR_ID_RESUME = 11;
	private static final byte SCR_ID_GAME = 12;
	private static final byte SCR_ID_HALL_OF_FAME = 13;
	private static final byte SCR_ID_GAME_OVER_1 = 14;
	private static final byte SCR_ID_GAME_OVER_2 = 15;
	private static final byte SCR_ID_GAME_OVER_3 = 16;
	/**
	 * Created in doLoading and read by the menus for the stored sound flag and AI level.
	 */
	public static MIDletConfig midletConfig;
	// main control members
	boolean inGame;
	/**
	 * Set by hideNotify or pauseAppEvent; while it is set, paint shows only the pause dialogs and
	 * the next key press just clears it.
	 */
	private boolean paused;
	/**
	 * Set when Exit is chosen; tickEvent checks it and shuts the MIDlet down.
	 */
	private boolean destroy;
	private Connect4MIDlet midlet;
	/**
	 * handPos is the column under the pointer, kept within 0 to MAX_COLS-1 by wrapping in
	 * keyPressed.
	 */
	private int canvasW, canvasH, handPos;
	private Connect4Game game;
	private CustomFont customFontDlg;
	private String dlgInfoText;
	private int screenId;
	/**
	 * Null on the game screen; keyPressed uses that null to send keys to the board instead of to a
	 * menu.
	 */
	private Menu screenMenu;
	private String screenName;
	private int screenMenuXPos, screenMenuYPos;
	private CustomFont mainFont, menuOffFont, menuOnFont;
	/**
	 * Index of the first help line shown, clamped to 0 through helpNotice.length-1.
	 */
	private int helpLine;
	private Image imgScrTitle, imgScrBackground, imgGameBoard, imgIllegalMove;
	/**
	 * Frame of the pointer strip, cycled 0 to 3 by tickEvent.
	 */
	private int pointerFrameId;
	private boolean flashIllegalMove;
	private Image imgFour, imgExplosions;
	private int explosionsFrameId;
	private Image imgWinnerText;
	private Timer gameTimer;
	private GameTask gameTask;
	/**
	 * Counts paints on timed screens and is reset to 0 by every initScreen call.
	 */
	private int seqCounter;
	private boolean gameOver;
	/**
	 * Stays null on a draw, which makes GAME_OVER_3 choose the draw image.
	 */
	private Player winner;
	private String soundBeforeSuspend, currentSound;
	/**
	 * Played on SPLASH_4 when sound is enabled and released when sound is switched off in Options.
	 */
	private Sound introTune = new Sound(new byte[]{2, 74, 58, -128, 64, 4, -47, -105, -51, 64, -28, 20, 69, -92, 88, 70, 9, 56, -59, 17, 74, 77, 64, -28, 20, 69, -92, 88, 70, 9, 56, -59, 17, 97, 52, 36, -44, 14,
		65, 68, 82, 69, -124, -38, 69, -119, 56, -61, 69, 49, 3, 80, 48, 80, 0}, 1);
	// constants definitions
	private static final byte PIECE_WIDTH = 14;
	/**
	 * Pieces are 14 px wide on a 16 px grid, leaving a 2 px gap; explosions are 16x16 and start 1
	 * px further left and up so they cover the piece, e.g. column 2 gives a piece at bx+42 and an
	 * explosion at bx+41.
	 */
	private static final byte PIECE_HEIGHT = 14;
	private static final byte PIECE_SPACING_HORIZ = 16;
	private static final byte PIECE_SPACING_VERT = 16;
	private static final byte PIECE_START_X = 10;
	private static final byte PIECE_START_Y = 13;
	private static final byte EXPLOSION_WIDTH = 16;
	private static final byte EXPLOSION_HEIGHT = 16;
	private static final byte EXPLOSION_START_X = 9;
	private static final byte EXPLOSION_START_Y = 12;

	/**
	 * Ctor
	 */
	Connect4Canvas(Connect4MIDlet midlet) {
		this.midlet = midlet;
		// Only the starting screen is set here; images, fonts and timers wait for doLoading.
		screenId = SCR_ID_SPLASH_1;
		flashIllegalMove = false;
		dlgInfoText = null;
		paused = false;
	}

	/**
	 * loading tasks
	 *
	 */
	void doLoading() {
		try {
			// The size is cached once, and all layout uses these values rather than asking the
			// canvas again.
			canvasW = getWidth();
			canvasH = getHeight();
			midletConfig = new MIDletConfig("Connect4");
			// load resources
			imgScrTitle = Image.createImage("/scr_title.png");
			// init some fonts
			customFontDlg = new CustomFont(Font.getFont(Font.FACE_MONOSPACE,
					Font.STYLE_PLAIN, Font.SIZE_SMALL));
			// All fonts are loaded upfront.
			mainFont = new CustomFont(
					Image.createImage("/font_main.png"),
					GlobalDefs.fontCharAlpha, GlobalDefs.fontCharOmega,
					GlobalDefs.fontCharWidths, GlobalDefs.fontHeight);
			// This font and the next are handed to every Menu built in initScreen.
			menuOffFont = new CustomFont(
					Image.createImage("/font_menuoff.png"),
					GlobalDefs.menuOffFontCharAlpha, GlobalDefs.menuOffFontCharOmega,
					GlobalDefs.menuOffFontCharWidths,
					GlobalDefs.menuOffFontHeight);
			menuOnFont = new CustomFont(
					Image.createImage("/font_menuon.png"),
					GlobalDefs.menuOnFontCharAlpha, GlobalDefs.menuOnFontCharOmega,
					GlobalDefs.menuOnFontCharWidths, GlobalDefs.menuOnFontHeight);
			//Splash screen 1
			initScreen();
		} catch (Exception e) {
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.microedition.lcdui.Canvas#keyPressed(int)
	 */
	public void keyPressed(int keyCode) {
		int keyAction;

		// Computed up front, then overridden to RIGHT when the right soft key is pressed on a
		// menu.
		keyAction = getGameAction(keyCode);
		try {
			// Any key resumes and is consumed. On GAME_OVER_3 the key also jumps straight to the
			// main menu; otherwise the remembered sound is dropped.
			if (paused) {
				paused = false;
				if (screenId == SCR_ID_GAME_OVER_3) {
					screenId = SCR_ID_MAIN;
					initScreen();
				}else{
					// disable suspending while unpausing, instead of managing
					// it for every context
					soundBeforeSuspend = null;
				}
				repaint();
				return;
			}
			// clear dialog
			flashIllegalMove = false;
			dlgInfoText = null;
			if (keyCode == LEFT_SOFT_KEY) {
				//back button pressed
				if (screenId == SCR_ID_SOLO_PLAY
						|| screenId == SCR_ID_OPTIONS
						|| screenId == SCR_ID_HELP
						|| gameOver) {
					// inGame means Options or Help was opened from a running game. Options returns
					// to the board and Help returns to Options; otherwise Back ends any game and
					// goes to the main menu.
					if (inGame) {
						if (screenId == SCR_ID_OPTIONS) {
							screenId = SCR_ID_GAME;
						} else if (screenId == SCR_ID_HELP) {
							screenId = SCR_ID_OPTIONS;
						}
					} else {
						// end game, if any
						game = null;
						screenId = SCR_ID_MAIN;
					}
				} else if (screenId == SCR_ID_GAME) {
					// Back on the board opens the in-game Options, and inGame makes that menu
					// offer Resume.
					inGame = true;
					screenId = SCR_ID_OPTIONS;
				}
				// Runs for every Back press, even when screenId did not change, so the screen is
				// rebuilt and, for Help, scrolled to the top.
				initScreen();
			} else {
				if (screenId == SCR_ID_HELP) {
					//Update help text scrolling
					if (keyAction == Canvas.DOWN) {
						helpLine++;
						// Clamps at the last line, so help can scroll until one line remains.
						if (helpLine >= GlobalDefs.helpNotice.length) {
							helpLine--;
						}
					} else if (keyAction == Canvas.UP) {
						helpLine--;
						if (helpLine < 0) {
							helpLine = 0;
						}
					}
				} else {
					if (screenMenu != null) {
						// change menu items (and call actions, if necessary)
						if (keyCode == RIGHT_SOFT_KEY) {
							// the right soft key acts as RIGHT on menus
							keyAction = Canvas.RIGHT;
						}
						screenMenu.processAction(keyAction);
					} else {
						if (screenId == SCR_ID_GAME) {
							// Input is ignored during a machine or network turn, apart from
							// showing the wait message.
							if (game.getCurrentPlayer().type == Player.TYPE_NETWORK
									|| game.getCurrentPlayer().type == Player.TYPE_MACHINE) {
								dlgInfoText = GlobalDefs.PLEASE_WAIT;
								repaint();
								return;
							}
							// process move
							if (keyAction == Canvas.RIGHT || keyAction == Canvas.LEFT) {
								// The pointer wraps: RIGHT from the last column goes to 0, and
								// LEFT from 0 goes to MAX_COLS-1.
								handPos += (keyAction == Canvas.RIGHT ? 1 : -1);
								if (handPos >= Connect4Game.MAX_COLS) {
									handPos = 0;
								}
								if (handPos < 0) {
									handPos = Connect4Game.MAX_COLS - 1;
								}
							} else if (keyAction == Canvas.FIRE) {
								// A negative result means the column was rejected, so the
								// illegal-move image shows until the next key.
								if (game.applyMove(handPos) < 0) {
									flashIllegalMove = true;
								} else {
									if (!gameOver) {
										// This must run before nextPlayer, because checkGameOver
										// tests getCurrentPlayer and must see the player who just
										// moved.
										checkGameOver();
										Player nextPlayer = game.nextPlayer();
										// When the next turn is the machine's, its move is
										// requested here and the wait message covers the delay.
										if (!gameOver && nextPlayer.type == Player.TYPE_MACHINE) {
											dlgInfoText = GlobalDefs.PLEASE_WAIT;
											nextPlayer.calcMove();
										}
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
		// Repaints after every handled key so pointer moves and dialogs show at once.
		repaint();
	}

	/**
	 * Menu listener
	 */
	public void menuEvent(Menu menu, int action) {
		try {
			// The selected entry of the current item is matched by its label text against
			// GlobalDefs constants.
			MenuItem menuItem = menu.getItem(menu.getCurrentItemIdx());
			String entry = menuItem.getEntryName(menuItem.getCurrentEntryIdx());

			switch (action) {
				// Only FIRE triggers a selection; other actions are ignored here. Entries are
				// matched by their label text.
				case Canvas.FIRE:
					switch (screenId) {
						// Main Menu
						case SCR_ID_MAIN:
							if (entry.equals(GlobalDefs.SOLO_PLAY)) {
								screenId = SCR_ID_SOLO_PLAY;
							} else if (entry.equals(GlobalDefs.PASS_PLAY)) {
								// Two human players; -1 is passed as the level because no AI is
								// used.
								game = Connect4Game.getInstance(this,
										GlobalDefs.BLACK, Player.TYPE_HUMAN, -1,
										GlobalDefs.RED, Player.TYPE_HUMAN, -1);
								screenId = SCR_ID_GAME;
							} else if (entry.equals(GlobalDefs.OPTIONS)) {
								screenId = SCR_ID_OPTIONS;
							} else if (entry.equals(GlobalDefs.HELP)) {
								screenId = SCR_ID_HELP;
							} else if (entry.equals(GlobalDefs.EXIT)) {
								// Give some idea that we are exiting
								destroy = true;
								imgScrBackground = null;
								game = null;
								Display.getDisplay(midlet)
										.setCurrent(
										Mforma.outro(midlet.getAppProperty("Mforma-Outro-URL")));
								new Timer().schedule(
										new GameTask(this), 2000L);

								// Breaks out before initScreen so the main menu is not rebuilt
								// while exiting.
								break;
							}
							// Reached for every main-menu choice except Exit; an entry that
							// matches nothing just rebuilds the main menu.
							initScreen();
							break;
						// Solo Play selection
						case SCR_ID_SOLO_PLAY:
							if (entry.equals(GlobalDefs.PLAY_BLACK)) {
								game = Connect4Game.getInstance(this,
										GlobalDefs.BLACK, Player.TYPE_HUMAN, -1,
										GlobalDefs.RED, Player.TYPE_MACHINE,
										midletConfig.getAILevel());
								screenId = SCR_ID_GAME;
								initScreen();
							} else if (entry.equals(GlobalDefs.PLAY_RED)) {
								// initScreen runs before the game exists here, which is fine
								// because the GAME case does not touch game. PLEASE_WAIT is set
								// afterwards because initScreen clears dlgInfoText.
								screenId = SCR_ID_GAME;
								initScreen();
								game = Connect4Game.getInstance(this,
										GlobalDefs.BLACK, Player.TYPE_MACHINE,
										midletConfig.getAILevel(),
										GlobalDefs.RED, Player.TYPE_HUMAN, -1);
								//The machine player moves first
								game.getCurrentPlayer().calcMove();
								dlgInfoText = GlobalDefs.PLEASE_WAIT;
							} else if (entry.equals(GlobalDefs.LEVEL_0)) {
								// Level entries only store the choice; the Solo Play menu stays as
								// it is.
								midletConfig.setAILevel(0);
							} else if (entry.equals(GlobalDefs.LEVEL_1)) {
								midletConfig.setAILevel(1);
							} else if (entry.equals(GlobalDefs.LEVEL_2)) {
								midletConfig.setAILevel(2);
							}
							break;
						// Options
						case SCR_ID_OPTIONS:
							if (entry.equals(GlobalDefs.RESUME_GAME)) {
								screenId = SCR_ID_GAME;
								initScreen();
							} else if (entry.equals(GlobalDefs.HELP)) {
								screenId = SCR_ID_HELP;
								initScreen();
							} else if (entry.equals(GlobalDefs.QUIT_GAME)) {
								game = null;
								screenId = SCR_ID_MAIN;
								initScreen();
							} else if (entry.equals(GlobalDefs.SOUND_OFF)) {
								// Switching sound off also releases the intro tune; the inner
								// catch keeps a failed release from skipping the break.
								midletConfig.setSound(false);
								try {
									introTune.release();
								} catch (Exception e) {
								}
							} else if (entry.equals(GlobalDefs.SOUND_ON)) {
								midletConfig.setSound(true);
							}
							break;
					}
					break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Game listener
	 *
	 */
	public void gameEvent(int index) {
		// Mirrors the FIRE path in keyPressed without the illegal-move check, since the result of
		// applyMove is ignored. The winner is checked before the turn passes.
		try {
			// Process move
			dlgInfoText = null;
			handPos = index;
			game.applyMove(handPos);
			checkGameOver();
			if (!gameOver) {
				game.nextPlayer();
			}
			repaint();
		} catch (Exception ex) {
		}
	}

	/**
	 * tick method
	 *
	 */
	public void tickEvent() {
		// Exit is completed from the tick rather than from menuEvent, so the outro screen stays up
		// for the scheduled delay.
		if (destroy) {
			midlet.destroyApp(destroy);
			midlet.notifyDestroyed();
		}
		// The pointer animates at tick rate through frames 0 to 3.
		pointerFrameId++;
		if (pointerFrameId >= 4) {
			pointerFrameId = 0;
		}
		repaint();
	}

	/**
	 * Pause or resume method
	 *
	 * @param pause boolean
	 */
	public void pauseAppEvent(boolean pause) {
		// Only pausing is handled; resuming happens on the next key press in keyPressed.
		if (pause) {
			paused = pause;
			// remember the sound playing before suspending
			soundBeforeSuspend = currentSound;
		}
	}

	/* (non-Javadoc)
	 * 
	 * @see javax.microedition.lcdui.Canvas#paint(javax.microedition.lcdui.Graphics)
	 */
	public void paint(Graphics g) {
		try {
			if (paused) {
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, canvasW, canvasH);
				// Two 115-px dialogs centred 10 px above and below the middle; with a width of 128
				// both start at x = (128-115)/2 = 6.
				Dialog.showGeneral(
						GlobalDefs.GAME_PAUSED,
						0xEFEFEF,
						customFontDlg,
						null,
						0x0000AA,
						(canvasW - 115) / 2,
						canvasH / 2 - 10,
						115,
						20,
						g,
						-1);
				Dialog.showGeneral(
						GlobalDefs.HIT_ANY_KEY,
						0xEFEFEF,
						customFontDlg,
						null,
						0x0000AA,
						(canvasW - 115) / 2,
						canvasH / 2 + 10,
						115,
						20,
						g,
						-1);
				return;
			}

			if (screenId == SCR_ID_GAME) {
				// Draw game screen
				paintGameScreen(g);
			} else {
				if (screenId >= SCR_ID_GAME_OVER_1 && screenId <= SCR_ID_GAME_OVER_3) {
					// Game over sub-sequence
					paintGameOverScreens(g);
				} else {
					if (screenId > SCR_ID_SPLASH_4) {
						paintMenuScreen(g);
					} else {
						if (screenId == SCR_ID_SPLASH_1) {
							g.setColor(0, 0, 0);
							g.fillRect(0, 0, canvasW, canvasH);
							g.drawImage(imgScrBackground, canvasW / 2,
									(canvasH - imgScrBackground.getHeight()) / 2,
									Graphics.TOP | Graphics.HCENTER);
							// seqCounter takes the values 0 to 5 without advancing, so the screen
							// changes on the seventh paint. The same pattern with other limits
							// times the other splash and game-over screens.
							if (seqCounter++ > 5) {
								screenId = SCR_ID_SPLASH_2;
								initScreen();
								return;
							}
						} else {
							if (screenId == SCR_ID_SPLASH_2) {
								g.setColor(0, 0, 0);
								g.fillRect(0, 0, canvasW, canvasH);
								g.setColor(255, 255, 255);
								Font fontSmall = Font.getFont(Font.FACE_SYSTEM,
										Font.STYLE_PLAIN, Font.SIZE_SMALL);
								// Each notice line sits one small-font height plus 7 px below the
								// previous one, starting at y = 10.
								for (int i = 0; i < GlobalDefs.splashNotice.length; i++) {
									g.drawString(GlobalDefs.splashNotice[i], 0,
											10 + i * (fontSmall.getHeight() + 7), Graphics.TOP | Graphics.LEFT);
								}
								if (seqCounter++ > 5) {
									screenId = SCR_ID_SPLASH_3;
									initScreen();
									return;
								}
							} else {
								//Splash screen 3
								if (screenId == SCR_ID_SPLASH_3) {
									g.fillRect(0, 0, canvasW, canvasH);
									g.drawImage(imgScrBackground, canvasW / 2,
											(canvasH - imgScrBackground.getHeight()) / 2,
											Graphics.TOP | Graphics.HCENTER);
									if (seqCounter++ > 5) {
										screenId = SCR_ID_SPLASH_4;
										initScreen();
										return;
									}
								} else {
									// Splash screen 4
									if (screenId == SCR_ID_SPLASH_4) {
										// Splash 4 draws the title with its top edge at the
										// centre, over the background.
										g.drawImage(imgScrBackground, canvasW / 2,
												(canvasH - imgScrBackground.getHeight()) / 2,
												Graphics.TOP | Graphics.HCENTER);
										g.drawImage(imgScrTitle, canvasW / 2, canvasH / 2,
												Graphics.TOP | Graphics.HCENTER);
										if (seqCounter++ > 5) {
											screenId = SCR_ID_MAIN;
											initScreen();
											// MAIN's initScreen cancels the repeating timer just
											// before this, so this one-shot task is scheduled
											// afterwards, on gameTimer so that it is cancelled too.
											gameTimer = new Timer();
											gameTimer.schedule(new GameTask(this),
													10L);
											return;
										}
									}
								}
							}
						}
					}
				}
			}
			// Drawn last so the info dialog sits on top of whichever screen was painted.
			if (dlgInfoText != null) {
				Dialog.showGeneral(
						dlgInfoText,
						0xEFEFEF,
						customFontDlg,
						null,
						0x0000AA,
						(canvasW - 115) / 2,
						canvasH / 2,
						115,
						20,
						g,
						-1);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Paint menu screens
	 *
	 * @param g Graphics
	 */
	private void paintMenuScreen(Graphics g) {
		int i;
		// Draw the game title at the top of the screen
		g.drawImage(
				imgScrBackground,
				canvasW / 2,
				(canvasH - imgScrBackground.getHeight()) / 2,
				Graphics.TOP | Graphics.HCENTER);
		// The screen name is drawn 3 px below the title image, at the menu's x position.
		if (imgScrTitle != null) {
			g.drawImage(imgScrTitle,
					(canvasW - imgScrTitle.getWidth()) / 2,
					0,
					Graphics.TOP | Graphics.LEFT);
			// screen name
			if (screenName != null) {
				mainFont.drawString(screenName,
						screenMenuXPos,
						imgScrTitle.getHeight() + 3,
						g);
			}
		}
		if (screenId == SCR_ID_HELP) {
			// Draws from helpLine down, at y = 50 + i*(height+1), and stops before a line would
			// pass canvasH minus one font height.
			for (i = 0; i + helpLine < GlobalDefs.helpNotice.length; i++) {
				int nY = 50 + i * (mainFont.charHeight() + 1);
				// Avoid drawing text exceeding the buttons area
				if (nY > canvasH - mainFont.charHeight()) {
					break;
				}
				mainFont.drawString(GlobalDefs.helpNotice[i + helpLine], 1, nY, g);
			}
		} else {
			if (screenMenu != null) {
				screenMenu.paint(screenMenuXPos, screenMenuYPos, g, Graphics.HCENTER);
			}
		}
	}

	/**
	 * Paints the board
	 *
	 * @param g Graphics
	 */
	private void paintGameScreen(Graphics g) {
		int i, bx, by, col, row;
		int clipX, clipY, clipW, clipH;
		Image imgPiece;
		Player p1, p2;

		// board
		bx = (canvasW - imgGameBoard.getWidth()) / 2;
		by = canvasH - imgGameBoard.getHeight();
		g.drawImage(
				imgGameBoard,
				bx,
				by,
				Graphics.TOP | Graphics.LEFT);
		// The empty board is still drawn when no game exists.
		if (game == null) {
			return;
		}
		// players/pieces
		p1 = game.getCurrentPlayer();
		// The two players are the current one and the other one found by id; any other cell value
		// counts as empty.
		p2 = game.getNextPlayer(p1.id);
		// draw pieces
		for (col = 0; col < Connect4Game.MAX_COLS; col++) {
			for (row = 0; row < Connect4Game.MAX_ROWS; row++) {
				imgPiece = null;
				if (game.board[col][row] == p1.id) {
					imgPiece = p1.imgPiece;
				} else {
					if (game.board[col][row] == p2.id) {
						imgPiece = p2.imgPiece;
					}
				}
				if (imgPiece != null) {
					// Correct image so that Y-axis is top to bottom
					g.drawImage(
							imgPiece,
							bx + PIECE_START_X + col * PIECE_SPACING_HORIZ,
							by + PIECE_START_Y + (Connect4Game.MAX_ROWS - row) * PIECE_SPACING_VERT,
							Graphics.TOP | Graphics.LEFT);
				}
			}
		}
		if (flashIllegalMove) {
			// current move disallowed, indicate to user
			g.drawImage(
					imgIllegalMove,
					canvasW / 2,
					canvasH / 2,
					Graphics.VCENTER | Graphics.HCENTER);
		}
		// turn indicator
		g.drawImage(
				p1.imgTurnIndicator,
				canvasW / 2,
				1,
				Graphics.TOP | Graphics.HCENTER);
		// draw pointer
		Image imgPointer = p1.imgPointer;
		// set/get original clip region
		clipX = g.getClipX();
		clipY = g.getClipY();
		clipW = g.getClipWidth();
		clipH = g.getClipHeight();
		// draw position on board
		bx += PIECE_START_X + (handPos * PIECE_SPACING_HORIZ);
		by += PIECE_START_Y;
		// set clip for each piece: handles frame animation
		g.setClip(bx, by, PIECE_WIDTH, PIECE_HEIGHT);
		// Shifting the strip left by frameId*14 shows one 14x14 frame through the clip; frame 2
		// draws the image at bx-28.
		g.drawImage(
				imgPointer,
				bx - (pointerFrameId * PIECE_WIDTH),
				by,
				Graphics.TOP | Graphics.LEFT);

		if (gameOver) {
			//Draw explosions at winning pieces
			if (screenId == SCR_ID_GAME_OVER_2) {
				// Cells of the four winning pieces come from c4x and c4y; explosions cycle frames
				// 0 to 5.
				for (i = 0; i < 4; i++) {
					bx = (canvasW - imgGameBoard.getWidth()) / 2;
					by = canvasH - imgGameBoard.getHeight();
					bx += EXPLOSION_START_X + game.c4x[i] * EXPLOSION_WIDTH;
					by += EXPLOSION_START_Y + (Connect4Game.MAX_ROWS - game.c4y[i]) * EXPLOSION_HEIGHT;
					// frame animation
					g.setClip(bx, by, EXPLOSION_WIDTH, EXPLOSION_HEIGHT);
					g.drawImage(
							imgExplosions,
							bx - (explosionsFrameId * EXPLOSION_WIDTH),
							by,
							Graphics.TOP | Graphics.LEFT);
				}
				// Advanced once per paint, not per tick, so key presses also speed up the
				// explosions.
				explosionsFrameId++;
				if (explosionsFrameId >= 6) {
					explosionsFrameId = 0;
				}
			}
		}
		// reset clip region
		g.setClip(clipX, clipY, clipW, clipH);
	}

	/**
	 * Paints the game over sequences
	 */
	private void paintGameOverScreens(Graphics g) {
		try {
			// Game over sub-screens: draw the game screen in background and paint
			// something on top
			switch (screenId) {
				case SCR_ID_GAME_OVER_1:
					// Draw four
					paintGameScreen(g);
					g.drawImage(
							imgFour,
							canvasW / 2,
							canvasH / 2,
							Graphics.VCENTER | Graphics.HCENTER);
					// Lasts until seqCounter passes 4, i.e. six paints; GAME_OVER_2 takes eleven
					// and GAME_OVER_3 eight.
					if (seqCounter++ > 4) {
						screenId = SCR_ID_GAME_OVER_2;
						initScreen();
					}
					break;
				case SCR_ID_GAME_OVER_2:
					// Draw explosions at winning pieces
					paintGameScreen(g);
					if (seqCounter++ > 9) {
						screenId = SCR_ID_GAME_OVER_3;
						initScreen();
					}
					break;
				case SCR_ID_GAME_OVER_3:
					// Draw winner text (or itsa draw text)
					if (imgScrBackground != null) {
						g.drawImage(
								imgScrBackground,
								canvasW / 2,
								(canvasH - imgScrBackground.getHeight()) / 2,
								Graphics.TOP | Graphics.HCENTER);
					}
					if (imgWinnerText != null) {
						g.drawImage(
								imgWinnerText,
								canvasW / 2,
								canvasH / 2,
								Graphics.VCENTER | Graphics.HCENTER);
					}
					if (seqCounter++ > 6) {
						screenId = SCR_ID_MAIN;
						initScreen();
						// Same pattern as splash 4: initScreen for the main menu has just
						// cancelled the timer, so a fresh one-shot timer is made afterwards.
						gameTimer = new Timer();
						gameTimer.schedule(new GameTask(this),
								10L);
					}
					break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * gameOver is assigned inside the conditions. A win is tested first, so a move that fills the
	 * board and connects four counts as a win, not a draw. Exceptions go to the callers, which
	 * catch them.
	 */
	public void checkGameOver() throws Exception {
		// check whether the current player has connected four pieces
		if ((gameOver = game.canConnect(game.getCurrentPlayer().id))
				== true) {
			winner = game.getCurrentPlayer();
			screenId = SCR_ID_GAME_OVER_1;
		} else {
			if ((gameOver = game.hasNoMoreMoves()) == true) {
				// in this case, there is no winner
				screenId = SCR_ID_GAME_OVER_3;
			}
		}
		// initScreen runs only when the game has ended; otherwise the board screen stays as it is.
		if (gameOver) {
			initScreen();
		}
	}

	/**
	 * Hide canvas notifier
	 */
	protected void hideNotify() {
		//pause until we get back
		paused = true;
		// remember the sound playing before suspending
		soundBeforeSuspend = currentSound;
	}

	/**
	 * Show canvas notifier
	 */
	protected void showNotify() {
	}

	/**
	 * Called to initialize each screen. The UI is the same: just change background
	 * or game board image, and use a different menu.
	 */
	private void initScreen() throws Exception {
		// Per-screen state is reset first, so each screen starts its timing, name, dialog and
		// images from scratch.
		seqCounter = 0;
		screenName = null;
		// always clear dialog
		dlgInfoText = null;
		// clear background
		imgScrBackground = null;
		imgFour = null;
		imgExplosions = null;
		// keep the board images while in game or in the first game over screens
		if (!(screenId == SCR_ID_GAME || screenId == SCR_ID_GAME_OVER_1
				|| screenId == SCR_ID_GAME_OVER_2)) {
			imgGameBoard = null;
			imgIllegalMove = null;
		}
		// garbage collect before allocating the new resources
		System.gc();
		// SPLASH_2 has no case, because it draws only text.
		switch (screenId) {
			// Splash screens init
			case SCR_ID_SPLASH_1:
				imgScrBackground = Image.createImage("/licensor1.png");
				gameTask = new GameTask(this);
				// This repeating timer drives the splash screens until the main menu's initScreen
				// cancels it.
				gameTimer = new Timer();
				//Splash screen 1
				gameTimer.schedule(gameTask, 500, 400);
				break;
			case SCR_ID_SPLASH_3:
				imgScrBackground = Image.createImage("/licensor2.png");
				break;
			case SCR_ID_SPLASH_4:
				imgScrBackground = Image.createImage("/background1.png");
				// play intro tune
				if (midletConfig.getSound()) {
					introTune.play(1);
				}
				break;
			// Main menu
			case SCR_ID_MAIN:
				// Clearing inGame makes Options reached from the main menu show the short list.
				inGame = false;
				imgWinnerText = null;
				// stop game timer
				if (gameTimer != null) {
					// A cancelled Timer cannot be scheduled again, so every later use creates a
					// new one.
					gameTimer.cancel();
				}
				imgScrBackground = Image.createImage("/background1.png");
				// Main menu with manual offsets
				screenMenu = new Menu(
						GlobalDefs.mainMenuItems,
						null,
						null,
						menuOffFont,
						menuOnFont,
						3);
				screenMenuXPos = 23;
				screenMenuYPos = 40;
				break;
			// Solo Play menu
			case SCR_ID_SOLO_PLAY:
				screenName = GlobalDefs.SOLO_PLAY;
				// The third item's initial entry is preset to the stored AI level.
				imgScrBackground = Image.createImage(
						"/background2.png");
				// Solo Play menu
				screenMenu = new Menu(
						GlobalDefs.soloPlayMenuItems,
						new int[]{0, 0, midletConfig.getAILevel()},
						null,
						menuOffFont,
						menuOnFont,
						0);
				screenMenuXPos = 10;
				screenMenuYPos = 60;
				break;
			// Options menu
			case SCR_ID_OPTIONS:
				screenName = GlobalDefs.OPTIONS;
				imgScrBackground = Image.createImage(
						"/background2.png");
				// stop game timer
				if (gameTimer != null) {
					// Stopping the timer here freezes the pointer animation while Options is open.
					gameTimer.cancel();
				}
				screenMenuXPos = 10;
				if (inGame) {
					// The second item starts on entry 1 when sound is on and on entry 0 when it is
					// off.
					screenMenu = new Menu(
							GlobalDefs.optionsInGameMenuItems,
							new int[]{0, midletConfig.getSound()
								? 1 : 0,
								0, 0},
							null,
							menuOffFont,
							menuOnFont,
							0);
					screenMenuYPos = 50;
				} else {
					screenMenu = new Menu(
							GlobalDefs.optionsMenuItems,
							new int[]{midletConfig.getSound()
								? 1 : 0},
							null,
							menuOffFont,
							menuOnFont,
							0);
					screenMenuYPos = 60;
				}
				break;
			// Help
			case SCR_ID_HELP:
				helpLine = 0;
				screenName = GlobalDefs.HELP;
				imgScrBackground = Image.createImage(
						"/background2.png");
				break;
			// In-game
			case SCR_ID_GAME:
				// A new board screen resets the end state and puts the pointer on column 3.
				inGame = true;
				gameOver = false;
				winner = null;
				// game board
				imgGameBoard = Image.createImage("/board.png");
				// illegal move
				imgIllegalMove = Image.createImage("/illegal_move.png");
				screenMenu = null;
				handPos = 3;
				// frame animation (handled by tick action)
				pointerFrameId = 0;
				// stop the main menu's timer, then start game timer
				if (gameTimer != null) {
					// The old timer is cancelled before the new one starts, so two tickers never
					// run at once.
					gameTimer.cancel();
				}
				gameTask = new GameTask(this);
				gameTimer = new Timer();
				// Game timer
				gameTimer.schedule(gameTask, 500, 500);
				break;
			case SCR_ID_GAME_OVER_1:
				// inGame is cleared at the start of the game-over sequence, so Back then leads to
				// the main menu.
				inGame = false;
				imgFour = Image.createImage("/four.png");
				break;
			// Game over 2: explosions on pieces
			case SCR_ID_GAME_OVER_2:
				imgExplosions = Image.createImage("/explosions.png");
				explosionsFrameId = 0;
				break;
			// Game over 3: draw or winner text	
			case SCR_ID_GAME_OVER_3:
				imgScrBackground = Image.createImage(
						"/background2.png");
				// With no winner the draw image is loaded; otherwise the winner's own text image
				// is used.
				imgWinnerText = (winner == null
						? Image.createImage("/text_itsadraw.png")
						: winner.imgTextWin);
				break;
		}
		// register listener
		if (screenMenu != null) {
			// The listener is registered on every rebuilt menu; the height left below the menu's y
			// offset limits its area.
			screenMenu.setListener(this);
			screenMenu.setDimension(canvasW, canvasH - screenMenuYPos);
		}
		System.gc();
	}
}
