/*
 * Pairs a SoundPool with the sound id that its load call returned.
 */
package com.tordedex.ggbond.game;

import android.media.SoundPool;

public class SoundObject {
	public SoundPool soundPool;
	public int id = -12223;

	public SoundObject(int id, SoundPool pool) {
		this.id = id;
		this.soundPool = pool;
	}

}
