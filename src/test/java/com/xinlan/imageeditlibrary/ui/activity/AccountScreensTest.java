/*
 * Robolectric tests of the account screens, driven through their views. They cover signing in from
 * MineCenterActivity through LoginPromptDialog, the feedback check and delayed close in
 * OptionActivity, and a VIP purchase that ends unpaid in WXPayEntryActivity. They also check the
 * about and share screens. Each test builds its activity with setup(), clicks views by id, and
 * checks texts, toasts, dialogs, started intents and the finishing state.
 */
package com.xinlan.imageeditlibrary.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.gzhm.earthdt.R;
import com.gzhm.earthdt.wxapi.WXPayEntryActivity;
import com.xinlan.ad.net.CacheUtils;
import com.xinlan.ad.net.constants.FeatureEnum;
import com.xinlan.imageeditlibrary.widget.dialog.LoginPromptDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * The id must name an existing TextView in the activity, since the view is cast without a
     * check.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void mineCenterSignsInFromItsLoginRow() {
        MineCenterActivity activity = Robolectric.buildActivity(MineCenterActivity.class).setup().get();
        assertEquals("点击注册/登录", text(activity, R.id.tvUserType));
        activity.findViewById(R.id.llLogin).performClick();
        // The click must show the dialog at once, because the latest dialog is read straight away.
        LoginPromptDialog dialog = (LoginPromptDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etUserName)).setText("dave");
        // The click runs the dialog's own login handler rather than a plain dismiss.
        dialog.getButton(LoginPromptDialog.BUTTON_POSITIVE).performClick();
        // The activity must refresh from the login listener synchronously, showing the prefix
        // followed by the entered name.
        assertEquals("ID:dave", text(activity, R.id.tvUserId));
    }

    @Test
    public void feedbackRefusesBlankTextThenThanksAndCloses() {
        OptionActivity activity = Robolectric.buildActivity(OptionActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etContent)).setText("  ");
        activity.findViewById(R.id.btCommit).performClick();
        // Idling lets the Snackbar attach before its text is read.
        ShadowLooper.idleMainLooper();
        assertEquals("请输入反馈内容", text(activity, com.google.android.material.R.id.snackbar_text));
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.etContent)).setText("地图很好用");
        activity.findViewById(R.id.btCommit).performClick();
        // At 1900 ms the dialog is still showing and the activity still running; by 2100 ms the
        // toast has appeared and the activity is finishing, so the close falls between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("提交成功，谢谢您的反馈！", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void buyingVipEndsUnpaid() {
        BuyVipActivity activity = Robolectric.buildActivity(BuyVipActivity.class).setup().get();
        assertEquals("当前状态：未开通VIP", text(activity, R.id.tvVipState));
        activity.findViewById(R.id.btBuy).performClick();
        Intent result = shadowOf(activity).getNextStartedActivity();
        // Robolectric only records the started intent, so the payment screen is launched by hand
        // below with that same intent.
        assertEquals(WXPayEntryActivity.class.getName(), result.getComponent().getClassName());

        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, result).setup().get();
        assertEquals("支付未完成，VIP未开通", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
        // A failed payment must leave the MAP_VR feature unusable.
        assertFalse(CacheUtils.canUse(FeatureEnum.MAP_VR));
    }

    @Test
    public void aboutAndShareShowTheApp() {
        String name = RuntimeEnvironment.getApplication().getString(R.string.app_name);
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(name, text(about, R.id.tvAppName));
        // The version text is the prefix, a space, then a digit.
        assertTrue(text(about, R.id.tvVersion).matches("版本 \\d.*"));

        Activity share = Robolectric.buildActivity(ShareAppActivity.class).setup().get();
        share.findViewById(R.id.btShare).performClick();
        // The chooser carries the real send intent under EXTRA_INTENT.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(name));
    }
}
