/*
 * Stand-in for the handset's tone player (com.nokia.mid.sound.Sound), which no package
 * registry serves: it plays nothing, and prints one line on play and one on release.
 */
package com.nokia.mid.sound;

/**
 * A tune given as the handset's tone data.
 */
public class Sound {
	private int length;

	/**
	 * @param data the tune's bytes
	 * @param type the format of the bytes
	 */
	public Sound(byte[] data, int type) {
		length = data.length;
	}

	/**
	 * @param loop how many times the tune plays
	 */
	public void play(int loop) {
		System.out.println("Sound: play " + length + " bytes, " + loop + " time(s)");
	}

	public void release() {
		System.out.println("Sound: release");
	}
}
