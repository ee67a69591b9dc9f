// Stand-in for the payment SDK: no payment can be made here, so every order answers unpaid,
// delivered to <package>.wxapi.WXPayEntryActivity as the SDK does.
package com.xinlan.ad.net;

import android.app.Activity;
import android.content.Intent;

public class PayService {
    public static final String EXTRA_ERR_CODE = "errCode";
    public static final int ERR_OK = 0;
    public static final int ERR_COMM = -1;

    public static void pay(Activity activity) {
        Intent intent = new Intent();
        intent.setClassName(activity, activity.getPackageName() + ".wxapi.WXPayEntryActivity");
        intent.putExtra(EXTRA_ERR_CODE, ERR_COMM);
        activity.startActivity(intent);
    }
}
