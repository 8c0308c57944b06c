package com.elvator.support.ui;

import com.elvator.common.ListItem;

/**
 * A data row backed by a bean; clicks reach CommonListFragment.onDataItemClicked.
 */
public abstract class BeanListItem extends ListItem
{
}
