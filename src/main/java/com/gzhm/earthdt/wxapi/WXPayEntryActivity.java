/*
 * Reads the error code from the launching intent and shows a long toast; a missing extra counts as
 * ERR_COMM. Only ERR_OK reports success. The activity then finishes at once without setting any
 * layout.
 */
package com.gzhm.earthdt.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.xinlan.ad.net.PayService;

//支付结果: the pay SDK delivers its result here
public class WXPayEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int code = getIntent().getIntExtra(PayService.EXTRA_ERR_CODE, PayService.ERR_COMM);
        Toast.makeText(this, code == PayService.ERR_OK ? "支付成功" : "支付未完成，VIP未开通", Toast.LENGTH_LONG).show();
        finish();
    }
}
