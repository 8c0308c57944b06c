/*
 * Stores the identity number accepted by the dialog on the account, then refreshes the list.
 */
package com.elvator.cloud.account;

import com.elvator.common.CommandItem;
import com.elvator.support.app.InputDialog.IInputHandler;

class IdentityInputHandler implements IInputHandler {
    final AccountEditFragment accountFragment;
    final CommandItem cmdItem;

    IdentityInputHandler(AccountEditFragment fragment, CommandItem item) {
        this.accountFragment = fragment;
        this.cmdItem = item;
    }

    @Override
    public void onInput(String id) {
        accountFragment.account.setIdentify(id);
        // Mirrors fillListView: it shows only the first six characters followed by the masking
        // marker. This needs a value of at least six characters.
        cmdItem.cmdDes = accountFragment.account.getIdentify().substring(0, 6) + "隐藏";
        accountFragment.refreshModel();
    }
}
