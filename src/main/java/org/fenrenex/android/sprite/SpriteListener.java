/*
 * Callbacks that SpriteLayer makes from onTouch and removeSprite. A drag runs onDragStart, any
 * number of onDrag calls, then onDrop with onDragDone, or onCancel, or onReset if the sprite is
 * removed; a touch that never drags ends in onTap or onCancel.
 */
package org.fenrenex.android.sprite;

import org.fenrenex.android.util.TouchEvent;

/**
 * Hears what touches do to the sprites of a SpriteLayer.
 */
public interface SpriteListener
{
	/** The touched sprite left the layer: the touch is forgotten. */
	void onReset();

	/**
	 * Called once per drag, when the finger first passes the touch slop, before the first onDrag.
	 */
	void onDragStart(Sprite sprite);

	/** The dragged sprite moved by dX, dY. */
	void onDrag(Sprite sprite, int dX, int dY);

	/** The dragged sprite was let go, where it is now. */
	void onDrop(Sprite sprite);

	/** After onDrop, for the move the drop makes. */
	void onDragDone(Sprite sprite);

	/** The touch was cancelled; a dragged sprite went home. */
	void onCancel(TouchEvent cancelledEvent);

	/** A touch that did not drag ended on this sprite. */
	void onTap(Sprite sprite);
}
