/*
 * Login-name row that displays like a command item but reports itself as not clickable, so taps on
 * the login are not acted on.
 */
package com.elvator.cloud.account;

import com.elvator.support.ui.CommandBrandListItem;

class AccountIdItem extends CommandBrandListItem {
    final AccountEditFragment accountFragment;

    AccountIdItem(AccountEditFragment fragment, int cmdStrId, String cmdName, String cmdDes) {
        super(cmdStrId, cmdName, cmdDes);
        this.accountFragment = fragment;
    }

    @Override
    public boolean isClickable() {
        return false;
    }
}
