/*
 * Receives text from the password input dialog. It stores the text in the fragment, sets the
 * password row's description to entered or not entered, and refreshes the list so the new state
 * appears.
 */
package com.elvator.cloud.authenticator;

import com.elvator.common.CommandItem;
import com.elvator.support.Fusion;
import com.elvator.support.app.InputDialog;

class PasswordInputHandler implements InputDialog.IInputHandler {
    final AccountReloginFragment fragment;
    final CommandItem cmdItem;

    PasswordInputHandler(AccountReloginFragment fragment, CommandItem cmdItem) {
        this.fragment = fragment;
        this.cmdItem = cmdItem;
    }

    @Override
    public void onInput(String input) {
        fragment.password = input;
        cmdItem.cmdDes = Fusion.isEmpty(fragment.password) ? "未输入" : "已输入";
        fragment.refreshModel();
    }
}
