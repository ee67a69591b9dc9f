/*
 * A confirmation dialog for deleting the logged-in account. Its message names the user held by
 * CacheUtils at the time the dialog is built. Confirming calls AccountService.cancelAccount with
 * that name, logs out, shows a toast and calls the listener. The listener must be set before the
 * user confirms, since cancelAccount calls it unconditionally.
 */
package com.xinlan.imageeditlibrary.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import com.xinlan.ad.net.AccountService;
import com.xinlan.ad.net.CacheUtils;

//注销账号
public class CancelAccountDialog extends AlertDialog {
    private OnCancelledListener onCancelledListener;

    public interface OnCancelledListener {
        void onCancelled();
    }

    public CancelAccountDialog(Context context) {
        super(context);
        setTitle("注销账号");
        // Reads the login data in the constructor, so a user must be logged in when the dialog is
        // created.
        setMessage("账号 " + CacheUtils.getLoginData().getUserName() + " 注销后无法恢复，登录信息将被清除。");
        setButton(BUTTON_POSITIVE, "确认注销", (d, w) -> cancelAccount());
        setButton(BUTTON_NEGATIVE, "取消", (d, w) -> { });
    }

    public void setOnCancelledListener(OnCancelledListener listener) {
        onCancelledListener = listener;
    }

    private void cancelAccount() {
        // The name is read before CacheUtils.exitLogin runs.
        AccountService.cancelAccount(CacheUtils.getLoginData().getUserName());
        CacheUtils.exitLogin();
        Toast.makeText(getContext(), "账号已注销", Toast.LENGTH_SHORT).show();
        onCancelledListener.onCancelled();
    }
}
