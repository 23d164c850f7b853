/*
 * Stand-in for the publisher's outro screen (com.mforma.Mforma), which no package registry
 * serves: a plain Form that shows the URL it is given.
 */
package com.mforma;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * The publisher's outro screen.
 */
public class Mforma {
	/**
	 * @param url the address to show
	 * @return the screen
	 */
	public static Displayable outro(String url) {
		Form form = new Form("Mforma");
		form.append(String.valueOf(url));
		return form;
	}
}
