/*
 * Opens a full-screen confirm dialog and reads its prompt aloud, cutting off any speech in
 * progress; the listener gets true from confirm and false from cancel or back.
 */
package com.elvator.support.app;

import android.app.Activity;

import com.elvator.support.Fusion;
import com.elvator.support.ui.CommonListFragment;

/**
 * Asks the user to confirm; the prompt is spoken.
 */
public class ConfirmDialog extends FullScreenDialog
{
	ConfirmDialog(Activity activity, String prompt, onResultListener listener)
	{
		super(activity, prompt);
		addButtons(listener);
	}

	/**
	 * The listener is called at most once, because deliver clears it before calling it.
	 */
	public static ConfirmDialog open(Activity activity, String prompt, onResultListener listener)
	{
		ConfirmDialog dialog = new ConfirmDialog(activity, prompt, listener);
		dialog.show();
		Fusion.syncForceTTS(prompt);
		return dialog;
	}

	public static ConfirmDialog open(CommonListFragment fragment, String prompt, onResultListener listener)
	{
		return open(fragment.mActivity, prompt, listener);
	}
}
