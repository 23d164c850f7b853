/*
 * Stand-in for the handset's full-screen canvas (com.nokia.mid.ui.FullCanvas), which no
 * package registry serves: a plain Canvas that turns full-screen mode on.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * A canvas that covers the whole screen.
 */
public abstract class FullCanvas extends Canvas {
	protected FullCanvas() {
		setFullScreenMode(true);
	}
}
