/*
 * Lists rows with the platform's one-line layout and fills each from ListItem.getText, so a row
 * reads its item text, then its description.
 */
package com.elvator.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Shows list rows one line each, as their text.
 */
public class ListItemAdapter extends ArrayAdapter<ListItem>
{
	public ListItemAdapter(Context context, List<ListItem> items)
	{
		super(context, android.R.layout.simple_list_item_1, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The cast holds because that layout's root view is a TextView.
		TextView row = (TextView) super.getView(position, convertView, parent);
		row.setText(getItem(position).getText());
		return row;
	}
}
