/*
 * A list screen for signing in to the cloud service. fillListView builds five command rows, and
 * onCmdItemClicked opens input dialogs that store the login and password in fields and update the
 * row text. The login row starts doLogin, which sends the credentials to
 * AccountApi.acquireAccounts. handleQueryResponse then routes the result by account count: with
 * none it speaks the server message, with several it opens AccountSelectFragment carrying the same
 * credentials, and with one it goes straight to loginWithAccount. The login text is reloaded from
 * default shared preferences under "login", while the password exists only in this fragment's
 * field.
 */
package com.elvator.cloud.authenticator;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.InputType;

import com.alibaba.fastjson.JSON;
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
import com.elvator.support.faq.Faq;
import com.elvator.support.faq.FaqList;
import com.elvator.support.file.FileUtil;
import com.elvator.support.ui.CommandListItem;
import com.elvator.support.ui.CommonListFragment;

import java.util.List;

public class AccountLoginFragment extends CommonListFragment
{
	/**
	 * Kept as the concrete AuthenticatorActivity so that onAuthResult can be called and the
	 * activity can be handed to follow-on fragments; general calls go through the superclass's
	 * mActivity.
	 */
	final AuthenticatorActivity activity;
	String login;
	String password;
	SharedPreferences preferences;
	
	public AccountLoginFragment(AuthenticatorActivity activity)
	{
		super(activity);
		this.activity = activity;
		
		preferences = PreferenceManager.getDefaultSharedPreferences(activity);
	}
	
	/**
	 * Removes the first stored account of type "com.elvator.account", then queries the server
	 * with the entered credentials. The removal callback is empty, so the query starts without
	 * waiting for the removal to finish.
	 */
	private void doLogin()
	{
		AccountManager accountManager = AccountManager.get(mActivity);
		Account[] cloudAccounts = accountManager.getAccountsByType("com.elvator.account");
		if (cloudAccounts != null && cloudAccounts.length > 0)
		{	// 先清除本机已保存的账户
			accountManager.removeAccount(cloudAccounts[0], new AccountManagerCallback<Boolean>()
			{
				@Override
				public void run(AccountManagerFuture<Boolean> future)
				{
				}
			}, null);
		}

		AccountApi.acquireAccounts(mActivity, login, password, null, new AccountQueryCallback()
		{
			@Override
			public void onAccountQueryResponse(AccountQueryResponse response)
			{
				handleQueryResponse(response);
			}
		});
	}
	
	/**
	 * Only code 200 counts as success, and any other code just speaks response.getResult(). With 3
	 * accounts the user hears the count and picks one on AccountSelectFragment. With exactly 1
	 * account the selection step is skipped, and an empty list also speaks the server's result
	 * text.
	 */
	private void handleQueryResponse(AccountQueryResponse response)
	{
		Log.d(response.toString());
		int code = response.getCode();
		Log.d("code=" + code);
		if (code == 200)
		{
			List<DMRemoteAccount> accounts = response.getAccounts();
			if (Fusion.isEmpty(accounts))
			{
				Log.d("您名下有0个云账户可以使用,请选择一个进行登录");
				Fusion.syncForceTTS(response.getResult());
			}
			else if (accounts.size() > 1)
			{
				Fusion.syncForceTTS("您名下有" + accounts.size() + "个云账户可以使用,请选择一个进行登录");
				mActivity.enter(new AccountSelectFragment(activity, accounts, login, password));
			}
			else
			{
				loginWithAccount(accounts.get(0));
			}
		}
		else
		{
			Fusion.syncForceTTS(response.getResult());
		}
	}
	
	/**
	 * The account is identified to the server by its userInfoId converted to a string.
	 * onAuthResult runs only when the response has both an account and a non-empty token, but the
	 * result message is spoken in either case.
	 */
	void loginWithAccount(DMRemoteAccount cloudAccount)
	{
		AccountApi.verifyAccount(mActivity, //
			String.valueOf(cloudAccount.getUserInfoId()), login, password, false, new AuthResponseCallback()
			{
				@Override
				public void onAuthResponse(AccountResponse response)
				{
					if (response.getAccount() != null && !Fusion.isEmpty(response.getToken()))
						activity.onAuthResult(response, login, password);
					Fusion.syncTTS(response.getResult());
				}
			});
	}
	
