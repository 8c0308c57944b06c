/*
 * TouchGestureHandler calls this with the gesture's event and the recognised action.
 */
package com.elvator.common.gesture;

import android.view.MotionEvent;

public interface TouchActionListener
{
	void onTouchActionPerformed(MotionEvent event, TouchAction action);
}
