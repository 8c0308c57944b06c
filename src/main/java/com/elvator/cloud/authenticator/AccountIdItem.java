/*
 * Read-only row on the re-login screen that shows the account name. It keeps a reference to its
 * fragment and reports itself as not clickable.
 */
package com.elvator.cloud.authenticator;

import com.elvator.support.ui.CommandListItem;

class AccountIdItem extends CommandListItem {
    final AccountReloginFragment fragment;

    AccountIdItem(AccountReloginFragment fragment,
                  int strId, String cmdText, String cmdDescription) {
        super(strId, cmdText, cmdDescription);
        this.fragment = fragment;
    }

    @Override
    public boolean isClickable() {
        return false;
    }
}
