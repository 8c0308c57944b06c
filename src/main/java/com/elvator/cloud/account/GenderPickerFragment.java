/*
 * Lists one row per Gender constant in declaration order, each bound to a GenderItemClickListener
 * for that gender. Those listeners read this fragment's listener field to deliver the choice.
 */
package com.elvator.cloud.account;

import com.elvator.cloud.enumerate.Gender;
import com.elvator.common.ListItem;
import com.elvator.support.ui.CommandListItem;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.CommonListFragment;

import java.util.List;

public class GenderPickerFragment extends CommonListFragment {
    /**
     * If this is null, the rows do nothing when tapped.
     */
    final GenderSelectListener listener;

    public GenderPickerFragment(CommonListActivity activity, GenderSelectListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    public String getPromptText() {
        return "请选择性别";
    }

    @Override
    public void fillListView(List<ListItem> list) {
        Gender[] genders = Gender.values();
        for (Gender gender : genders) {
            list.add(new CommandListItem(gender.getName(), new GenderItemClickListener(this, gender)));
        }
    }
}
