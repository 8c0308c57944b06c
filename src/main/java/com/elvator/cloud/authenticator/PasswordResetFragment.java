/*
 * Resets the password of a cloud account from a login name and an identity number, both entered
 * through list rows. Submitting queries the matching accounts, and handleQueryResponse picks the
 * path from the result. An error code or an empty list is spoken. Several accounts open
 * AccountPasswordResetFragment so one can be chosen. Exactly one account is reset directly by its
 * user id.
 */
package com.elvator.cloud.authenticator;

import android.text.InputType;

import com.elvator.cloud.R;
import com.elvator.cloud.api.response.AccountQueryResponse;
import com.elvator.cloud.api.response.AccountResponse;
import com.elvator.cloud.bean.DMRemoteAccount;
import com.elvator.common.CommandItem;
import com.elvator.common.ListItem;
import com.elvator.support.Fusion;
import com.elvator.support.Log;
import com.elvator.support.app.InputDialog;
import com.elvator.support.app.InputDialog.IInputHandler;
import com.elvator.support.app.InputValidator;
import com.elvator.support.ui.CommandListItem;
import com.elvator.support.ui.CommonListFragment;

import java.util.List;

public class PasswordResetFragment extends CommonListFragment {
	
	final AuthenticatorActivity activity;
	String loginName;
	/**
	 * Read again by handleQueryResponse when the query result arrives, so it is the value held at
	 * that moment that gets used.
	 */
	String identityNumber;
	
	public PasswordResetFragment(AuthenticatorActivity activity, String userName) {
		super(activity);
		this.activity = activity;
		this.loginName = userName;
	}
	
	/**
	 * Only code 200 is treated as success; any other code has its result text spoken.
	 */
	final void handleQueryResponse(AccountQueryResponse response) {
		Log.d(response.toString());
		if(response.getCode() == 200) {
			List<DMRemoteAccount> accounts = response.getAccounts();
			if(Fusion.isEmpty(accounts)) {
				Fusion.syncForceTTS(response.getResult());
			} else if(accounts.size() > 1) {
				Fusion.syncForceTTS("您名下有" + accounts.size() + "个云账户可以使用,请选择一个进行密码重置");
				mActivity.enter(new AccountPasswordResetFragment(activity, accounts, identityNumber));
			} else {
				// The single match is reset right away without asking the user to confirm it.
				resetPasswordByUserId(accounts.get(0).getUserInfoId(), identityNumber);
			}
		} else {
			Fusion.syncForceTTS(response.getResult());
		}
	}
	
	void resetPasswordByUserId(int userId, String identityNumber) {
		AccountApi.resetPassword(activity, userId, identityNumber, new AuthResponseCallback() {
			@Override
			public void onAuthResponse(AccountResponse accountResponse) {
				Fusion.toast(activity, accountResponse.getResult());
			}
		});
	}
	
	/**
	 * The callback ignores the identityNumber parameter; handleQueryResponse uses the field
	 * instead.
	 */
	void resetPassword(String userName, final String identityNumber) {
		AccountApi.acquireAccounts(activity, userName, null, identityNumber, new AccountQueryCallback() {
			@Override
			public void onAccountQueryResponse(AccountQueryResponse response) {
				handleQueryResponse(response);
			}
		});
	}
	
	/**
	 * The login row starts out showing the user name passed to the constructor, or the not-entered
	 * placeholder if it is empty.
	 */
	@Override
	public void fillListView(List<ListItem> cmdItemList) {
		cmdItemList.add(new CommandListItem(R.string.account_id, mActivity.getString(R.string.account_id),
				Fusion.isEmpty(loginName) ? "未输入" : loginName)); // 用户名
		cmdItemList.add(new CommandListItem(R.string.account_identity, mActivity.getString(R.string.account_identity), 
				Fusion.isEmpty(identityNumber) ? "未输入" : identityNumber)); // 身份证号码
		cmdItemList.add(new CommandListItem(R.string.account_action_reset_password, mActivity.getString(R.string.account_action_reset_password))); // 重置密码
	}

	@Override
	public String getPromptText() {
		return "点明密码重设界面";
	}
	
	@Override
	public void onCmdItemClicked(final CommandItem cmdItem) {
		switch(cmdItem.cmdStrId) {
		case R.string.account_id:
			InputDialog.openInput(this, "请输入您的点明账户登录名", getPromptText(),
					loginName, InputType.TYPE_CLASS_PHONE, new InputValidator(6, 20, false),
					new IInputHandler() {
						@Override
						public void onInput(String text) {
							loginName = text;
							cmdItem.cmdDes = Fusion.isEmpty(loginName) ? "未输入" : loginName;
							refreshModel();
						}
					});
			break;
		case R.string.account_identity:
			InputDialog.openInput(this, "请输入您的身份证号码", getPromptText(),
					identityNumber, InputType.TYPE_CLASS_TEXT, new InputValidator(10, 18, false),
					new IInputHandler() {
						@Override
						public void onInput(String text) {
							identityNumber = text;
							cmdItem.cmdDes = Fusion.isEmpty(identityNumber) ? "未输入" : identityNumber;
							refreshModel();
						}
					});
			break;
		// Both fields must be non-empty and a network must be reported before the query is sent.
		case R.string.account_action_reset_password:
			if(Fusion.isEmpty(loginName)) {
				Fusion.toast(mActivity, "您必须填写用户名");
				break;
			}
			if(Fusion.isEmpty(identityNumber)) {
				Fusion.toast(mActivity, "您必须填写身份证号码");
				break;
			}
			if(Fusion.getNetworkType(mActivity) > -1) {
				resetPassword(loginName, identityNumber);
			} else {
				Fusion.toast(mActivity, "您当前似乎没有可用的网络,请打开数据网络后再试");
			}
			break;
		}
	}
}
