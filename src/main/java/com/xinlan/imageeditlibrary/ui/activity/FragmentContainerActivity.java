/*
 * Hosts one Fragment whose class name comes in the fragment extra set by startMe. initView builds
 * the fragment through the FragmentFactory, which needs a public no-argument constructor, and puts
 * it into R.id.content.
 */
package com.xinlan.imageeditlibrary.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.gzhm.earthdt.R;
import com.xinlan.imageeditlibrary.databinding.ActivityContentBinding;

//单个页面的容器：承载一个 Fragment
public class FragmentContainerActivity extends BaseActivity<ActivityContentBinding> {

    public static void startMe(Context context, Class<? extends Fragment> fragment) {
        Intent intent = new Intent(context, FragmentContainerActivity.class);
        intent.putExtra("fragment", fragment.getName());
        context.startActivity(intent);
    }

    @Override
    protected int initLayout(Bundle savedInstanceState) {
        return R.layout.activity_content;
    }

    @Override
    public void initView() {
        super.initView();
        Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClassLoader(), getIntent().getStringExtra("fragment"));
        // Runs on every onCreate, so after a recreation the restored fragment is replaced by a
        // fresh instance. commitAllowingStateLoss lets the commit go through even after state has
        // been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commitAllowingStateLoss();
    }
}
