/*
 * Robolectric tests for the settings tab of MainActivity. Before each test the activity is set up,
 * the llTabGPS tab is clicked, and the SettingFragment's view is kept as root. The helpers click
 * rows, type into the login prompt and press positive buttons, idling the main looper after each
 * step so posted work finishes before the assertions. Login state goes through CacheUtils, and VIP
 * state through its static canUse flag, which the @After method turns off again. The checks cover
 * row texts, visibility, the avatar resource, toasts and started activities.
 */
package com.xinlan.imageeditlibrary.ui.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gzhm.earthdt.R;
import com.xinlan.ad.net.CacheUtils;
import com.xinlan.imageeditlibrary.ui.activity.AboutActivity;
import com.xinlan.imageeditlibrary.ui.activity.BuyVipActivity;
import com.xinlan.imageeditlibrary.ui.activity.MainActivity;
import com.xinlan.imageeditlibrary.ui.activity.OptionActivity;
import com.xinlan.imageeditlibrary.ui.activity.PolicyActivity;
import com.xinlan.imageeditlibrary.ui.activity.ShareAppActivity;
import com.xinlan.imageeditlibrary.widget.dialog.CancelAccountDialog;
import com.xinlan.imageeditlibrary.widget.dialog.LoginPromptDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    private MainActivity activity;
    private View root;

    @Before
    public void openSettingsTab() {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // before the tab is clicked.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.llTabGPS).performClick();
        // The fragment transaction started by the tab click is posted, so the looper must run
        // before the fragment can be found by its tag; requireView throws if the fragment has no
        // view yet.
        ShadowLooper.idleMainLooper();
        root = activity.getSupportFragmentManager().findFragmentByTag("SettingFragment").requireView();
    }

    @After
    public void resetVip() {
        // canUse is a static field, so it would otherwise carry over into later tests run in the
        // same JVM and show VIP to them.
        CacheUtils.setCanUseForTest(false);
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private int vis(int id) {
        return root.findViewById(id).getVisibility();
    }

    private int avatar() {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so the avatar
        // can be compared with R.mipmap values.
        return shadowOf(((ImageView) root.findViewById(R.id.ivAvatar)).getDrawable()).getCreatedFromResId();
    }

    private void click(int id) {
        root.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private LoginPromptDialog enterName(String name) {
        // The cast assumes the last shown dialog is the login prompt; any other dialog fails here
        // with a ClassCastException. The dialog is returned so a caller can check whether it
        // stayed open.
        LoginPromptDialog dialog = (LoginPromptDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etUserName)).setText(name);
        confirm();
        return dialog;
    }

    @Test
    public void loginRowSignsInAndShowsUser() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Checks that setup showed no alert whose message mentions WXPayEntryActivity.
            assertFalse(d instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains("WXPayEntryActivity"));
        }
        assertEquals("点击注册/登录", text(R.id.tvUserType));
        assertEquals(R.mipmap.setting_unlogin, avatar());
        assertEquals(View.GONE, vis(R.id.llLogout));

        click(R.id.llLogin);
        enterName("alice");

        assertEquals("ID:alice", text(R.id.tvUserId));
        assertEquals("普通用户", text(R.id.tvUserType));
        assertEquals(R.mipmap.setting_normal, avatar());
        assertEquals(View.VISIBLE, vis(R.id.llLogout));
        assertEquals(View.VISIBLE, vis(R.id.llDeleteAccount));
    }

    @Test
    public void emptyNameIsRefusedAndVipShowsOnlyWhenUsable() {
        click(R.id.tvUserType);
        // A name made only of spaces is refused: the prompt stays open, a toast asks for a name,
        // and no login is stored.
        Dialog dialog = enterName("   ");
        assertTrue(dialog.isShowing());
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        assertFalse(CacheUtils.isLogin());

        CacheUtils.setCanUseForTest(true);
        // The prompt is still the latest dialog, so the second name goes into the same dialog;
        // with canUse now true, the row shows the VIP type and avatar.
        enterName("bob");
        assertFalse(dialog.isShowing());
        assertEquals("VIP用户", text(R.id.tvUserType));
        assertEquals(R.mipmap.setting_vip_user, avatar());
    }

    @Test
    public void logoutAsksThenClearsLogin() {
        click(R.id.llLogin);
        enterName("alice");
        click(R.id.llLogout);
        confirm();
        assertFalse(CacheUtils.isLogin());
        assertEquals("点击注册/登录", text(R.id.tvUserType));
        assertEquals(View.GONE, vis(R.id.llLogout));
    }

    @Test
    public void deleteAccountAsksThenCancelsAccount() {
        click(R.id.llLogin);
        enterName("alice");
        click(R.id.llDeleteAccount);
        // The first confirm answers the alert; the second presses the positive button of whatever
        // is now the latest alert dialog, which is expected to be the CancelAccountDialog.
        confirm();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CancelAccountDialog);
        confirm();
        assertFalse(CacheUtils.isLogin());
        assertEquals("账号已注销", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, vis(R.id.llDeleteAccount));
    }

    private String next() {
        // getNextStartedActivity removes the intent from Robolectric's queue, so each call sees
        // the next started activity; when nothing was started it returns null and this line
        // throws.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void vipRowNeedsLoginFirstThenOpensBuyVip() {
        click(R.id.llVip);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // With no login, the VIP row shows a toast and starts nothing but opens the login prompt;
        // once a name is entered there, BuyVipActivity starts straight away.
        enterName("carol");
        assertEquals(BuyVipActivity.class.getName(), next());
        assertEquals("ID:carol", text(R.id.tvUserId));

        click(R.id.llVip);
        assertEquals(BuyVipActivity.class.getName(), next());
    }

    @Test
    public void infoRowsOpenTheirScreens() {
        click(R.id.llOption);
        assertEquals(OptionActivity.class.getName(), next());
        click(R.id.llAbout);
        assertEquals(AboutActivity.class.getName(), next());
        click(R.id.llShare);
        assertEquals(ShareAppActivity.class.getName(), next());
        int[] policies = {R.id.llPrivacy, R.id.llAgreement, R.id.llCopyright, R.id.llChildrenPolicy};
        String[] titles = {"隐私政策", "用户协议", "版权声明", "儿童隐私政策"};
        for (int i = 0; i < policies.length; i++) {
            click(policies[i]);
            // The PolicyActivity is built from the intent the row started, so what that intent
            // carries decides the title and content checked below.
            PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class,
                    shadowOf(activity).getNextStartedActivity()).setup().get();
            assertEquals(titles[i], ((TextView) policy.findViewById(R.id.tvTitle)).getText().toString());
            assertTrue(((TextView) policy.findViewById(R.id.tvContent)).length() > 0);
        }
    }
}
