/*
 * Base for the app's screens, built on a fixed onCreate sequence. onCreate inflates the layout id
 * from initLayout and turns the root into the binding class named by VB through its static bind.
 * It then sets the root as content and, when the hooks ask, creates an AdControl and registers
 * with EventBus. Last it calls initParam and then initView, so subclasses read extras in initParam
 * and use them in initView. onDestroy unregisters under the same hook and dismisses any progress
 * dialog.
 */
package com.xinlan.imageeditlibrary.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.xinlan.ad.AdControl;
import com.xinlan.imageeditlibrary.widget.dialog.ConfirmDialog;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Inflates initLayout, binds it to the view binding class named by VB, then runs initParam and
 * initView.
 */
public abstract class BaseActivity<VB> extends AppCompatActivity {
    protected VB viewBinding;
    protected AdControl mAD;
    private ProgressDialog progressDialog;

    /**
     * Calls the static bind(View) of the binding class that the subclass of base gives as its type
     * argument.
     */
    @SuppressWarnings("unchecked")
    public static <T> T bindView(Class<?> type, Class<?> base, View view) {
        // Climbs from the runtime class to the direct subclass of base. SearchScenicActivity stops
        // at once; a subclass of it would climb one level.
        while (type.getSuperclass() != base) {
            type = type.getSuperclass();
        }
        // VB must be written as a concrete class on that direct subclass. A type variable there is
        // not a Class, and the cast below fails.
        Type binding = ((ParameterizedType) type.getGenericSuperclass()).getActualTypeArguments()[0];
        try {
            // bind is static, so it is invoked with a null receiver.
            return (T) ((Class<?>) binding).getMethod("bind", View.class).invoke(null, view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(initLayout(savedInstanceState), null);
        viewBinding = bindView(getClass(), BaseActivity.class, root);
        setContentView(root);
        // Both hooks are checked before initParam and initView, so a subscriber is registered
        // before initView can start a request.
        if (initADControl()) {
            mAD = new AdControl(this);
        }
        if (initEventBus()) {
            EventBus.getDefault().register(this);
        }
        initParam();
        initView();
    }

    @Override
    protected void onDestroy() {
        // Uses the same hook as registration, so initEventBus must return the same value in
        // onCreate and onDestroy.
        if (initEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        // Dismisses a dialog that is still showing before the activity goes away.
        closeProgress();
        super.onDestroy();
    }

    protected abstract int initLayout(@Nullable Bundle savedInstanceState);

    public void initParam() {
    }

    public void initView() {
    }

    public boolean initADControl() {
        return false;
    }

    public boolean initEventBus() {
        return false;
    }

    public void showProgress() {
        // The dialog is created once and reused on later calls.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("加载中...");
        }
        progressDialog.show();
    }

    public void closeProgress() {
        // May be called when no dialog was ever created or when it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showCommonDialog(String title, String msg, ConfirmDialog.ConfirmListener listener) {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setConfirmListener(listener);
        dialog.show();
    }

    public void showVipDialog() {
        // Confirm opens the purchase screen; cancel only closes the dialog.
        showCommonDialog("开通VIP", "该功能为VIP功能，开通VIP会员后即可使用", new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                startActivity(new Intent(BaseActivity.this, BuyVipActivity.class));
            }

            @Override
            public void onCancel() {

            }
        });
    }
}
