/*
 * One listener is made per gender row. On a tap it reports its gender to the picker's listener and
 * then navigates back, which closes the picker. With no listener the tap does nothing and the
 * picker stays open.
 */
package com.elvator.cloud.account;

import com.elvator.cloud.enumerate.Gender;
import com.elvator.support.ui.CommandListItem;
import com.elvator.support.ui.CommandListItem.OnClickedEvent;

class GenderItemClickListener implements OnClickedEvent {
    final GenderPickerFragment fragment;
    final Gender gender;

    GenderItemClickListener(GenderPickerFragment fragment, Gender gender) {
        this.fragment = fragment;
        this.gender = gender;
    }

    @Override
    public void onClicked(CommandListItem item) {
        if (fragment.listener != null) {
            fragment.listener.onGenderSelected(gender);
            fragment.mActivity.back();
        }
    }
}
