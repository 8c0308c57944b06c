/*
 * Shows a full-screen dialog with the prompt, a text field preset to value, and confirm and cancel
 * buttons, then speaks the prompt. Confirm passes the text through the validator and, if it
 * passes, to the handler; cancel closes the dialog without calling the handler.
 */
package com.elvator.support.app;

import android.widget.EditText;

import com.elvator.support.Fusion;
import com.elvator.support.ui.CommonListFragment;

/**
 * Asks for one line of text. The text reaches the handler only when the validator accepts it;
 * otherwise its reason is shown and spoken and the dialog stays open.
 */
public class InputDialog extends FullScreenDialog
{
	public interface IInputHandler
	{
		void onInput(String text);
	}

	final EditText editText;
	final InputValidator validator;
	final IInputHandler handler;

	InputDialog(CommonListFragment fragment, String prompt, String helpText, String value, int inputType,
			InputValidator validator, IInputHandler handler)
	{
		super(fragment.mActivity, prompt);
		this.validator = validator;
		this.handler = handler;
		setTitle(helpText);
		editText = new EditText(fragment.mActivity);
		editText.setId(android.R.id.edit);
		editText.setInputType(inputType);
		editText.setText(value == null ? "" : value);
		content.addView(editText);
		// No result listener is set because the outcome goes from onButton to the handler, so back
		// or cancel calls nothing.
		addButtons(null);
	}

	@Override
	protected void onButton(boolean result)
	{
		if (!result)
		{
			dismiss();
			return;
		}
		String text = editText.getText().toString();
		// With no validator any text passes, the empty text included; with min 4 a three-character
		// entry returns the limit text as its reason.
		String reason = validator == null ? null : validator.isValid(text);
		if (reason != null)
		{
			Fusion.toast(activity, reason);
			Fusion.syncForceTTS(reason);
			// Returning without dismiss keeps the dialog open with the typed text so the user can
			// correct it.
			return;
		}
		// The dialog is closed before the handler runs, so the handler may open another dialog.
		dismiss();
		handler.onInput(text);
	}

	public static InputDialog openInput(CommonListFragment fragment, String prompt, String helpText, String value,
			int inputType, InputValidator validator, IInputHandler handler)
	{
		InputDialog dialog = new InputDialog(fragment, prompt, helpText, value, inputType, validator, handler);
		dialog.show();
		Fusion.syncForceTTS(prompt);
		return dialog;
	}

	public static InputDialog openInput(CommonListFragment fragment, String prompt, String value, int inputType,
			InputValidator validator, IInputHandler handler)
	{
		// This overload takes the dialog's title from the fragment's help text.
		return openInput(fragment, prompt, fragment.getHelpText(), value, inputType, validator, handler);
	}
}
