/*
 * Shows an editable list of the account's fields and routes each row tap to an input dialog, the
 * gender picker, a spoken refusal or a consumption query. Every input handler writes the new value
 * straight into the shared account object, updates the tapped row's description and refreshes the
 * list. Nothing reaches the server until a save, which asks for the password and hands the whole
 * edited account to the update call in PasswordInputHandler.
 */
package com.elvator.cloud.account;

import android.text.InputType;

import com.elvator.cloud.IdCardValidator;
import com.elvator.cloud.R;
import com.elvator.cloud.api.CloudApi;
import com.elvator.cloud.api.IdCardVerifier;
import com.elvator.cloud.bean.DMAccount;
import com.elvator.cloud.enumerate.Gender;
import com.elvator.common.CommandItem;
import com.elvator.common.ListItem;
import com.elvator.support.Fusion;
import com.elvator.support.app.InputDialog;
import com.elvator.support.app.InputValidator;
import com.elvator.support.ui.CommandListItem;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.CommonListFragment;

import java.util.List;

public class AccountEditFragment extends CommonListFragment {
    /**
     * Shared with every handler created here, and those handlers change it directly; the
     * constructor also changes it by defaulting a null gender.
     */
    final DMAccount account;

    public AccountEditFragment(CommonListActivity activity, DMAccount account) {
        super(activity);
        this.account = account;
        // Defaulting here lets fillListView call getGender().getName() without a null check.
        if (account.getGender() == null) {
            account.setGender(Gender.SECRET);
        }
    }

    /**
     * Checks run in order: login, then nickname, then network, so a blank nickname stops the save
     * before the network is tested. Only when all pass does the password dialog open, and its
     * handler performs the update.
     */
    private void saveChanges() {
        if (Fusion.isEmpty(account.getLogin())) {
            Fusion.toast(mActivity, "您必须填写用户名");
        } else if (Fusion.isEmpty(account.getNickname())) {
            Fusion.toast(mActivity, "您必须输入您的昵称");
        } else if (Fusion.getNetworkType(mActivity) > -1) {
            // The dialog starts empty and masks the typed text; PasswordInputHandler stores the
            // password on the account and sends the update.
            InputDialog.openInput(this, "请输入您的密码,以保存您所做的修改", getPromptText(), "",
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                    new InputValidator(6, 20, false), new PasswordInputHandler(this));
        } else {
            Fusion.toast(mActivity, "您当前似乎没有可用的网络,请打开数据网络后再试");
        }
    }

    @Override
    public boolean isMenuAttached() {
        return true;
    }

    @Override
    public String getHelpText() {
        return "在笔记的每一项内容均填写合法后,点击保存修改个人信息,部分信息的修改有限制";
    }

    @Override
    public String getPromptText() {
        // The warning prompt is used when the number is empty or its length is outside 14 to 18;
        // for example 15 characters give the plain prompt and 13 give the warning.
        if (Fusion.isEmpty(account.getIdentify())
                || account.getIdentify().length() < 14
                || account.getIdentify().length() > 18) {
            return "个人信息修改界面,您的身份证信息不完整,请尽快完善您的身份证信息";
        }
        return "个人信息修改界面";
    }

