package com.elvator.common.gesture;

import android.app.Activity;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns touches on a view into actions: a fling to the left (3), to the right (4), and a double tap
 * that asks for the prompt again (20). With default actions on, a left fling with no listener goes
 * back.
 */
public class TouchGestureHandler extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener
{
	public static final int LEFT_SWIPE = 3;
	public static final int RIGHT_SWIPE = 4;
	public static final int REPEAT = 20;

	private final Activity activity;
	private final GestureDetector detector;
	private final SparseArray<TouchActionListener> listeners = new SparseArray<TouchActionListener>();
	private boolean defaultActions = true;

	public TouchGestureHandler(Activity activity, View view)
	{
		this.activity = activity;
		detector = new GestureDetector(activity, this);
		// A clickable view keeps receiving the moves and the lift after the first touch.
		view.setClickable(true);
		view.setOnTouchListener(this);
	}

	public void setDefaultActions(boolean defaultActions)
	{
		this.defaultActions = defaultActions;
	}

	public void setActionListener(int action, TouchActionListener listener)
	{
		listeners.put(action, listener);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		return detector.onTouchEvent(event);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		if (e1 == null || Math.abs(velocityX) < Math.abs(velocityY))
		{
			return false;
		}
		return perform(velocityX > 0 ? RIGHT_SWIPE : LEFT_SWIPE, e2);
	}

	@Override
	public boolean onDoubleTap(MotionEvent e)
	{
		return perform(REPEAT, e);
	}

	boolean perform(int action, MotionEvent event)
	{
		TouchActionListener listener = listeners.get(action);
		if (listener != null)
		{
			listener.onTouchActionPerformed(event, new TouchAction(action));
			return true;
		}
		if (defaultActions && action == LEFT_SWIPE)
		{
			activity.onBackPressed();
			return true;
		}
		return false;
	}
}
