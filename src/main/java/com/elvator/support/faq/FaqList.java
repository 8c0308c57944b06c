/*
 * Shows the given Faq beans as the screen's rows and speaks the answer of the one picked.
 */
package com.elvator.support.faq;

import com.elvator.common.ListItem;
import com.elvator.support.Fusion;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.CommonListFragment;

import java.util.List;

/**
 * Lists the help questions; picking one speaks its answer.
 */
public class FaqList extends CommonListFragment
{
	private final List<Faq> faqs;

	public FaqList(CommonListActivity activity, List<Faq> faqs)
	{
		super(activity);
		this.faqs = faqs;
	}

	@Override
	public void fillListView(List<ListItem> list)
	{
		list.addAll(faqs);
	}

	@Override
	public String getPromptText()
	{
		return "帮助界面";
	}

	@Override
	public void onDataItemClicked(ListItem item)
	{
		// The cast holds because fillListView adds only Faq rows and there are no command rows;
		// the answer goes through Fusion.syncForceTTS.
		Fusion.syncForceTTS(((Faq) item).getAnswer());
	}
}
