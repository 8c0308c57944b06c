/*
 * Writes the nickname onto the account and shows it in the row, or the placeholder if empty. The
 * diamond cost stated in the dialog is not charged here, and the change reaches the server only on
 * save.
 */
package com.elvator.cloud.account;

import com.elvator.common.CommandItem;
import com.elvator.support.Fusion;
import com.elvator.support.app.InputDialog.IInputHandler;

class NicknameInputHandler implements IInputHandler {
    final AccountEditFragment accountFragment;
    final CommandItem cmdItem;

    NicknameInputHandler(AccountEditFragment fragment, CommandItem item) {
        this.accountFragment = fragment;
        this.cmdItem = item;
    }

    @Override
    public void onInput(String nickname) {
        accountFragment.account.setNickname(nickname);
        cmdItem.cmdDes = Fusion.isEmpty(accountFragment.account.getNickname()) ? "未输入" : accountFragment.account.getNickname();
        accountFragment.refreshModel();
    }
}
