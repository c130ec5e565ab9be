package com.quadario.chatlive.pk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.quadario.chatlive.stream.view.dialog.PkDialog;

/**
 * The host's PK entry over the stream: a tap opens the PK pages (PkDialog: random match, the
 * hosts to invite, invitations). While they show, a back press closes them instead of leaving the
 * stream.
 */
public class PKMatchLayout extends RelativeLayout {

    private PkDialog pkDialog;

    public PKMatchLayout(Context context) {
        super(context);
        init();
    }

    public PKMatchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PKMatchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnClickListener(v -> {
            if (pkDialog == null) {
                pkDialog = new PkDialog.Builder(getContext()).build();
            }
            pkDialog.show();
        });
    }

    /**
     * Returns true when the back press was used to close a page shown here.
     */
    public boolean handleBackPressed() {
        if (pkDialog != null && pkDialog.isShowing()) {
            pkDialog.hide();
            return true;
        }
        return false;
    }
}
