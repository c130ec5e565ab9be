package com.quadario.chatlive.pk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.stream.view.dialog.PkDialog;
import com.quadario.chatlive.stream.view.pk.viewmodel.PKHomeViewModel;

/**
 * The host's PK entry over the stream: a tap opens the PK pages (PkDialog: random match, the
 * hosts to invite, invitations), and a rival's invitation opens them. While they show, a back
 * press closes them instead of leaving the stream.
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
        setOnClickListener(v -> dialog().show());
        // A rival's invitation opens the pages on it whenever it comes while the host streams.
        FragmentActivity activity = (FragmentActivity) getContext();
        ViewModelHelper.getViewModel(activity, PKHomeViewModel.class).getPkInfo().applyLiveData.observeEvent(activity, apply -> dialog().showInvitation(apply));
    }

    private PkDialog dialog() {
        if (pkDialog == null) {
            pkDialog = new PkDialog.Builder(getContext()).build();
        }
        return pkDialog;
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
