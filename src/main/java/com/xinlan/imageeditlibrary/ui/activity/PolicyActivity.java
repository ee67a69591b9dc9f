/*
 * Shows one fixed title and body chosen by the type extra. Only the user agreement includes the
 * app's label.
 */
package com.xinlan.imageeditlibrary.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.gzhm.earthdt.R;
import com.xinlan.imageeditlibrary.databinding.ActivityPolicyBinding;

//协议与政策: 1 用户协议, 2 隐私政策, 4 版权声明, 5 儿童隐私政策
public class PolicyActivity extends BaseActivity<ActivityPolicyBinding> {
    private static final String EXTRA_TYPE = "type";

    public static void startIntent(Context context, int type) {
        context.startActivity(new Intent(context, PolicyActivity.class).putExtra(EXTRA_TYPE, type));
    }

    @Override
    public void initView() {
        super.initView();
        String app = getApplicationInfo().loadLabel(getPackageManager()).toString();
        String title;
        String text;
        // A missing extra defaults to 1. Any code other than 2, 4 or 5, including 3, shows the
        // user agreement.
        switch (getIntent().getIntExtra(EXTRA_TYPE, 1)) {
            case 2:
                title = "隐私政策";
                text = "本应用仅在您使用定位相关功能时获取位置信息，用于显示坐标、地图和附近景点；账号只保存您填写的用户名。我们不会将您的信息出售或提供给第三方，您可随时退出登录或注销账号。";
                break;
            case 4:
                title = "版权声明";
                text = "本应用的软件、界面和文字内容的版权归开发者所有。地图、全景和景点资料的版权归各自的权利人所有，未经许可不得复制或用于商业用途。";
                break;
            case 5:
                title = "儿童隐私政策";
                text = "不满14周岁的儿童应在监护人的陪同和同意下使用本应用。我们不会主动收集儿童的个人信息；监护人发现儿童信息被收集时，可通过意见反馈联系我们删除。";
                break;
            default:
                title = "用户协议";
                text = "欢迎使用" + app + "。使用本应用即表示您同意本协议：请合法使用本应用提供的定位、指南针和地图功能，测量结果仅供参考，不得用于对精度有严格要求的场合。VIP功能需购买后使用。";
                break;
        }
        viewBinding.tvTitle.setText(title);
        viewBinding.tvContent.setText(text);
    }

    @Override
    protected int initLayout(Bundle savedInstanceState) {
        return R.layout.activity_policy;
    }
}
