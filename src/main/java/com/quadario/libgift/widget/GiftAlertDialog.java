package com.quadario.libgift.widget;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The gift module's confirm dialog (e.g. "not enough coins, recharge?"): a title, a message and
 * the two buttons, each calling its listener.
 */
public class GiftAlertDialog {

    private GiftAlertDialog() {
    }

    public static class AlertDialogBuilder extends AlertDialog.Builder {

        public AlertDialogBuilder(Context context) {
            super(context);
        }
    }
}
