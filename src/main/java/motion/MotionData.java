/*
 * Binds a lookup key to one parsed MSpriteData, so players of the same sprite share it.
 */
package motion;

import motion.studio.MSpriteData;

/**
 * A loaded sprite kept under the name Motion gives it, so Motions of that name share it.
 */
public class MotionData {
	public String key;
	public MSpriteData mspriteData;

	public MotionData(String key, MSpriteData mspriteData) {
		this.key = key;
		this.mspriteData = mspriteData;
	}
}
