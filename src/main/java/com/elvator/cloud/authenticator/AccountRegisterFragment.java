/*
 * Collects the details for a new cloud account in a list of command rows and submits them for
 * registration. Each row tap opens an input dialog or the gender picker, whose callback writes the
 * value into the shared DMAccount or passwordConfirm, rewrites that row's description and
 * refreshes the list. The register row checks the required fields in a fixed order and needs a
 * network before registerAccount runs. When the server returns both an account and a token, the
 * activity is handed the response with the login and password that were typed here.
 */
package com.elvator.cloud.authenticator;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.text.InputType;
import android.text.TextUtils;

import com.elvator.cloud.R;
import com.elvator.cloud.account.GenderPickerFragment;
import com.elvator.cloud.account.GenderSelectListener;
import com.elvator.cloud.api.response.AccountResponse;
import com.elvator.cloud.bean.DMAccount;
import com.elvator.cloud.enumerate.Gender;
import com.elvator.common.CommandItem;
import com.elvator.common.ListItem;
import com.elvator.support.Fusion;
import com.elvator.support.app.InputDialog;
import com.elvator.support.app.InputDialog.IInputHandler;
import com.elvator.support.app.InputValidator;
import com.elvator.support.ui.CommandListItem;
import com.elvator.support.ui.CommonListFragment;

import java.util.List;

public class AccountRegisterFragment extends CommonListFragment {

	/**
	 * The account being built; every input callback writes into it and registerAccount sends it
	 * without copying.
	 */
	final DMAccount account = new DMAccount();
	final AuthenticatorActivity activity;
	private final String applicant;
	/**
	 * Held outside DMAccount and only compared with the password at submit time; it is never sent
	 * to AccountApi.
	 */
	String passwordConfirm;

	public AccountRegisterFragment(AuthenticatorActivity activity, String applicant) {
		super(activity);
		this.activity = activity;
		this.applicant = applicant;
		// Gender starts as SECRET so fillListView can call getGender().getName() before the user
		// has picked anything.
		account.setGender(Gender.SECRET);
	}

	/**
	 * Clears a local account of this type, then sends the registration; the result comes back
	 * through AuthResponseCallback.
	 */
	void registerAccount() {
		AccountManager accountManager = AccountManager.get(mActivity);
		Account[] accounts = accountManager.getAccountsByType("com.elvator.account");
		// Only the first account of this type is removed, and its callback is empty, so the
		// registration request goes out without waiting for the removal to finish.
		if(accounts != null && accounts.length > 0) {
			// 注册新用户前先删除已有的账户
			accountManager.removeAccount(accounts[0], new AccountManagerCallback<Boolean>() {
				@Override
				public void run(AccountManagerFuture<Boolean> future) {
				}
			}, null);
		}
		AccountApi.registerAccount(mActivity, account, applicant,
				new AuthResponseCallback() {
					@Override
					public void onAuthResponse(AccountResponse response) {
						// A login happens only when both an account and a non-empty token come
						// back; any other response is just shown as a toast.
						if(response.getAccount() != null && !Fusion.isEmpty(response.getToken())) {
							// 返回了账户和令牌时，使用注册时填写的用户名和密码登录
							activity.onAuthResult(response, account.getLogin(), account.getPasswd());
						}
						// Runs on every response, so the user sees the server's message whether or
						// not a login took place.
						Fusion.toast(mActivity, response.getResult());
					}
				});
	}

