/*
 * Shows two customer-service rows, a phone line and an address, each with a note read from
 * resources. Tapping the phone row dials a fixed number through CallHelper. Every tap, dialed or
 * not, is then passed to the base class handling.
 */
package com.elvator.cloud.account;

import com.elvator.cloud.R;
import com.elvator.common.CallHelper;
import com.elvator.common.CommandItem;
import com.elvator.common.ListItem;
import com.elvator.support.ui.CommandListItem;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.CommonListFragment;

import java.util.List;

public class CustomerServiceFragment extends CommonListFragment {
    public CustomerServiceFragment(CommonListActivity activity) {
        super(activity);
    }

    @Override
    public String getPromptText() {
        return "人工服务界面";
    }

    @Override
    public void fillListView(List<ListItem> list) {
        list.add(new CommandListItem(R.string.item_custom_tel, mActivity.getString(R.string.item_custom_tel),
                mActivity.getString(R.string.item_custom_tel_note)));
        list.add(new CommandListItem(R.string.item_custom_express_address, mActivity.getString(R.string.item_custom_express_address),
                mActivity.getString(R.string.item_custom_express_address_note)));
    }

    @Override
    public void onCmdItemClicked(CommandItem cmdItem) {
        // Only the phone row has its own action; the address row just reaches the superclass call
        // below.
        switch (cmdItem.cmdStrId) {
            case R.string.item_custom_tel:
                CallHelper.dial(mActivity, "4000000000");
                break;
            default:
                break;
        }
        // Runs after the switch for every row, so base handling also follows a dial.
        super.onCmdItemClicked(cmdItem);
    }
}
