package veldelio.connect4;

import java.util.TimerTask;

/**
 * <code>GameTask</code> is the timer's task: each run is a tick of the canvas.
 */
final class GameTask extends TimerTask {
	private Connect4Canvas canvas;

	/**
	 * Ctor
	 */
	GameTask(Connect4Canvas canvas) {
		this.canvas = canvas;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.TimerTask#run()
	 */
	public void run() {
		canvas.tickEvent();
	}
}
