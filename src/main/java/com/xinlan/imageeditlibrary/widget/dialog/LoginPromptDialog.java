/*
 * Asks for a user name in an inflated layout. After creation the positive button is given its own
 * handler that runs login. login trims the name and shows a toast while keeping the dialog open
 * when the name is blank. Otherwise it calls LoginService.login, shows a toast, dismisses the
 * dialog, then calls the listener, which must already be set.
 */
package com.xinlan.imageeditlibrary.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.xinlan.ad.net.LoginService;
import com.xinlan.imageeditlibrary.databinding.DialogLoginPromptBinding;

//登录提示
public class LoginPromptDialog extends AlertDialog {
    private final DialogLoginPromptBinding binding;
    private OnLoginListener onLoginListener;

    public interface OnLoginListener {
        void onLogin();
    }

    public LoginPromptDialog(Context context) {
        super(context);
        binding = DialogLoginPromptBinding.inflate(LayoutInflater.from(context));
        setTitle("注册/登录");
        setView(binding.getRoot());
        // The empty listener only makes AlertDialog create the button, so getButton in onCreate
        // can find it.
        setButton(BUTTON_POSITIVE, "登录", (d, w) -> { });
        setButton(BUTTON_NEGATIVE, "取消", (d, w) -> { });
    }

    public void setOnLoginListener(OnLoginListener listener) {
        onLoginListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super must run first, because the buttons exist only after AlertDialog has built its
        // views.
        super.onCreate(savedInstanceState);
        // Own click handler so an empty name keeps the dialog open.
        getButton(BUTTON_POSITIVE).setOnClickListener(v -> login());
    }

    private void login() {
        // Trimming means an entry of only spaces counts as empty.
        String name = binding.etUserName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(getContext(), "请输入用户名", Toast.LENGTH_SHORT).show();
            return;
        }
        LoginService.login(name);
        Toast.makeText(getContext(), "登录成功", Toast.LENGTH_SHORT).show();
        // The dialog is dismissed before the listener runs, so the listener sees it closed.
        dismiss();
        onLoginListener.onLogin();
    }
}
