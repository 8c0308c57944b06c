package com.elvator.support.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog that fills the screen: a prompt, the views a subclass adds, then a confirm and a cancel
 * button. The listener hears the outcome once.
 */
public class FullScreenDialog extends Dialog
{
	public interface onResultListener
	{
		void onResult(boolean result);
	}

	protected final Activity activity;
	protected final LinearLayout content;
	private onResultListener listener;

	public FullScreenDialog(Activity activity, String prompt)
	{
		super(activity, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
		this.activity = activity;
		content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		TextView promptView = new TextView(activity);
		promptView.setId(android.R.id.message);
		promptView.setText(prompt);
		content.addView(promptView);
		setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setOnCancelListener(new OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				deliver(false);
			}
		});
	}

	/**
	 * Adds the confirm (android.R.id.button1) and cancel (android.R.id.button2) buttons.
	 */
	protected void addButtons(onResultListener listener)
	{
		this.listener = listener;
		content.addView(button(android.R.id.button1, "确定", true));
		content.addView(button(android.R.id.button2, "取消", false));
	}

	private Button button(int id, String text, final boolean result)
	{
		Button button = new Button(activity);
		button.setId(id);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onButton(result);
			}
		});
		return button;
	}

	/**
	 * A subclass may keep the dialog open, as an input that does not pass its check.
	 */
	protected void onButton(boolean result)
	{
		dismiss();
		deliver(result);
	}

	void deliver(boolean result)
	{
		onResultListener l = listener;
		listener = null;
		if (l != null)
		{
			l.onResult(result);
		}
	}
}
