/*
 * Applies a picked gender to the edited account, copies its display name into the gender row's
 * description, and refreshes the list so the change shows on return.
 */
package com.elvator.cloud.account;

import com.elvator.cloud.enumerate.Gender;
import com.elvator.common.CommandItem;

class GenderSelectHandler implements GenderSelectListener {
    final AccountEditFragment accountFragment;
    final CommandItem cmdItem;

    GenderSelectHandler(AccountEditFragment fragment, CommandItem item) {
        this.accountFragment = fragment;
        this.cmdItem = item;
    }

    @Override
    public void onGenderSelected(Gender gender) {
        accountFragment.account.setGender(gender);
        cmdItem.cmdDes = gender.getName();
        accountFragment.refreshModel();
    }
}