	@Override
	public void fillListView(List<ListItem> items)
	{
		// login is re-read from the stored preference on every fill, replacing whatever the field
		// held. The password is never stored, so its row shows only whether one has been entered.
		login = preferences.getString("login", "");
		items.add(new CommandListItem(R.string.account_loginname, //
				mActivity.getString(R.string.account_loginname), //
				Fusion.isEmpty(login) ? "未输入" : login));
		items.add(new CommandListItem(R.string.account_password, //
				mActivity.getString(R.string.account_password), //
				Fusion.isEmpty(password) ? "未输入" : "已输入"));
		items.add(new CommandListItem(R.string.account_action_login, //
				mActivity.getString(R.string.account_action_login)));
		items.add(new CommandListItem(R.string.account_list_forget_password, //
				mActivity.getString(R.string.account_list_forget_password), //
				mActivity.getString(R.string.account_list_forget_password_note)));
		items.add(new CommandListItem(R.string.account_list_help_account, //
				mActivity.getString(R.string.account_list_help_account)));
	}
	
	@Override
	public String getHelpText()
	{
		return "云服务登录界面,点击帮助了解更多关于登录云服务的信息";
	}
	
	@Override
	public String getPromptText()
	{
		return "云服务登录界面";
	}
	
	@Override
	public void onCmdItemClicked(final CommandItem cmdItem)
	{
		switch (cmdItem.cmdStrId)
		{
		// Both input dialogs validate with InputValidator(6, 20, false). After input, the row's
		// cmdDes is changed in place and refreshModel redraws it.
		case R.string.account_loginname:
			InputDialog.openInput(this, "请输入您购买软件时注册的手机号码", login, InputType.TYPE_CLASS_PHONE, //
					new InputValidator(6, 20, false), new IInputHandler()
					{
						@Override
						public void onInput(String newValue)
						{
							login = newValue;
							cmdItem.cmdDes = Fusion.isEmpty(login) ? "未输入" : login;
							refreshModel();
						}
					});
			break;
		case R.string.account_password:
			// The password dialog always opens empty rather than showing the current value.
			InputDialog.openInput(this, "请输入您的密码", "", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, new InputValidator(6, 20, false), //
					new IInputHandler()
					{
						@Override
						public void onInput(String newValue)
						{
							password = newValue;
							cmdItem.cmdDes = Fusion.isEmpty(password) ? "未输入" : "已输入";
							refreshModel();
						}
					});
			break;
		case R.string.account_action_login:
			// An empty login or password is rejected with a spoken message before the network is
			// checked.
			if (Fusion.isEmpty(login))
			{
				Fusion.syncTTS("用户名不能为空");
				return;
			}
			if (Fusion.isEmpty(password))
			{
				Fusion.syncTTS("密码不能为空");
				return;
			}
			
			// A network type of -1 is treated as having no connection.
			if (Fusion.getNetworkType(mActivity) > -1)
				doLogin();
			else
				Fusion.toast(mActivity, "您当前似乎没有可用的网络,请打开数据网络后再试");
			break;
		case R.string.account_list_forget_password:
			mActivity.enter(new PasswordResetFragment(activity, login));
			break;
		// Help comes from the text FileUtil.getContent returns for "faq", parsed as a JSON array
		// of Faq. If reading or parsing throws, or the text or list is empty, control falls
		// through to the spoken failure message. The break inside the try leaves the switch only
		// after FaqList has been entered.
		case R.string.account_list_help_account:
			try
			{
				String faqString = FileUtil.getContent(activity, "faq");
				if (!Fusion.isEmpty(faqString))
				{
					List<Faq> faqs = JSON.parseArray(faqString, Faq.class);
					if (!Fusion.isEmpty(faqs))
					{
						activity.enter(new FaqList(activity, faqs));
						break;
					}
				}
			}
			catch (Exception e)
			{
			}
			Fusion.syncTTS("无法获取帮助信息");
			break;
		default:
			break;
		}
	}
}
