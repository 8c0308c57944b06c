/*
 * Shows a self-service list for a cloud account and acts on the row the user picks: it opens the
 * password screen, queries consume or secure records, or binds or unbinds this phone after a
 * confirm dialog. Bind and unbind send the auth token and the device's JSON as headers through a
 * progress dialog. On a 200 code they copy the device's MAC and IMEI into the account, or clear
 * them, and then redraw the list. Record queries go through CloudApi and open a log screen only
 * when the returned list is non-empty.
 */
package com.elvator.cloud.account;

import com.alibaba.fastjson.JSON;
import com.elvator.cloud.R;
import com.elvator.cloud.api.CloudApi;
import com.elvator.cloud.api.ConsumeCallback;
import com.elvator.cloud.api.SecureCallback;
import com.elvator.cloud.api.response.ConsumeResponse;
import com.elvator.cloud.api.response.SecureResponse;
import com.elvator.cloud.bean.DMAccount;
import com.elvator.common.CommandItem;
import com.elvator.common.ListItem;
import com.elvator.support.Fusion;
import com.elvator.support.Log;
import com.elvator.support.app.ConfirmDialog;
import com.elvator.support.app.FullScreenDialog.onResultListener;
import com.elvator.support.auth.ApiResponse;
import com.elvator.support.auth.DAuth;
import com.elvator.support.auth.DeviceFeature;
import com.elvator.support.net.NetworkRequestDefaultListener;
import com.elvator.support.net.NetworkRequestDialog;
import com.elvator.support.ui.CommandListItem;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.CommonListFragment;

import java.util.List;

public class AccountServiceFragment extends CommonListFragment {

    /**
     * Held by reference, so the MAC and IMEI written by bind and unbind are seen by anything else
     * holding the same DMAccount.
     */
    final DMAccount account;

    public AccountServiceFragment(CommonListActivity activity, DMAccount account) {
        super(activity);
        this.account = account;
    }

    public void bindDevice() {
        // init is called with the activity before toJSON builds the device header and before the
        // later getMac and getImei reads.
        final DeviceFeature instance = DeviceFeature.getInstance();
        instance.init(mActivity);
        NetworkRequestDialog dialog = new NetworkRequestDialog(mActivity, "绑定您的手机");
        dialog.setHeader("token", DAuth.getInstance().getAuthToken());
        dialog.setHeader("device", instance.toJSON());
        dialog.setReportResult(true);
        // Logs the same URL that the next line requests, built from the same two parts.
        Log.d(Fusion.getURL("rrdn34bbloiaccount.cloud.example/account/", "api/auth/bind.do"));
        dialog.request(Fusion.getURL("rrdn34bbloiaccount.cloud.example/account/", "api/auth/bind.do"), new NetworkRequestDefaultListener() {
            ApiResponse response = null;

            @Override
            public boolean handleResponse(String result) {
                // Stores the parsed body in the listener field so onSuccess can read its code and
                // message; the return value reports whether parsing produced an object.
                response = JSON.parseObject(result, ApiResponse.class);
                return response != null;
            }

            @Override
            public boolean onSuccess() {
                // Only code 200 counts as bound: the account takes DeviceFeature's MAC and IMEI,
                // the list is rebuilt and false is returned. Any other code returns true after
                // speaking the server's message, if it has one.
                if (response.getCode() == 200) {
                    account.setMac(instance.getMac());
                    account.setImei(instance.getImei());
                    refreshListView();
                    return false;
                } else {
                    if (!Fusion.isEmpty(response.getResult())) {
                        Fusion.syncTTS(response.getResult());
                    }
                    return true;
                }
            }
        });
    }