    @Override
    public void onCmdItemClicked(CommandItem cmdItem) {
        // Cases key on the row's string-resource id; an id with no case does nothing.
        switch (cmdItem.cmdStrId) {
            case R.string.account_diamon:
                // The reply goes to ConsumeQueryCallback, which speaks it and may open the
                // consumption log.
                CloudApi.queryConsumes(mActivity, new ConsumeQueryCallback(this));
                break;
            case R.string.account_action_save:
                saveChanges();
                break;
            case R.string.account_name:
                InputDialog.openInput(this, "请输入您的真实姓名", getPromptText(), account.getName(), InputType.TYPE_CLASS_TEXT,
                        new InputValidator(2, 8, false), new NameInputHandler(this, cmdItem));
                break;
            case R.string.account_nickname:
                // Only the balance held on the account is checked: 9 diamonds gives a spoken
                // refusal, 10 opens the dialog. No diamonds are deducted here.
                if (account.getDiamond() < 10) {
                    Fusion.syncTTS("您当前的钻石不够修改昵称");
                } else {
                    InputDialog.openInput(this, "请输入您的昵称,注意昵称修改将要消耗您10个钻石", getPromptText(), account.getNickname(), InputType.TYPE_CLASS_TEXT,
                            new InputValidator(2, 12, false), new NicknameInputHandler(this, cmdItem));
                }
                break;
            case R.string.account_loginname:
                // The login row only speaks a refusal, so the login cannot be changed from this
                // screen.
                Fusion.syncTTS("不允许修改用户名");
                break;
            case R.string.account_gender:
                // The picker is pushed as a new screen; GenderSelectHandler writes the choice
                // back, and the picker's row listener navigates back.
                mActivity.enter(new GenderPickerFragment(mActivity, new GenderSelectHandler(this, cmdItem)));
                break;
            case R.string.account_tel_number:
                InputDialog.openInput(this, "请输入您联系方式", getPromptText(), account.getTel(), InputType.TYPE_CLASS_PHONE,
                        new InputValidator(6, 16, false), new TelInputHandler(this, cmdItem));
                break;
            case R.string.account_identity:
                // The identity field uses the shared IdCardValidator rather than a length-bounded
                // InputValidator.
                InputDialog.openInput(this, "请输入您身份证号码, 您需要使用身份证重置密码", getPromptText(), account.getIdentify(), InputType.TYPE_CLASS_TEXT,
                        IdCardValidator.instance, new IdentityInputHandler(this, cmdItem));
                break;
            case R.string.account_remark:
                InputDialog.openInput(this, "请输入您的个性签名,签名将在云帆圈和云帆游戏中展示", getPromptText(), account.getRemark(), InputType.TYPE_CLASS_TEXT,
                        new InputValidator(0, 40, false), new RemarkInputHandler(this, cmdItem));
                break;
            default:
                break;
        }
    }

    @Override
    public void onRightFling() {
        saveChanges();
    }

    @Override
    public void fillListView(List<ListItem> list) {
        // An empty result means the stored identity number is valid
        String errorInfo = IdCardVerifier.verify(account.getIdentify());
        // The login row is an AccountIdItem, which reports itself as not clickable; empty fields
        // in this and the following rows show a fixed placeholder.
        list.add(new AccountIdItem(this, R.string.account_id, mActivity.getString(R.string.account_id),
                Fusion.isEmpty(account.getLogin()) ? "未输入" : account.getLogin()));
        list.add(new CommandListItem(R.string.account_nickname, mActivity.getString(R.string.account_nickname),
                Fusion.isEmpty(account.getNickname()) ? "未输入" : account.getNickname()));
        list.add(new CommandListItem(R.string.account_name, mActivity.getString(R.string.account_name),
                Fusion.isEmpty(account.getName()) ? "未输入" : account.getName()));
        list.add(new CommandListItem(R.string.account_tel_number, mActivity.getString(R.string.account_tel_number),
                Fusion.isEmpty(account.getTel()) ? "未输入" : account.getTel()));
        if (!Fusion.isEmpty(errorInfo)) {
            list.add(new CommandListItem(R.string.account_identity, mActivity.getString(R.string.account_identity), "没有提供身份证或者身份证号码格式错误"));
        } else {
            // Only the first six characters are shown, followed by a masking marker. This row is
            // built with IdentityClickListener and no command id, so taps only speak a support
            // notice.
            list.add(new CommandListItem(mActivity.getString(R.string.account_identity), account.getIdentify().substring(0, 6) + "隐藏",
                    new IdentityClickListener(this)));
        }
        list.add(new CommandListItem(R.string.account_gender, mActivity.getString(R.string.account_gender), account.getGender().getName()));
        list.add(new CommandListItem(R.string.account_remark, mActivity.getString(R.string.account_remark),
                Fusion.isEmpty(account.getRemark()) ? "未输入" : account.getRemark()));
        // The diamond row shows the balance as a number; tapping it runs the consumption query.
        list.add(new CommandListItem(R.string.account_diamon, mActivity.getString(R.string.account_diamon), String.valueOf(account.getDiamond())));
        list.add(new CommandListItem(R.string.account_action_save, mActivity.getString(R.string.account_action_save)));
    }
}
