/*
 * Gathers string resource ids from the support package's R class as constants that the shared
 * screens read.
 */
package com.elvator.common;

import com.elvator.support.R;

/**
 * The strings the shared screens use.
 */
public class StringRes
{
	public static final int dialogTitle = R.string.dialog_title;
	public static final int next = R.string.next;
	public static final int done = R.string.done;
	public static final int bookListTitle = R.string.book_list_title;
	public static final int musicListTitle = R.string.music_list_title;
}
