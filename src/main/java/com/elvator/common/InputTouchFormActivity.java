/*
 * Base for touch forms that registers every EditText under the content view and takes the first
 * Button found as the confirm button. Subclasses supply onConfirm, which runs on a click of that
 * button and on the soft-right key, while soft-left calls onCancel. Focus changes relabel the
 * button as next or done depending on whether the focused field is the last one. onResume
 * reapplies that label and opens the soft keyboard.
 */
package com.elvator.common;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 输入用户触屏表单Activity，应有2个及以上的EditText和一个Button
 *
 */
public abstract class InputTouchFormActivity extends TouchFormActivity implements 
	View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener {

	/**
	 * 所有的输入框的List
	 */
	private final List<EditText> inputFields = new ArrayList<EditText>();
	
	/**
	 * 确认按钮
	 */
	protected Button confirmButton;
	
	/**
	 * 按确认的回调方法
	 */
	protected abstract void onConfirm();
	
	/**
	 * 按取消的回调方法，默认直接返回
	 */
	protected void onCancel() {
		onBackPressed();
	}

	/**
	 * 点击时执行确认
	 */
	public void onClick(View view) {
		onConfirm();
	}
	
	/**
	 * 设置布局后登记所有的输入框和第一个Button（作为确认按钮）
	 */
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		// Clearing before the walk stops fields from an earlier layout staying registered when
		// content is set again. confirmButton is not reset, so it keeps the first Button ever
		// found.
		inputFields.clear();
		registerViews(findViewById(android.R.id.content));
	}

	private void registerViews(View view) {
		// The depth-first walk follows layout order, so the last EditText in the layout is the
		// last in inputFields and gets the done label. Buttons after the first one are skipped
		// because they are not ViewGroups.
		if (view instanceof EditText) {
			((EditText) view).setOnFocusChangeListener(this);
			((EditText) view).setOnEditorActionListener(this);
			inputFields.add((EditText) view);
		} else if (view instanceof Button && confirmButton == null) {
			confirmButton = (Button) view;
			confirmButton.setOnClickListener(this);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				registerViews(((ViewGroup) view).getChildAt(i));
			}
		}
	}
	
	/**
	 * 当EditText获取焦点时，刷新确认Button的文字
	 */
	public void onFocusChange(View view, boolean hasFocus) {
		// With a single field the label is left as the layout set it. For example, with three
		// fields, index 1 shows next and index 2 shows done; a view not in the list (index -1)
		// also shows done.
		if (hasFocus && inputFields.size() > 1) {
			int index = inputFields.indexOf(view);
			if (index >= 0 && index < inputFields.size() - 1) {
				confirmButton.setText(getString(StringRes.next));
			} else {
				confirmButton.setText(getString(StringRes.done));
			} 
		}
	}
	
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_SOFT_RIGHT == event.getKeyCode()) {
			onConfirm();
		} else if (KeyEvent.KEYCODE_SOFT_LEFT == event.getKeyCode()) {
			onCancel();
		}
		// The soft-key callbacks run first, and the key is still passed on to the superclass.
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// 如果之前已经有了焦点就让那个输入框取得焦点
		if (!inputFields.isEmpty()) {
			// Falls back to the first field when no field has focus, so the label and keyboard
			// always target some field.
			EditText lastFocusedEditText = inputFields.get(0);
			Iterator<EditText> iterator = inputFields.iterator();
			while (iterator.hasNext()) {
				EditText inputField = iterator.next();
				if (inputField.hasFocus()) {
					lastFocusedEditText = inputField;
					break;
				}
			}
			onFocusChange(lastFocusedEditText, true);
			InputMethodUtil.showSoftInput(lastFocusedEditText);
		}
	}
	
}
