package com.elvator.common;

/**
 * Fills mItemList of a ListTouchFormActivity for one list level.
 */
public interface ListRefresher
{
	void refreshItemList();
}
