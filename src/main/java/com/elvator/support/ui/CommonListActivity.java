/*
 * Holds a stack of CommonListFragments and shows only the top one in a single ListView. enter
 * pushes a fragment and builds its rows; leave pops one and shows the fragment beneath; the
 * activity finishes once the stack empties. A tap on a row goes to the top fragment's
 * onItemClicked, and a left swipe or the back key calls back. A right swipe reaches the top
 * fragment only when it has the fling menu. Until a fragment is entered, the text view under the
 * list shows and speaks mEnterString.
 */
package com.elvator.support.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvator.common.ListItem;
import com.elvator.common.ListItemAdapter;
import com.elvator.common.SpeechManager;
import com.elvator.common.gesture.TouchAction;
import com.elvator.common.gesture.TouchActionListener;
import com.elvator.common.gesture.TouchGestureHandler;
import com.elvator.support.Fusion;
import com.elvator.support.app.ConfirmDialog;
import com.elvator.support.app.FullScreenDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a stack of CommonListFragments in one list (id android.R.id.list). enter pushes a screen,
 * back pops one and finishes the activity after the last. A left fling goes back, a right fling
 * reaches a screen with the fling menu.
 */
public class CommonListActivity extends Activity
{
	/**
	 * Shown and spoken while no screen has been entered yet.
	 */
	protected String mEnterString;

	/**
	 * The last element is the visible screen. current() assumes the list is not empty, so every
	 * caller checks first.
	 */
	private final List<CommonListFragment> fragments = new ArrayList<CommonListFragment>();
	private ListView listView;
	private TextView emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		SpeechManager.getInstance().init(this);
		listView = new ListView(this);
		listView.setId(android.R.id.list);
		emptyView = new TextView(this);
		FrameLayout root = new FrameLayout(this);
		// The text view is added first so the list sits above it in the frame.
		root.addView(emptyView);
		root.addView(listView);
		setContentView(root);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (!fragments.isEmpty())
				{
					current().onItemClicked((ListItem) parent.getItemAtPosition(position));
				}
			}
		});
		TouchGestureHandler gestures = new TouchGestureHandler(this, listView);
		gestures.setActionListener(TouchGestureHandler.LEFT_SWIPE, new TouchActionListener()
		{
			@Override
			public void onTouchActionPerformed(MotionEvent event, TouchAction action)
			{
				back();
			}
		});
		gestures.setActionListener(TouchGestureHandler.RIGHT_SWIPE, new TouchActionListener()
		{
			@Override
			public void onTouchActionPerformed(MotionEvent event, TouchAction action)
			{
				if (!fragments.isEmpty() && current().isMenuAttached())
				{
					current().onRightFling();
				}
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Only while nothing has been entered; once a screen is on the stack, resuming speaks
		// nothing.
		if (fragments.isEmpty() && !Fusion.isEmpty(mEnterString))
		{
			emptyView.setText(mEnterString);
			Fusion.syncTTS(mEnterString);
		}
	}

	CommonListFragment current()
	{
		return fragments.get(fragments.size() - 1);
	}

	public void enter(CommonListFragment fragment)
	{
		fragments.add(fragment);
		// The fragment is already on the stack here, so showRows inside refreshListView sees it as
		// current and sets the adapter.
		fragment.refreshListView();
		// The first screen entered speaks no prompt; only a screen entered over another one
		// announces itself.
		if (fragments.size() > 1)
		{
			Fusion.syncTTS(fragment.getPromptText());
		}
	}

	/**
	 * Leaves the current screen, after a confirmation when the screen asks for one.
	 */
	public void back()
	{
		if (fragments.isEmpty())
		{
			finish();
		}
		else if (current().isBackConfirm())
		{
			ConfirmDialog.open(this, "您输入的内容还没有保存,确定要返回吗?", new FullScreenDialog.onResultListener()
			{
				@Override
				public void onResult(boolean result)
				{
					if (result)
					{
						leave();
					}
				}
			});
		}
		else
		{
			leave();
		}
	}

	private void leave()
	{
		// Reached only with a non-empty stack, from the two branches of back that follow its empty
		// check.
		fragments.remove(fragments.size() - 1);
		if (fragments.isEmpty())
		{
			finish();
		}
		else
		{
			// Rebuilds the adapter from the lower screen's kept items, without calling its
			// fillListView again.
			showRows(current());
		}
	}

	@Override
	public void onBackPressed()
	{
		back();
	}

	void showRows(CommonListFragment fragment)
	{
		// A fragment no longer on top, such as one whose network reply arrives after the user left
		// it, does not replace the visible rows.
		if (!fragments.isEmpty() && fragment == current())
		{
			listView.setAdapter(new ListItemAdapter(this, fragment.items));
		}
	}
}
