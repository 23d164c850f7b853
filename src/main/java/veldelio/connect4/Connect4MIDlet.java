package veldelio.connect4;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * <code>Connect4MIDlet</code> is the MIDlet the handset starts: it shows the
 * game's canvas and passes on its pauses.
 */
public class Connect4MIDlet extends MIDlet {
	private Connect4Canvas canvas;

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.microedition.midlet.MIDlet#startApp()
	 */
	protected void startApp() {
		// a later start is a resume: only show the canvas again
		if (canvas == null) {
			canvas = new Connect4Canvas(this);
			Display.getDisplay(this).setCurrent(canvas);
			canvas.doLoading();
		} else {
			Display.getDisplay(this).setCurrent(canvas);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.microedition.midlet.MIDlet#pauseApp()
	 */
	protected void pauseApp() {
		canvas.pauseAppEvent(true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.microedition.midlet.MIDlet#destroyApp(boolean)
	 */
	protected void destroyApp(boolean unconditional) {
	}
}
