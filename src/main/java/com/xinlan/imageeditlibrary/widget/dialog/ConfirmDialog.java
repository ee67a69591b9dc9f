package com.xinlan.imageeditlibrary.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

/**
 * A message with a confirm and a cancel button, each reported to the ConfirmListener.
 */
public class ConfirmDialog extends AlertDialog {
    private ConfirmListener confirmListener;
    private String confirmText = "确定";
    private String cancelText = "取消";

    public ConfirmDialog(Context context) {
        super(context);
    }

    /**
     * Takes effect only if called before the first show, because onCreate reads the texts then.
     */
    public void setButtonText(String confirm, String cancel) {
        confirmText = confirm;
        cancelText = cancel;
    }

    public void setConfirmListener(ConfirmListener listener) {
        confirmListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The buttons must be set before AlertDialog builds its views.
        setButton(BUTTON_POSITIVE, confirmText, (dialog, which) -> {
            // With no listener, either button only closes the dialog.
            if (confirmListener != null) confirmListener.onConfirm();
        });
        setButton(BUTTON_NEGATIVE, cancelText, (dialog, which) -> {
            if (confirmListener != null) confirmListener.onCancel();
        });
        super.onCreate(savedInstanceState);
    }

    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }
}
