/*
 * Lists a user's secure-log entries and opens a detail screen for the one tapped. When both
 * coordinates are positive, it first resolves them to an address through BaiduMap.
 */
package com.elvator.cloud.account;

import com.baidu.api.BaiduMap;
import com.baidu.api.MapInfo;
import com.elvator.cloud.bean.SecureLog;
import com.elvator.common.ListItem;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.CommonListFragment;

import java.util.List;

public class SecureLogListFragment extends CommonListFragment {
    private final List<SecureLog> secureLogs;

    public SecureLogListFragment(CommonListActivity activity, List<SecureLog> secureLogs) {
        super(activity);
        this.secureLogs = secureLogs;
    }

    @Override
    public void fillListView(List<ListItem> items) {
        // The entries are added as list items themselves, so the item passed to onDataItemClicked
        // is the SecureLog.
        items.addAll(secureLogs);
    }

    @Override
    public String getPromptText() {
        return "用户日志界面";
    }

    @Override
    public void onDataItemClicked(final ListItem item) {
        // Taps on anything other than a SecureLog are ignored.
        if (item instanceof SecureLog) {
            // Latitude and longitude must both be above zero for a lookup. An entry with a zero or
            // negative value opens the detail screen at once with a null result.
            if (((SecureLog) item).getLatitude() > 0 && ((SecureLog) item).getLongitude() > 0) {
                // queryLocation takes longitude before latitude, and the detail screen appears
                // only once the lookup's callback runs.
                BaiduMap.queryLocation(mActivity, ((SecureLog) item).getLongitude(), ((SecureLog) item).getLatitude(),
                        new BaiduMap.QueryLocationHandler() {
                            @Override
                            public void onQuery(MapInfo result) {
                                // If the lookup yields null, the detail screen opens without an address.
                                mActivity.enter(new SecureLogDetailFragment(mActivity, (SecureLog) item, result));
                            }
                        });
            } else {
                mActivity.enter(new SecureLogDetailFragment(mActivity, (SecureLog) item, null));
            }
        }
    }

}
