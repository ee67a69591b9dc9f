/*
 * Hosts five tab fragments in one container and switches between them from a row of tab buttons. A
 * click runs onClick, which maps the tab to an index; setCurrentIndex then colors that tab's
 * label, hides every fragment already made, and either adds the chosen one (created on first use
 * and tagged with its class's simple name) or shows it again. initView takes back any fragments
 * the manager restored by those same tags before opening index 0. Back needs two presses within
 * 1500 ms to leave.
 */
package com.xinlan.imageeditlibrary.ui.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.gzhm.earthdt.R;
import com.xinlan.imageeditlibrary.databinding.ActivityMainBinding;
import com.xinlan.imageeditlibrary.ui.fragment.BaiduMapFragment;
import com.xinlan.imageeditlibrary.ui.fragment.CompassFragment;
import com.xinlan.imageeditlibrary.ui.fragment.GPSFragment;
import com.xinlan.imageeditlibrary.ui.fragment.SettingFragment;
import com.xinlan.imageeditlibrary.ui.fragment.TabFragment;

//主界面
public class MainActivity extends BaseActivity<ActivityMainBinding> implements View.OnClickListener {
    /**
     * Null until the first transaction is begun in initView; every tab switch uses it.
     */
    private FragmentManager fragmentManager;
    /**
     * The five fragment fields stay null until their tab is first picked or a restored instance is
     * found by tag, and hideFragment skips the null ones.
     */
    private TabFragment tabFragment;
    private GPSFragment gpsFragment;
    private BaiduMapFragment dituFragment;
    private CompassFragment compassFragment;
    private SettingFragment settingFragment;

    /**
     * Hides every fragment made so far in the given transaction, so that after the chosen one is
     * shown only one remains visible in the shared container.
     */
    private void hideFragment(FragmentTransaction transaction) {

        if (tabFragment != null) {
            transaction.hide(tabFragment);
        }
        if (gpsFragment != null) {
            transaction.hide(gpsFragment);
        }

        if (dituFragment != null) {
            transaction.hide(dituFragment);
        }
        if (compassFragment != null) {
            transaction.hide(compassFragment);
        }
        if (settingFragment != null) {
            transaction.hide(settingFragment);
        }

    }