	/**
	 * Rows are added in a fixed order, and empty fields show the not-entered placeholder; both
	 * password rows show only whether something was entered, never the value.
	 */
	@Override
	public void fillListView(List<ListItem> cmdItemList) {
		cmdItemList.add(new CommandListItem(R.string.account_loginname, mActivity.getString(R.string.account_loginname),
				Fusion.isEmpty(account.getLogin()) ? "未输入" : account.getLogin())); // 用户名
		cmdItemList.add(new CommandListItem(R.string.account_password, mActivity.getString(R.string.account_password), 
				Fusion.isEmpty(account.getPasswd()) ? "未输入" : "已输入")); // 密码
		cmdItemList.add(new CommandListItem(R.string.account_password_confirm, mActivity.getString(R.string.account_password_confirm), 
				Fusion.isEmpty(passwordConfirm) ? "未输入" : "已输入")); // 确认密码
		cmdItemList.add(new CommandListItem(R.string.account_name, mActivity.getString(R.string.account_name),
				Fusion.isEmpty(account.getName()) ? "未输入" : account.getName())); // 姓名
		cmdItemList.add(new CommandListItem(R.string.account_nickname, mActivity.getString(R.string.account_nickname), 
				Fusion.isEmpty(account.getNickname()) ? "未输入" : account.getNickname())); // 昵称
		cmdItemList.add(new CommandListItem(R.string.account_tel_number, mActivity.getString(R.string.account_tel_number),
				Fusion.isEmpty(account.getTel()) ? "未输入" : account.getTel())); // 电话
		cmdItemList.add(new CommandListItem(R.string.account_identity, mActivity.getString(R.string.account_identity), 
				Fusion.isEmpty(account.getIdentify()) ? "未输入" : account.getIdentify())); // 身份证号码
		cmdItemList.add(new CommandListItem(R.string.account_gender, mActivity.getString(R.string.account_gender),
				account.getGender().getName()));
		cmdItemList.add(new CommandListItem(R.string.account_remark, mActivity.getString(R.string.account_remark), 
				Fusion.isEmpty(account.getRemark()) ? "未输入" : account.getRemark())); // 个性签名
		// The register row has no description; tapping it triggers the validation in
		// onCmdItemClicked.
		cmdItemList.add(new CommandListItem(R.string.account_action_register, mActivity.getString(R.string.account_action_register))); // 立即注册
	}

	@Override
	public String getPromptText() {
		return "点明云账户注册界面";
	}

	/**
	 * Asks for confirmation on back only when one of these six text fields holds input; gender,
	 * remark and the password confirmation are not checked.
	 */
	@Override
	public boolean isBackConfirm() {
		return !Fusion.isEmpty(account.getLogin()) 
				|| !Fusion.isEmpty(account.getPasswd())
				|| !Fusion.isEmpty(account.getNickname())
				|| !Fusion.isEmpty(account.getName())
				|| !Fusion.isEmpty(account.getTel())
				|| !Fusion.isEmpty(account.getIdentify());
	}
	
