package com.elvator.common;

import com.elvator.support.R;

/**
 * The view ids the shared screens look up.
 */
public class ViewIdRes
{
	public static final int dialogRoot = R.id.dialogRoot;
	public static final int promptText = R.id.promptText;
}
