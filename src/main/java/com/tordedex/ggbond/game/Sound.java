/*
 * Plays background music from assets through one MediaPlayer and short effects through SoundPool,
 * one pool per sound id kept in soundPoolMap. startBgPlay replaces the player only when the asset
 * name changes, and the pause and restart methods act on that same player. Effects are loaded on
 * first play, so play may block for 300 ms the first time an id is used.
 */
package com.tordedex.ggbond.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import common.Globe;

import java.io.IOException;
import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class Sound {
	AssetManager assetManager;
	AssetFileDescriptor fileDescriptor;
	HashMap<Integer, SoundObject> soundPoolMap;
	public MediaPlayer bgmp = null;

	public int maxVolume = 0;
	public AudioManager am = (AudioManager) Globe.context
			.getSystemService(Context.AUDIO_SERVICE);
	public static String currentBgSound = "";

	public Sound() {
		maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		soundPoolMap = new HashMap<Integer, SoundObject>();
	}

	public void setVolume(float value) {
		// value is a fraction of the maximum stream volume, truncated: with a maximum of 15, 0.5
		// gives 7.
		int current = (int) ((value * 100 * maxVolume) / 100);
		am.setSpeakerphoneOn(false);
		am.setStreamVolume(AudioManager.STREAM_MUSIC, current, 0);
	}

	public void setBgSoundVolume(float value) {
		if (bgmp != null) {
			bgmp.setVolume(value, value);
		}
	}

	/**
	 * 暂停背景音乐
	 */
	public void pauseBgSound() {
		if (bgmp != null && bgmp.isPlaying()) {
			bgmp.pause();
		}
	}

	/**
	 * 开启背景音乐
	 */
	public void restartBgSound() {
		if (bgmp != null) {
			bgmp.start();
		}
	}

	public void startBgPlay(String sname, boolean isloop) {
		// currentBgSound is set before the asset opens, so after an IOException a repeat call with
		// the same name does nothing.
		if (!currentBgSound.equals(sname)) {
			closeBgPlayer();
			currentBgSound = sname;
			try {
				assetManager = Globe.context.getAssets();
				fileDescriptor = assetManager.openFd(sname);
				@SuppressWarnings("unused")
				long start = fileDescriptor.getStartOffset();
				@SuppressWarnings("unused")
				long end = fileDescriptor.getLength();
				bgmp = new MediaPlayer();
				bgmp.setDataSource(fileDescriptor.getFileDescriptor(),
						fileDescriptor.getStartOffset(),
						fileDescriptor.getLength());
				fileDescriptor.close();
				bgmp.prepare();
				bgmp.start();
				bgmp.setLooping(isloop);
				setBgSoundVolume(1);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 关闭背景音乐
	 */
	public void closeBgPlayer() {
		if (bgmp != null) {
			if (bgmp.isPlaying()) {
				bgmp.stop();
			}
			bgmp.release();
			bgmp = null;
		}
	}

	/*
	 * 创建 小音效
	 */

	public void creat(int sid) {
		SoundObject so = soundPoolMap.get(sid);
		if (so == null) {
			System.out.println("creat sound:" + sid);
			SoundPool soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 1);
			soundPoolMap.put(sid, new SoundObject(soundPool.load(Globe.context, sid, 1), soundPool));
		}
	}

	/**
	 * 移除对应的音效
	 * 
	 * @param sid
	 */
	public void clear(int sid) {
		// With the entry gone and its pool released, the next play loads the sound again.
		SoundObject so = soundPoolMap.remove(new Integer(sid));
		if (so != null) {
			so.soundPool.release();
		}
	}

	/*
	 * 播放小音效
	 */

	public void play(int sid, int loop) {
		try {
			SoundObject so = soundPoolMap.get(sid);
			if (so != null) {
				SoundPool soundPool = so.soundPool;
				soundPool.play(so.id, 2, 2, 1, loop - 1, 1);
			} else {
				creat(sid);
				Thread.sleep(300);
				play(sid, loop);
			}
		} catch (Exception e) {

		}
	}
}
