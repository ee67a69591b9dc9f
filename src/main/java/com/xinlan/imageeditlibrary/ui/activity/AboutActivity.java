/*
 * Fills the about screen with the app's label and its version name, which is read from the package
 * manager.
 */
package com.xinlan.imageeditlibrary.ui.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;

import com.gzhm.earthdt.R;
import com.xinlan.imageeditlibrary.databinding.ActivityAboutBinding;

//关于我们
public class AboutActivity extends BaseActivity<ActivityAboutBinding> {

    @Override
    public void initView() {
        super.initView();
        viewBinding.tvAppName.setText(getApplicationInfo().loadLabel(getPackageManager()));
        try {
            // getPackageInfo with flags 0 is only needed for versionName. Its checked exception is
            // rethrown unchecked.
            viewBinding.tvVersion.setText("版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // Our own package is always installed.
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected int initLayout(Bundle savedInstanceState) {
        return R.layout.activity_about;
    }
}
