/*
 * Writes the signature from the dialog onto the account and shows it in the row, or the
 * placeholder if empty. It then refreshes the list; the server sees the change only on save.
 */
package com.elvator.cloud.account;

import com.elvator.common.CommandItem;
import com.elvator.support.Fusion;
import com.elvator.support.app.InputDialog.IInputHandler;

class RemarkInputHandler implements IInputHandler {
    final AccountEditFragment accountFragment;
    final CommandItem cmdItem;

    RemarkInputHandler(AccountEditFragment fragment, CommandItem item) {
        this.accountFragment = fragment;
        this.cmdItem = item;
    }

    @Override
    public void onInput(String remark) {
        accountFragment.account.setRemark(remark);
        cmdItem.cmdDes = Fusion.isEmpty(accountFragment.account.getRemark()) ? "未输入" : accountFragment.account.getRemark();
        accountFragment.refreshModel();
    }
}