    /**
     * Index 0 shows gpsFragment, 1 tabFragment, 2 compassFragment, 3 settingFragment, 4
     * dituFragment; any other value adds or shows nothing, but hideFragment has already hidden
     * everything. A fragment is added only once, because the field is filled before the next call,
     * so later visits just show it. commitAllowingStateLoss lets a switch after state is saved go
     * through without an exception, at the cost that such a switch may not be restored.
     */
    private void setCurrentIndex(int currIndex) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        setTabTextSelected(currIndex);
        hideFragment(transaction);
        switch (currIndex) {
            case 0:
                if (gpsFragment == null) {
                    gpsFragment = new GPSFragment();
                    transaction.add(R.id.fragmentContent, gpsFragment, GPSFragment.class.getSimpleName());
                } else {
                    transaction.show(gpsFragment);
                }
                break;
            case 1:
                if (tabFragment == null) {
                    tabFragment = new TabFragment();
                    transaction.add(R.id.fragmentContent, tabFragment, TabFragment.class.getSimpleName());
                } else {
                    transaction.show(tabFragment);
                }
                break;
            case 2:
                if (compassFragment == null) {
                    compassFragment = new CompassFragment();
                    transaction.add(R.id.fragmentContent, compassFragment, CompassFragment.class.getSimpleName());
                } else {
                    transaction.show(compassFragment);
                }
                break;
            case 3:
                if (settingFragment == null) {
                    settingFragment = new SettingFragment();
                    transaction.add(R.id.fragmentContent, settingFragment, SettingFragment.class.getSimpleName());
                } else {
                    transaction.show(settingFragment);
                }
                break;

            case 4:
                if (dituFragment == null) {
                    dituFragment = new BaiduMapFragment();
                    transaction.add(R.id.fragmentContent, dituFragment, BaiduMapFragment.class.getSimpleName());
                } else {
                    transaction.show(dituFragment);
                }
                break;
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Resets all five tab labels and icons to the unselected color and drawables, then colors the
     * label of the tab at currIndex.
     */
    private void setTabTextSelected(int currIndex) {
        viewBinding.tvTabDitu.setTextColor(getResources().getColor(R.color.main_tab_text));
        viewBinding.tvTabFaxiang.setTextColor(getResources().getColor(R.color.main_tab_text));
        viewBinding.tvTabGPS.setTextColor(getResources().getColor(R.color.main_tab_text));
        viewBinding.tvTabJiaxiang.setTextColor(getResources().getColor(R.color.main_tab_text));
        viewBinding.tvTabVR.setTextColor(getResources().getColor(R.color.main_tab_text));
        viewBinding.ivTabDitu.setImageResource(R.drawable.ic_main_home);
        viewBinding.ivTabFaxiang.setImageResource(R.drawable.ic_main_scenic);
        viewBinding.ivTabGPS.setImageResource(R.drawable.ic_tab_fangwei);
        viewBinding.ivTabVR.setImageResource(R.drawable.ic_tab_ditu2);
        viewBinding.ivTabJiaxiang.setImageResource(R.drawable.ic_main_mine);
        // Label order is Ditu, Jiaxiang, Faxiang, GPS, VR, so the index must lie in 0..4 or this
        // line throws; for example index 3, sent by the GPS tab, colors tvTabGPS.
        TextView[] tabTexts = {viewBinding.tvTabDitu, viewBinding.tvTabJiaxiang, viewBinding.tvTabFaxiang, viewBinding.tvTabGPS, viewBinding.tvTabVR};
        tabTexts[currIndex].setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public void initView() {
        super.initView();
        // Checks that a class named wxapi.WXPayEntryActivity exists under the app's package; if it
        // does not, a dialog says the WeChat pay entry activity is missing, and a touch outside
        // cannot close it.
        try {
            Class.forName(getPackageName() + ".wxapi.WXPayEntryActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage("还未添加微信支付 WXPayEntryActivity").create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        }
        fragmentManager = getSupportFragmentManager();
        // After a recreate the manager has restored the tab fragments: take them back by tag.
        gpsFragment = (GPSFragment) fragmentManager.findFragmentByTag(GPSFragment.class.getSimpleName());
        tabFragment = (TabFragment) fragmentManager.findFragmentByTag(TabFragment.class.getSimpleName());
        compassFragment = (CompassFragment) fragmentManager.findFragmentByTag(CompassFragment.class.getSimpleName());
        settingFragment = (SettingFragment) fragmentManager.findFragmentByTag(SettingFragment.class.getSimpleName());
        dituFragment = (BaiduMapFragment) fragmentManager.findFragmentByTag(BaiduMapFragment.class.getSimpleName());
        viewBinding.llTabVR.setOnClickListener(this);
        viewBinding.llTabDitu.setOnClickListener(this);
        viewBinding.llTabFaxiang.setOnClickListener(this);
        viewBinding.llTabJiaxiang.setOnClickListener(this);
        viewBinding.llTabGPS.setOnClickListener(this);
        setCurrentIndex(0);
    }

    @Override
    protected int initLayout(Bundle savedInstanceState) {
        return R.layout.activity_main;
    }

    @Override
    public void onBackPressed() {
        // backTime starts at 0, so the first press always gets the toast. A second press 1000 ms
        // later passes through to exit. A second press 2000 ms later only resets the timer and
        // shows the toast again.
        if (System.currentTimeMillis() - backTime > 1500) {
            backTime = System.currentTimeMillis();
            Toast.makeText(this, "再按一次返回退出", Toast.LENGTH_SHORT).show();
        } else
            super.onBackPressed();
    }

    /**
     * Time of the last back press that showed the toast, in milliseconds from
     * System.currentTimeMillis.
     */
    long backTime;

    @Override
    public void onClick(View v) {
        // Each tab view maps to the index that setCurrentIndex and setTabTextSelected expect: GPS
        // 3, Jiaxiang 1, Faxiang 2, Ditu 0, VR 4.
        switch (v.getId()) {
            case R.id.llTabGPS:
                setCurrentIndex(3);
                break;
            case R.id.llTabJiaxiang:
                setCurrentIndex(1);
                break;
            case R.id.llTabFaxiang:
                setCurrentIndex(2);
                break;
            case R.id.llTabDitu:
                setCurrentIndex(0);
                break;
            case R.id.llTabVR:
                setCurrentIndex(4);
                break;
        }
    }

}
