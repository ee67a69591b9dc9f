/*
 * Feedback form: a commit click is refused with a snackbar when the text is blank. Otherwise a
 * progress indicator shows for two seconds on a CountDownTimer, then a thank-you toast appears and
 * the screen closes. A banner ad is shown on each resume.
 */
package com.xinlan.imageeditlibrary.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.gzhm.earthdt.R;
import com.xinlan.imageeditlibrary.databinding.ActivityOptionBinding;

//意见反馈
public class OptionActivity extends BaseActivity<ActivityOptionBinding> implements View.OnClickListener {

    /**
     * The timer runs 2000 ms with 1000 ms ticks, but onTick does nothing, so only onFinish
     * matters. It closes the progress indicator, toasts and finishes the activity.
     */
    private void commitInfo() {
        showProgress();
        new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                closeProgress();
                Toast.makeText(OptionActivity.this, "提交成功，谢谢您的反馈！", Toast.LENGTH_SHORT).show();
                finish();
            }
        }.start();
    }

    @Override
    public void initView() {
        super.initView();
        viewBinding.btCommit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.btCommit){
            // The text is trimmed first, so input of only spaces such as "   " counts as empty and
            // gets the snackbar instead of a submit.
            if (TextUtils.isEmpty(viewBinding.etContent.getEditableText().toString().trim())){
                Snackbar.make(viewBinding.etContent,"请输入反馈内容",Snackbar.LENGTH_SHORT).show();
                return;
            }
            commitInfo();
        }
    }

    @Override
    protected int initLayout(Bundle savedInstanceState) {
        return R.layout.activity_option;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAD.showBannerAd(viewBinding.adContainer, this);
    }

    @Override
    public boolean initADControl() {
        return true;
    }
}
