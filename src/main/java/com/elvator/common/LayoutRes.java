package com.elvator.common;

import com.elvator.support.R;

/**
 * The layouts the shared screens use, from the app's resources.
 */
public class LayoutRes
{
	public static final int dialog = R.layout.dialog;
}
