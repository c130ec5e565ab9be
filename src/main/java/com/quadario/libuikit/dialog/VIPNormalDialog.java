package com.quadario.libuikit.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.quadario.chatlive.router.AppRouter;
import com.quadario.libuikit.R;

/**
 * Tells a member who is not VIP that the feature (translation) is for VIP and SVIP members, and
 * leads to the VIP page.
 */
public class VIPNormalDialog {

    private VIPNormalDialog() {
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public AlertDialog create() {
            return new AlertDialog.Builder(context)
                    .setMessage(R.string.pl_libutil_vip_only_tip)
                    .setPositiveButton(R.string.pl_libutil_open_vip, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            AppRouter.openVipPrivilege(0);
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .create();
        }
    }
}
