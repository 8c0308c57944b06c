/*
 * Collects the current password and the new one twice through three input rows, then sends the
 * change to the account API from the confirm row or a right fling. The three fields are shared
 * state: each row's dialog writes one of them, updates that row's description and calls
 * refreshModel, and fillListView reads them again whenever the list is rebuilt. changePassword
 * checks the entries locally before any request. On a 200 reply it also writes the new password
 * into the first local account of the app's type.
 */
package com.elvator.cloud.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.text.InputType;

import com.elvator.cloud.api.response.AccountResponse;
import com.elvator.cloud.authenticator.AccountApi;
import com.elvator.cloud.authenticator.AccountCallback;
import com.elvator.common.ListItem;
import com.elvator.support.Fusion;
import com.elvator.support.app.InputDialog;
import com.elvator.support.app.InputValidator;
import com.elvator.support.ui.CommandListItem;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.CommonListFragment;

import java.util.List;

public class ChangePasswordFragment extends CommonListFragment {
    /**
     * All three start as empty strings, so the rows first show the not-entered label and
     * newPassword.equals has a non-null receiver before any input.
     */
    String newPassword = "";
    String confirmPassword = "";
    String currentPassword = "";

    public ChangePasswordFragment(CommonListActivity activity) {
        super(activity);
    }

    @Override
    public void fillListView(List<ListItem> items) {
        // Row descriptions only say whether a value was entered, never the value itself.
        items.add(new CommandListItem("当前密码", Fusion.isEmpty(currentPassword) ? "未输入" : "已输入", new CommandListItem.OnClickedEvent() {
            @Override
            public void onClicked(final CommandListItem item) {
                // The current-password validator takes bounds 1 and 20, where the two new-password
                // rows use 6 and 20.
                InputDialog.openInput(ChangePasswordFragment.this, "请输入当前使用的密码",
                        getPromptText(), "", InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT,
                        new InputValidator(1, 20, false), new InputDialog.IInputHandler() {
                            @Override
                            public void onInput(String input) {
                                currentPassword = input;
                                // The clicked row's description is changed in place before
                                // refreshModel; fillListView derives the same text from the field
                                // if the list is rebuilt.
                                item.cmdDes = Fusion.isEmpty(currentPassword) ? "未输入" : "已输入";
                                refreshModel();
                            }
                        });
            }
        }));
        items.add(new CommandListItem("新密码", Fusion.isEmpty(newPassword) ? "未输入" : "已输入", new CommandListItem.OnClickedEvent() {
            @Override
            public void onClicked(final CommandListItem item) {
                InputDialog.openInput(ChangePasswordFragment.this, "请输入新的密码", getPromptText(), "",
                        InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT,
                        new InputValidator(6, 20, false), new InputDialog.IInputHandler() {
                            @Override
                            public void onInput(String input) {
                                newPassword = input;
                                item.cmdDes = Fusion.isEmpty(newPassword) ? "未输入" : "已输入";
                                refreshModel();
                            }
                        });
            }
        }));
        items.add(new CommandListItem("再输入一次新密码", Fusion.isEmpty(confirmPassword) ? "未输入" : "已输入", new CommandListItem.OnClickedEvent() {
            @Override
            public void onClicked(final CommandListItem item) {
                InputDialog.openInput(ChangePasswordFragment.this, "请再次输入新的密码", getPromptText(), "",
                        InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT,
                        new InputValidator(6, 20, false), new InputDialog.IInputHandler() {
                            @Override
                            public void onInput(String input) {
                                confirmPassword = input;
                                item.cmdDes = Fusion.isEmpty(confirmPassword) ? "未输入" : "已输入";
                                refreshModel();
                            }
                        });
            }
        }));
        items.add(new CommandListItem("确认修改", new CommandListItem.OnClickedEvent() {
            @Override
            public void onClicked(CommandListItem item) {
                changePassword();
            }
        }));
    }

    void changePassword() {
        // Checks run in this order and stop at the first failure with a spoken message. For
        // example, new "abc123" with confirm "abc124" fails here, while both left empty pass this
        // check and are caught by the next one. A new password equal to the current one is the
        // last rejection, and the current password itself is not checked locally.
        if (!newPassword.equals(confirmPassword)) {
            Fusion.syncTTS("您两次输入的新密码不相同");
            return;
        }
        if (Fusion.isEmpty(newPassword)) {
            Fusion.syncTTS("您输入的新密码为空");
            return;
        }
        if (newPassword.equals(currentPassword)) {
            Fusion.syncTTS("您输入的新密码和旧密码相同");
            return;
        }
        AccountApi.changePassword(mActivity, currentPassword, newPassword, new AccountCallback() {
            @Override
            public void onAccountResponse(AccountResponse response) {
                // A null response skips the spoken message and the local account update, but
                // back() still runs, so the screen closes after every reply.
                if (response != null) {
                    Fusion.syncForceTTS(response.getResult());
                    if (response.getCode() == 200) {
                        AccountManager am = AccountManager.get(mActivity);

                        // Keep the locally stored account password in sync with the server
                        Account[] accounts = am.getAccountsByType("com.elvator.account");
                        // Only the first account of that type is updated; when there is none,
                        // nothing is stored locally.
                        if (accounts != null && accounts.length > 0) {
                            am.setPassword(accounts[0], newPassword);
                        }
                    }
                }
                mActivity.back();
            }
        });
    }

    @Override
    public String getPromptText() {
        return "修改密码界面";
    }

    @Override
    public boolean isMenuAttached() {
        return true;
    }

    @Override
    public void onRightFling() {
        // A right fling submits exactly as the confirm row does, with the same local checks.
        changePassword();
    }
}
