/*
 * Tap handler for a row holding a valid identity number. It only speaks a notice that changes go
 * through customer service and leaves the account untouched.
 */
package com.elvator.cloud.account;

import com.elvator.support.Fusion;
import com.elvator.support.ui.CommandListItem;
import com.elvator.support.ui.CommandListItem.OnClickedEvent;

class IdentityClickListener implements OnClickedEvent {
    final AccountEditFragment accountFragment;

    IdentityClickListener(AccountEditFragment fragment) {
        this.accountFragment = fragment;
    }

    @Override
    public void onClicked(CommandListItem item) {
        Fusion.syncTTS("您已经设置了合法的身份证信息,如果需要修改身份证,请联系我们的客服人员进行修改");
    }
}
