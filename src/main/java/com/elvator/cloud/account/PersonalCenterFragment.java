/*
 * Builds the personal center menu and routes each command to its action. Account info and self
 * service both query the user's own account, and the callback picks the next screen. Consumption
 * and security logs go through CloudApi. Binding and unbinding first ask for confirmation, and the
 * confirm listener calls back into bindDevice or unbindDevice. The bind and unbind replies write
 * into the shared account field and refresh this list.
 */
package com.elvator.cloud.account;

import com.elvator.cloud.R;
import com.elvator.cloud.authenticator.AccountApi;
import com.elvator.cloud.api.CloudApi;
import com.elvator.cloud.bean.DMAccount;
import com.elvator.common.CommandItem;
import com.elvator.common.ListItem;
import com.elvator.support.Fusion;
import com.elvator.support.Log;
import com.elvator.support.app.ConfirmDialog;
import com.elvator.support.auth.DAuth;
import com.elvator.support.auth.DeviceFeature;
import com.elvator.support.net.NetworkRequestDialog;
import com.elvator.support.ui.CommandListItem;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.CommonListFragment;

import java.util.List;

public class PersonalCenterFragment extends CommonListFragment {

    /**
     * Shared with this package's listeners, which set or clear its MAC and IMEI after a bind or
     * unbind reply.
     */
    final DMAccount account;
    
    public PersonalCenterFragment(CommonListActivity activity, DMAccount account) {
        super(activity);
        this.account = account;
    }

    private void openAccountInfo() {
        AccountApi.querySelfAccount(mActivity, new ChangeInfoCallback(this));
    }

    private void openSelfService() {
        AccountApi.querySelfAccount(mActivity, new SelfServiceCallback(this));
    }

    public void bindDevice() {
        // The singleton is initialised with the activity each time, before its JSON is sent in the
        // device header.
        DeviceFeature feature = DeviceFeature.getInstance();
        feature.init(mActivity);
        
        NetworkRequestDialog request = new NetworkRequestDialog(mActivity, "绑定您的手机");
        // The login token and the device description both travel as request headers.
        request.setHeader("token", DAuth.getInstance().getAuthToken());
        request.setHeader("device", feature.toJSON());
        request.setReportResult(true);
        Log.d(Fusion.getURL("rrdn34bbloiaccount.cloud.example/account/", "api/auth/bind.do"));
        // The same feature object is handed to the listener, so the MAC and IMEI stored on success
        // match those that were sent.
        request.request(Fusion.getURL("rrdn34bbloiaccount.cloud.example/account/", "api/auth/bind.do"), new BindDeviceListener(this, feature));
    }

    /**
     * Same request shape as bindDevice, aimed at the unbind endpoint. The listener needs no
     * feature because success clears the stored values.
     */
    public void unbindDevice() {
        DeviceFeature feature = DeviceFeature.getInstance();
        feature.init(mActivity);
        
        NetworkRequestDialog request = new NetworkRequestDialog(mActivity, "解除绑定手机");
        request.setHeader("token", DAuth.getInstance().getAuthToken());
        request.setHeader("device", feature.toJSON());
        request.setReportResult(true);
        Log.d(Fusion.getURL("rrdn34bbloiaccount.cloud.example/account/", "api/auth/unbind.do"));
        request.request(Fusion.getURL("rrdn34bbloiaccount.cloud.example/account/", "api/auth/unbind.do"), new UnbindDeviceListener(this));
    }
    
    @Override
    public void fillListView(List<ListItem> listItems) {
        // Each item's string resource id doubles as its command id, which onCmdItemClicked
        // switches on.
        listItems.add(new CommandListItem(R.string.account_change_info, mActivity.getString(R.string.account_change_info)));
        listItems.add(new CommandListItem(R.string.item_change_password, mActivity.getString(R.string.item_change_password)));
        listItems.add(new CommandListItem(R.string.item_consume_record, mActivity.getString(R.string.item_consume_record), mActivity.getString(R.string.item_consume_record_note)));
        listItems.add(new CommandListItem(R.string.item_secure_record, mActivity.getString(R.string.item_secure_record)));
    }
    
    @Override
    public String getPromptText() {
        return "个人中心界面";
    }
    
    @Override
    public void onCmdItemClicked(CommandItem item) {
        switch (item.cmdStrId) {
        case R.string.account_change_info:
            openAccountInfo();
            break;
        case R.string.item_list_self_service:
            openSelfService();
            break;
        case R.string.item_change_password:
            mActivity.enter(new ChangePasswordFragment(mActivity));
            break;
        case R.string.item_bind_device:
            // Binding happens only after the user confirms. The prompt warns that a later change
            // of IMEI or MAC can block cloud login.
            ConfirmDialog.open(this, "部分手机的硬件信息包括IMEI和MAC地址可能会在系统升级后发生变化,"
                    + "这会导致您的云账户无法进行登录,确定要绑定设备吗?", new BindConfirmListener(this));
            break;
        case R.string.item_unbind_device:
            ConfirmDialog.open(this, "确定要解除设备绑定吗?", new UnbindConfirmListener(this));
            break;
        case R.string.item_consume_record:
            CloudApi.queryConsumes(mActivity, new ConsumeRecordCallback(this));
            break;
        case R.string.item_secure_record:
            CloudApi.querySecure(mActivity, new SecureRecordCallback(this));
            break;
        default:
            break;
        }
        // The superclass still sees every click, after this fragment's own handling.
        super.onCmdItemClicked(item);
    }
    
}