	/**
	 * Each input handler sets the field, then sets cmdItem.cmdDes with the same placeholder rule
	 * as fillListView, then refreshes, so the row matches what a rebuilt list would show.
	 */
	@Override
	public void onCmdItemClicked(final CommandItem cmdItem) {
		switch(cmdItem.cmdStrId) {
		case R.string.account_loginname:
			InputDialog.openInput(this, "请使用您的手机号码进行注册", getPromptText(),
					account.getLogin(), InputType.TYPE_CLASS_PHONE, new InputValidator(6, 20, false),
					new IInputHandler() {
						@Override
						public void onInput(String text) {
							account.setLogin(text);
							cmdItem.cmdDes = Fusion.isEmpty(account.getLogin()) ? "未输入" : account.getLogin();
							refreshModel();
						}
					});
			break;
		case R.string.account_password:
			// The dialog opens blank instead of showing the stored password, and adding the two
			// InputType constants combines their distinct flag bits into a password text field.
			InputDialog.openInput(this, "请输入您的点明账户密码", getPromptText(),
					"", InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD, new InputValidator(6, 20, false),
					new IInputHandler() {
						@Override
						public void onInput(String text) {
							account.setPasswd(text);
							cmdItem.cmdDes = Fusion.isEmpty(account.getPasswd()) ? "未输入" : "已输入";
							refreshModel();
						}
					});
			break;
		case R.string.account_password_confirm:
			InputDialog.openInput(this, "请再一次输入您的点明账户密码", getPromptText(),
					"", InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD, new InputValidator(6, 20, false),
					new IInputHandler() {
						@Override
						public void onInput(String text) {
							passwordConfirm = text;
							cmdItem.cmdDes = Fusion.isEmpty(passwordConfirm) ? "未输入" : "已输入";
							refreshModel();
						}
					});
			break;
		case R.string.account_nickname:
			InputDialog.openInput(this, "请输入您的昵称,注意之后昵称修改将要消耗您的钻石,请您慎重决定您的昵称", getPromptText(),
					account.getNickname(), InputType.TYPE_CLASS_TEXT, new InputValidator(2, 12, false),
					new IInputHandler() {
						@Override
						public void onInput(String text) {
							account.setNickname(text);
							cmdItem.cmdDes = Fusion.isEmpty(account.getNickname()) ? "未输入" : account.getNickname();
							refreshModel();
						}
					});
			break;
		case R.string.account_name:
			InputDialog.openInput(this, "请输入您的真实姓名", getPromptText(),
					account.getName(), InputType.TYPE_CLASS_TEXT, new InputValidator(2, 8, false),
					new IInputHandler() {
						@Override
						public void onInput(String text) {
							account.setName(text);
							cmdItem.cmdDes = Fusion.isEmpty(account.getName()) ? "未输入" : account.getName();
							refreshModel();
						}
					});
			break;
		case R.string.account_gender:
			// The picker is a separate fragment, and its listener updates the account and the row
			// the same way the text dialogs do.
			GenderPickerFragment genderSelector = new GenderPickerFragment(mActivity, new GenderSelectListener() {
				@Override
				public void onGenderSelected(Gender gender) {
					account.setGender(gender);
					cmdItem.cmdDes = gender.getName();
					refreshModel();
				}
			});
			mActivity.enter(genderSelector);
			break;
		case R.string.account_tel_number:
			InputDialog.openInput(this, "请输入您手机号码,手机号码主要在客服人员联系您时使用", getPromptText(),
					account.getTel(), InputType.TYPE_CLASS_PHONE, new InputValidator(6, 16, false),
					new IInputHandler() {
						@Override
						public void onInput(String text) {
							account.setTel(text);
							cmdItem.cmdDes = Fusion.isEmpty(account.getTel()) ? "未输入" : account.getTel();
							refreshModel();
						}
					});
			break;
		case R.string.account_identity:
			InputDialog.openInput(this, "请输入您身份证号码, 需要使用您的身份证重置密码", getPromptText(),
					account.getIdentify(), InputType.TYPE_CLASS_TEXT, new InputValidator(14, 18, false),
					new IInputHandler() {
						@Override
						public void onInput(String text) {
							account.setIdentify(text);
							cmdItem.cmdDes = Fusion.isEmpty(account.getIdentify()) ? "未输入" : account.getIdentify();
							refreshModel();
						}
					});
			break;
		case R.string.account_remark:
			InputDialog.openInput(this, "请输入您的个性签名,签名将在点明圈和点明游戏中展示", getPromptText(),
					account.getRemark(), InputType.TYPE_CLASS_TEXT, new InputValidator(0, 40, false),
					new IInputHandler() {
						@Override
						public void onInput(String text) {
							account.setRemark(text);
							cmdItem.cmdDes = Fusion.isEmpty(account.getRemark()) ? "未输入" : account.getRemark();
							refreshModel();
						}
					});
			break;
		// Checks run in order and the first failure toasts and stops, for example an empty
		// nickname is reported before a password mismatch; name, phone and remark are optional.
		case R.string.account_action_register:
			if(Fusion.isEmpty(account.getLogin())) {
				Fusion.toast(mActivity, "您必须填写" + mActivity.getString(R.string.account_loginname));
				break;
			}
			// A login such as "138-0000" fails here because it contains a non-digit character.
			if(!TextUtils.isDigitsOnly(account.getLogin())) {
				Fusion.toast(mActivity, "请使用手机号码作为用户名");
				break;
			}
			if(Fusion.isEmpty(account.getPasswd())) {
				Fusion.toast(mActivity, "您必须填写用户密码");
				break;
			}
			if(Fusion.isEmpty(passwordConfirm)) {
				Fusion.toast(mActivity, "您必须再次输入用户密码");
				break;
			}
			if(Fusion.isEmpty(account.getNickname())) {
				Fusion.toast(mActivity, "您必须输入您的昵称");
				break;
			}
			// Both values are known to be non-empty at this point, so calling equals on the
			// password is reached only with real input.
			if(!account.getPasswd().equals(passwordConfirm)) {
				Fusion.toast(mActivity, "您两次输入的密码不一致");
				break;
			}
			if(Fusion.isEmpty(account.getIdentify())) {
				Fusion.toast(mActivity, "请输入您的身份证号码,方便以后重置您的密码");
				break;
			}
			// A network type above -1 is treated as having a connection.
			if(Fusion.getNetworkType(mActivity) > -1) {
				registerAccount();
			} else {
				Fusion.toast(mActivity, "您当前似乎没有可用的网络,请打开数据网络后再试");
			}
			break;
		}
	}
}