    public void unbindDevice() {
        final DeviceFeature instance = DeviceFeature.getInstance();
        instance.init(mActivity);
        NetworkRequestDialog dialog = new NetworkRequestDialog(mActivity, "解除绑定手机");
        dialog.setHeader("token", DAuth.getInstance().getAuthToken());
        dialog.setHeader("device", instance.toJSON());
        dialog.setReportResult(true);
        Log.d(Fusion.getURL("rrdn34bbloiaccount.cloud.example/account/", "api/auth/unbind.do"));
        dialog.request(Fusion.getURL("rrdn34bbloiaccount.cloud.example/account/", "api/auth/unbind.do"), new NetworkRequestDefaultListener() {
            ApiResponse response = null;

            @Override
            public boolean handleResponse(String result) {
                response = JSON.parseObject(result, ApiResponse.class);
                return response != null;
            }

            @Override
            public boolean onSuccess() {
                if (response.getCode() == 200) {
                    // On 200 the device fields are set to null, so the account no longer holds the
                    // unbound phone's identifiers.
                    account.setMac(null);
                    account.setImei(null);
                    refreshListView();
                    return false;
                } else {
                    if (!Fusion.isEmpty(response.getResult())) {
                        Fusion.syncTTS(response.getResult());
                    }
                    return true;
                }
            }
        });
    }

    @Override
    public void fillListView(List<ListItem> items) {
        // The first argument is the string resource id, which onCmdItemClicked later matches
        // through cmdStrId; the consume row also carries a note string.
        items.add(new CommandListItem(R.string.item_change_password, mActivity.getString(R.string.item_change_password)));
        items.add(new CommandListItem(R.string.item_consume_record, mActivity.getString(R.string.item_consume_record),
                mActivity.getString(R.string.item_consume_record_note)));
        items.add(new CommandListItem(R.string.item_secure_record, mActivity.getString(R.string.item_secure_record)));
    }

    @Override
    public String getPromptText() {
        return "自助服务界面";
    }

    @Override
    public void onCmdItemClicked(CommandItem cmdItem) {
        // Dispatches on the resource id each row was built with; the bind and unbind cases send
        // their request only when the confirm dialog reports true.
        switch (cmdItem.cmdStrId) {
            case R.string.item_change_password:
                mActivity.enter(new ChangePasswordFragment(mActivity));
                break;
            case R.string.item_bind_device:
                ConfirmDialog.open(this, "部分手机的硬件信息包括IMEI和MAC地址可能会在系统升级后发生变化,这会导致您的云账户无法进行登录,确定要绑定设备吗?",
                        new onResultListener() {
                            @Override
                            public void onResult(boolean success) {
                                if (success) {
                                    bindDevice();
                                }
                            }
                        });
                break;
            case R.string.item_unbind_device:
                ConfirmDialog.open(this, "确定要解除设备绑定吗?", new onResultListener() {
                    @Override
                    public void onResult(boolean success) {
                        if (success) {
                            unbindDevice();
                        }
                    }
                });
                break;
            case R.string.item_consume_record:
                // The server's message is always spoken with forced TTS; an empty consume list
                // ends there, without opening the log screen.
                CloudApi.queryConsumes(mActivity, new ConsumeCallback() {
                    @Override
                    public void onConsumeResult(ConsumeResponse response) {
                        Fusion.syncForceTTS(response.getResult());
                        if (!Fusion.isEmpty(response.getConsumes())) {
                            mActivity.enter(new ConsumeLogFragment(mActivity, response.getConsumes()));
                        }
                    }
                });
                break;
            case R.string.item_secure_record:
                CloudApi.querySecure(mActivity, new SecureCallback() {
                    @Override
                    public void onSecureResult(SecureResponse response) {
                        Fusion.syncForceTTS(response.getResult());
                        if (!Fusion.isEmpty(response.getSecures())) {
                            mActivity.enter(new SecureLogListFragment(mActivity, response.getSecures()));
                        }
                    }
                });
                break;
        }
        // Runs after every case, including ids the switch does not match, so the base-class
        // handling always follows the local action.
        super.onCmdItemClicked(cmdItem);
    }

}
