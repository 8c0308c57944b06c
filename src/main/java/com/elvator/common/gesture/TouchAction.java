package com.elvator.common.gesture;

/**
 * A recognised touch action: TouchGestureHandler.LEFT_SWIPE, RIGHT_SWIPE or REPEAT.
 */
public class TouchAction
{
	public final int action;

	public TouchAction(int action)
	{
		this.action = action;
	}
}
