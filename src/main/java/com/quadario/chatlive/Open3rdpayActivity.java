/*
 * Shows a confirmation dialog offering to force third-party payment on. Confirming stores a
 * preference flag. Either button dismisses the dialog and finishes the activity.
 */
package com.quadario.chatlive;

import android.content.DialogInterface;
import android.os.Bundle;

import com.quadario.chatlive.libpay.R;
import com.quadario.libuikit.BaseActivity;
import com.quadario.storage.AppPreferences;
import com.quadario.storage.StorageKey;
import com.zhihu.matisse.dialog.ConfirmDialog;

/**
 * 强制开启第三方支付
 */
@com.alibaba.android.arouter.facade.annotation.Route(path = "/pay/open3rdpay")
public class Open3rdpayActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open3rdpay);
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
        builder.setMessage(getString(R.string.pl_libpay_open3rdpay));
        builder.setCanceledOnTouchOutside(true);
        builder.setMessageCenter(true);
        builder.setPositiveButton(getString(R.string.pl_libpay_open3rdpay_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The flag is stored only on confirm, so declining leaves any earlier stored value
                // unchanged.
                AppPreferences.getInstance().putBoolean(StorageKey.FORCE_OPEN_3RD_PAY, true);
                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton(getString(R.string.pl_libpay_open3rdpay_later), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // This has the same effect as the bare finish() in the positive listener; the
                // qualifier names the enclosing activity.
                Open3rdpayActivity.this.finish();
            }
        });
        ConfirmDialog dialog =  builder.create();
        // With cancel disabled, the back key cannot dismiss the dialog, so the user has to pick a
        // button to leave.
        dialog.setCancelable(false);
        dialog.show();

    }
}
