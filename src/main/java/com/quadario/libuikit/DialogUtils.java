/*
 * Keeps at most one loading dialog per activity in a static map. showLoading resolves any context
 * to its activity, creates the dialog the first time and reuses it afterwards; the message
 * overload fills the tip text after that. hideLoading only dismisses, so the dialog stays mapped
 * for the next show. Only detach removes the entry, and attach does nothing.
 */
package com.quadario.libuikit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Window;
import android.widget.TextView;

import java.util.WeakHashMap;

/**
 * The loading dialog (pl_libutil_dialog_loading) of a screen: one per activity, shown and hidden
 * by its context. An activity that detaches on destroy has its dialog dismissed with it.
 */
public class DialogUtils {

    private static final WeakHashMap<Activity, Dialog> LOADING = new WeakHashMap<>();

    private DialogUtils() {
    }

    public static void showLoading(Context context) {
        Activity activity = activityOf(context);
        // Returns without showing anything when the context has no activity behind it, such as an
        // application context, or when the activity is finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Dialog dialog = LOADING.get(activity);
        if (dialog == null) {
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.pl_libutil_dialog_loading);
            // Not cancelable, so the back key does not close it; only hideLoading or detach does.
            dialog.setCancelable(false);
            LOADING.put(activity, dialog);
        }
        // Repeated calls reuse the one dialog and never stack a second copy.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Shows the loading dialog with the message in its tip text.
     */
    public static void showLoading(Context context, CharSequence message) {
        // If showLoading returned early, no dialog is mapped and the message is dropped.
        showLoading(context);
        Activity activity = activityOf(context);
        Dialog dialog = activity == null ? null : LOADING.get(activity);
        TextView tip = dialog == null ? null : (TextView) dialog.findViewById(R.id.tipTextView);
        if (tip != null) {
            tip.setText(message);
        }
    }

    public static void hideLoading(Context context) {
        Activity activity = activityOf(context);
        Dialog dialog = activity == null ? null : LOADING.get(activity);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void attach(Activity activity) {
    }

    public static void detach(Activity activity) {
        hideLoading(activity);
        LOADING.remove(activity);
    }

    private static Activity activityOf(Context context) {
        // Walks the chain of wrappers, for example a ContextThemeWrapper around an activity, and
        // stops at the first Activity; a context that is not a wrapper yields null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
