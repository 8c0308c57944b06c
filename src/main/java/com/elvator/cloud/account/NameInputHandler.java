/*
 * Writes the real name from the dialog onto the account, shows it in the row, and refreshes the
 * list. An empty name shows the same placeholder that fillListView uses.
 */
package com.elvator.cloud.account;

import com.elvator.common.CommandItem;
import com.elvator.support.Fusion;
import com.elvator.support.app.InputDialog.IInputHandler;

class NameInputHandler implements IInputHandler {
    final AccountEditFragment accountFragment;
    final CommandItem cmdItem;

    NameInputHandler(AccountEditFragment fragment, CommandItem item) {
        this.accountFragment = fragment;
        this.cmdItem = item;
    }

    @Override
    public void onInput(String name) {
        accountFragment.account.setName(name);
        cmdItem.cmdDes = Fusion.isEmpty(accountFragment.account.getName()) ? "未输入" : accountFragment.account.getName();
        accountFragment.refreshModel();
    }
}
