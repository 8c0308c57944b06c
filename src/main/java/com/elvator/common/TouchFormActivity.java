package com.elvator.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Base of the touch screens: speech is ready from onCreate, and the menu key speaks the screen's
 * help text.
 */
public abstract class TouchFormActivity extends Activity
{
	protected Context mContext;
	protected String mContextHelpString;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = this;
		SpeechManager.getInstance().init(this);
	}

	protected int getCenterKeyCode()
	{
		return KeyEvent.KEYCODE_DPAD_CENTER;
	}

	protected int getEnterKeyCode()
	{
		return KeyEvent.KEYCODE_ENTER;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_MENU && mContextHelpString != null)
		{
			SpeechManager.getInstance().speakNow(mContextHelpString);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
