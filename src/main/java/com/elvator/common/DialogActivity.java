/*
 * Shows a confirmation dialog driven by swipes, whose mode is the launching Intent's type: Alarm,
 * Delete, Call or Weiboregister, with Delete used when none is set. A right swipe or the center or
 * enter key confirms. In Call mode that dials the PhoneNumber extra; otherwise it sets RESULT_OK.
 * A left swipe or back sets RESULT_CANCELED, and each of these paths finishes the activity. The
 * prompt is spoken on every resume, preferring the PromptStringForSpeak extra over the displayed
 * text.
 */
package com.elvator.common;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elvator.common.gesture.TouchAction;
import com.elvator.common.gesture.TouchActionListener;
import com.elvator.common.gesture.TouchGestureHandler;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
public class DialogActivity extends TouchFormActivity {
	long startTime;
	String type = null;
	String phoneNumber = null;
	/**
	 * Holds the TextSize int extra; the value -1 means the layout's own text size is kept.
	 */
	float textSize = -1;
	String promptString = null;
	private String promptForSpeak = null;
	TouchGestureHandler gestureHandler = null;
	boolean confirmed = false;

	@Override
	public void onBackPressed() {
		SpeechManager.getInstance().speakNow("取消,返回");
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(LayoutRes.dialog);
		startTime = System.currentTimeMillis();
		Intent intent = getIntent();

		textSize = intent.getIntExtra("TextSize", -1);
		type = intent.getType();
		// A missing type becomes Delete, so with no extras at all the default delete question
		// below is shown.
		if(type == null) type = "Delete";

		if(type.equals("Alarm")) {
			Window window = getWindow();
			// Alarm dialogs dismiss the keyguard, show over the lock screen, and turn the screen
			// on and keep it on, so they can be answered without unlocking.
			window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
			window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		promptString = intent.getStringExtra("PromptString");
		promptForSpeak = intent.getStringExtra("PromptStringForSpeak");

		View view = findViewById(ViewIdRes.dialogRoot);
		TextView promptTextView = findViewById(ViewIdRes.promptText);

		if(type.equals("Delete")) {
			// Delete always ends up with a visible prompt: a supplied one gets the swipe hint
			// appended, and otherwise a default delete question that already carries the hint is
			// used.
			if(promptString != null) promptString += "右划确定,左划取消！";
			else promptString = "确定要删除吗?右划确定,左划取消！";
			// The spoken prompt gets the hint only when it was supplied; if it was not, onResume
			// speaks promptString, which already has the hint.
			if(promptForSpeak != null) promptForSpeak += "右划确定,左划取消！";
		}
		else if(type.equals("Call")) {
			phoneNumber = intent.getStringExtra("PhoneNumber");
			promptString += "右划呼叫,左划取消！";
			if(promptForSpeak != null) promptForSpeak += "右划确定,左划取消！";
		}
		else if(type.equals("Weiboregister")) {
			promptString += "右划确定,左划取消！";
			if(promptForSpeak != null) promptForSpeak += "右划确定,左划取消！";
		}

		promptTextView.setText(promptString);
		if(textSize != -1) promptTextView.setTextSize(textSize);
		// The context help combines the dialog title with the full displayed prompt, including its
		// swipe hint.
		mContextHelpString = getString(StringRes.dialogTitle) + "," + promptString;

		gestureHandler = new TouchGestureHandler(this, view);
		// Default gesture actions are switched off, so only the three listeners registered below
		// respond.
		gestureHandler.setDefaultActions(false);

		// 右划：确定或呼叫
		gestureHandler.setActionListener(TouchGestureHandler.RIGHT_SWIPE, new TouchActionListener() {
			@Override
			public void onTouchActionPerformed(MotionEvent e, TouchAction ta) {
				if(type.equals("Call")) {
					// With an empty number no call is made, but the dialog still finishes. No
					// result is set, so the caller receives the Activity default, RESULT_CANCELED.
					if (phoneNumber.length() > 0) {
						CallHelper.call(DialogActivity.this, mContext, phoneNumber, -1);
					}
				}
				else {
					SpeechManager.getInstance().speak("确定");
					setResult(RESULT_OK);
				}
				finish();
			}
		});

		// 左划：取消
		gestureHandler.setActionListener(TouchGestureHandler.LEFT_SWIPE, new TouchActionListener() {
			@Override
			public void onTouchActionPerformed(MotionEvent e, TouchAction ta) {
				SpeechManager.getInstance().speakNow("取消,返回");
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		// 重复播报提示
		gestureHandler.setActionListener(TouchGestureHandler.REPEAT, new TouchActionListener() {
			@Override
			public void onTouchActionPerformed(MotionEvent e, TouchAction ta) {
				// Repeat replays the displayed prompt, not promptForSpeak.
				if(promptString != null)
					SpeechManager.getInstance().speak("[n1]" + promptString);
			}
		});
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent ke) {
		boolean ret = false;
		// The center and enter keys behave exactly like a right swipe; every other key goes to the
		// superclass.
		if (keyCode == getCenterKeyCode() || keyCode == getEnterKeyCode()) {
			if(type.equals("Call")) {
				if (phoneNumber.length() > 0) {
					CallHelper.call(this, mContext, phoneNumber, -1);
				}
			}
			else {
				SpeechManager.getInstance().speak("确定");
				setResult(RESULT_OK);
			}
			finish();
			ret = true;
		}
		else
			ret = super.onKeyUp(keyCode, ke);
		return ret;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Because this runs in onResume, the prompt is spoken again each time the dialog returns
		// to the foreground.
		if(promptForSpeak != null)
			SpeechManager.getInstance().speak("[n1]" + promptForSpeak);
		else if(promptString != null)
			SpeechManager.getInstance().speak("[n1]" + promptString);
	}
}
