/*
 * Shows consumption records as list rows by adding each ConsumeLog to the list directly. The list
 * passed in is kept by reference.
 */
package com.elvator.cloud.account;

import com.elvator.cloud.bean.ConsumeLog;
import com.elvator.common.ListItem;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.CommonListFragment;

import java.util.List;

public class ConsumeLogFragment extends CommonListFragment {
    private final List<ConsumeLog> consumeLogs;

    public ConsumeLogFragment(CommonListActivity activity, List<ConsumeLog> consumeLogs) {
        super(activity);
        this.consumeLogs = consumeLogs;
    }

    @Override
    public String getPromptText() {
        return "消费记录界面";
    }

    @Override
    public void fillListView(List<ListItem> list) {
        // Rows appear in the order the records were received.
        list.addAll(consumeLogs);
    }
}
