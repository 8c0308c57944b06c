/*
 * Shows one secure-log entry as read-only rows: the device vendor and model, Android version,
 * IMEI, MAC and, when the map lookup result is usable, the resolved address.
 */
package com.elvator.cloud.account;

import com.baidu.api.MapInfo;
import com.elvator.cloud.bean.SecureLog;
import com.elvator.common.ListItem;
import com.elvator.support.Fusion;
import com.elvator.support.ui.CommandListItem;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.CommonListFragment;

import java.util.List;

public class SecureLogDetailFragment extends CommonListFragment{
    final SecureLog secureLog;
    final MapInfo mapInfo;

    /**
     * The result is null when the entry had no usable coordinates or the lookup found nothing. The
     * address row then shows the placeholder text.
     */
    public SecureLogDetailFragment(CommonListActivity activity, SecureLog secureLog, MapInfo result) {
        super(activity);
        this.secureLog = secureLog;
        this.mapInfo = result;
    }

    @Override
    public void fillListView(List<ListItem> items) {
        // Every row uses id 0 and overrides isClickable to false, so none of them act as commands.
        // The device row joins vendor and model with a slash, so "X" and "Y" give "X/Y".
        items.add(new CommandListItem(0, "操作设备", secureLog.getVendorName() + "/" + secureLog.getModel()) {
            @Override
            public boolean isClickable() {
                return false;
            }
        });
        // Concatenating with an empty string turns the API name into text, so a null shows as the
        // word null.
        items.add(new CommandListItem(0, "安卓版本", "" + secureLog.getApiName()) {
            @Override
            public boolean isClickable() {
                return false;
            }
        });
        items.add(new CommandListItem(0, "设备IMEI", secureLog.getImei()) {
            @Override
            public boolean isClickable() {
                return false;
            }
        });
        items.add(new CommandListItem(0, "设备MAC地址", secureLog.getMac()) {
            @Override
            public boolean isClickable() {
                return false;
            }
        });
        // The checks short-circuit left to right, so getResult() is dereferenced only after the
        // null and status checks pass. Status 0 with a non-empty formatted address is the only
        // case that shows an address.
        if (mapInfo != null && mapInfo.getStatus() == 0 && mapInfo.getResult() != null &&
                !Fusion.isEmpty(mapInfo.getResult().getFormatted_address())) {
            items.add(new CommandListItem(0, "操作位置", mapInfo.getResult().getFormatted_address()) {
                @Override
                public boolean isClickable() {
                    return false;
                }
            });
        } else {
            items.add(new CommandListItem(0, "操作位置", "没有定位信息") {
                @Override
                public boolean isClickable() {
                    return false;
                }
            });
        }
    }

    @Override
    public String getPromptText() {
        return "用户日志详细信息界面";
    }
}
