/*
 * Builds the settings screen: links to the option, about, share, VIP purchase and policy pages,
 * plus the login, logout and account-deletion flows. Every change in login state goes through
 * refreshUserState. It re-reads CacheUtils to show or hide the user ID, logout, deletion and VIP
 * rows, and to pick the avatar and the user-type label. It runs on each onResume and from the
 * dialog callbacks after login, logout or account cancellation, so the screen follows state
 * changed here or while other screens were in front.
 */
package com.xinlan.imageeditlibrary.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.gzhm.earthdt.R;
import com.xinlan.ad.net.CacheUtils;
import com.xinlan.ad.net.constants.FeatureEnum;
import com.xinlan.imageeditlibrary.widget.dialog.CancelAccountDialog;
import com.xinlan.imageeditlibrary.widget.dialog.ConfirmDialog;
import com.xinlan.imageeditlibrary.widget.dialog.LoginPromptDialog;
import com.xinlan.imageeditlibrary.databinding.FragmentSettingBinding;
import com.xinlan.imageeditlibrary.ui.activity.AboutActivity;
import com.xinlan.imageeditlibrary.ui.activity.BuyVipActivity;
import com.xinlan.imageeditlibrary.ui.activity.OptionActivity;
import com.xinlan.imageeditlibrary.ui.activity.PolicyActivity;
import com.xinlan.imageeditlibrary.ui.activity.ShareAppActivity;

public class SettingFragment extends BaseFragment<FragmentSettingBinding> {

    @Override
    public int getLayoutId(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_setting;
    }

    /**
     * Deletion takes two steps: ConfirmDialog warns first, and only its confirm opens
     * CancelAccountDialog. That dialog's cancelled callback refreshes the screen.
     */
    private void onDeleteAccountClick(View v) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setMessage("确定注销该账号吗？\n注销后将会清除该账号所有数据！");
        dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                CancelAccountDialog cancelDialog = new CancelAccountDialog(context);
                cancelDialog.setOnCancelledListener(() -> refreshUserState());
                cancelDialog.show();
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    /**
     * Does nothing when already logged in; refreshUserState also disables llLogin in that state.
     */
    private void onLoginClick(View v) {
        if (!CacheUtils.isLogin()) {
            LoginPromptDialog loginDialog = new LoginPromptDialog(context);
            loginDialog.setOnLoginListener(() -> refreshUserState());
            loginDialog.show();
        }
    }

    /**
     * Same login prompt as onLoginClick, reached through the user-type label, which reads
     * "点击注册/登录" while logged out.
     */
    private void onUserNameClick(View v) {
        if (!CacheUtils.isLogin()) {
            LoginPromptDialog loginDialog = new LoginPromptDialog(context);
            loginDialog.setOnLoginListener(() -> refreshUserState());
            loginDialog.show();
        }
    }

    private void onOptionClick(View v) {
        context.startActivity(new Intent(context, OptionActivity.class));
    }

    private void onPrivacyPolicyClick(View v) {
        // The integer selects the page PolicyActivity opens; this screen uses 1, 2, 4 and 5 for
        // its four policy rows.
        PolicyActivity.startIntent(context, 2);
    }

    private void onUserAgreementClick(View v) {
        PolicyActivity.startIntent(context, 1);
    }

    private void onAboutClick(View v) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    private void onShareClick(View v) {
        context.startActivity(new Intent(context, ShareAppActivity.class));
    }

    private void onCopyrightClick(View v) {
        PolicyActivity.startIntent(getActivity(), 4);
    }

    private void onChildrenPolicyClick(View v) {
        PolicyActivity.startIntent(getActivity(), 5);
    }

    private void onLogoutClick(View v) {
        // While logged out this row acts as a login entry. Otherwise it asks for confirmation
        // before logging out.
        if (!CacheUtils.isLogin()) {
            LoginPromptDialog loginDialog = new LoginPromptDialog(context);
            loginDialog.setOnLoginListener(() -> refreshUserState());
            loginDialog.show();
        } else {
            ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.setMessage("是否退出登录状态？");
            dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    Toast.makeText(context, "已退出登录", Toast.LENGTH_SHORT).show();
                    // exitLogin must run before refreshUserState so the refresh reads the
                    // logged-out state.
                    CacheUtils.exitLogin();
                    refreshUserState();
                }

                @Override
                public void onCancel() {

                }
            });
            dialog.show();
        }
    }

    /**
     * Reached after a login started from the VIP row. The refresh runs first so this screen
     * already shows the new login when the purchase page opens over it.
     */
    private void openBuyVip() {
        refreshUserState();
        context.startActivity(new Intent(context, BuyVipActivity.class));
    }

    private void refreshUserState() {
        // getLoginData is only dereferenced when isLogin is true.
        binding.tvUserId.setText(CacheUtils.isLogin() ? "ID:" + CacheUtils.getLoginData().getUserName() : "");
        binding.tvUserId.setVisibility(CacheUtils.isLogin() ? View.VISIBLE : View.GONE);
        binding.llDeleteAccount.setVisibility(CacheUtils.isLogin() ? View.VISIBLE : View.GONE);
        binding.llLogout.setVisibility(CacheUtils.isLogin() ? View.VISIBLE : View.GONE);
        // VIP row visibility depends on isNeedPay alone, not on login.
        binding.llVip.setVisibility(CacheUtils.isNeedPay() ? View.VISIBLE : View.GONE);
        binding.llLogin.setEnabled(!CacheUtils.isLogin());
        // Three cases: logged out gives the unlogged image; logged in with MAP_VR access gives the
        // VIP image; logged in without it gives the normal image. The label below follows the same
        // rule.
        binding.ivAvatar.setImageResource(CacheUtils.isLogin() ? (CacheUtils.canUse(FeatureEnum.MAP_VR) ? R.mipmap.setting_vip_user : R.mipmap.setting_normal) : R.mipmap.setting_unlogin);
        binding.tvUserType.setText(CacheUtils.isLogin() ? (CacheUtils.canUse(FeatureEnum.MAP_VR) ? "VIP用户" : "普通用户") : "点击注册/登录");
    }

    private void onVipClick(View v) {
        // Logged-out users get a toast and a login prompt, and a successful login goes straight on
        // to the purchase page through openBuyVip.
        if (CacheUtils.isLogin()) {
            context.startActivity(new Intent(context, BuyVipActivity.class));
        } else {
            Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
            LoginPromptDialog loginDialog = new LoginPromptDialog(context);
            loginDialog.setOnLoginListener(() -> {
                openBuyVip();
            });
            loginDialog.show();
        }
    }

    @Override
    public void initView() {
        super.initView();
        binding.llVip.setOnClickListener(this::onVipClick);
        binding.llOption.setOnClickListener(this::onOptionClick);
        binding.llPrivacy.setOnClickListener(this::onPrivacyPolicyClick);
        binding.llAgreement.setOnClickListener(this::onUserAgreementClick);
        binding.llAbout.setOnClickListener(this::onAboutClick);
        binding.llShare.setOnClickListener(this::onShareClick);
        binding.llCopyright.setOnClickListener(this::onCopyrightClick);
        binding.llChildrenPolicy.setOnClickListener(this::onChildrenPolicyClick);
        binding.llLogout.setOnClickListener(this::onLogoutClick);
        binding.llDeleteAccount.setOnClickListener(this::onDeleteAccountClick);
        binding.llLogin.setOnClickListener(this::onLoginClick);
        binding.tvUserType.setOnClickListener(this::onUserNameClick);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume picks up login or VIP changes made while this fragment was
        // not in front.
        refreshUserState();
    }
}
