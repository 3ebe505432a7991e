/*
 * Implemented by the object a player animates. The player reads its position and orientation and
 * sends each frame's move back through updateSpritePosition.
 */
package motion.studio;

/**
 * The sprite a player animates: where it is drawn, which way it faces, and how frames move it.
 */
public interface MSprite {
	int getSpriteDrawX();

	int getSpriteDrawY();

	byte getSpriteOrientation();

	void updateSpritePosition(int dx, int dy);

	void endOfAnimation();
}
