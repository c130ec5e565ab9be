/*
 * PK home screen that inflates the match summary layout and turns its buttons into events on the
 * shared PKHomeViewModel. It looks the view model up through ViewModelHelper against the host
 * activity, the same call the invitation and inviting views make. The match button posts true on
 * the loading flag and the list button posts true on the ready flag. The two text links open
 * dialogs built by PkViewFactory with the stored context.
 */
package com.quadario.chatlive.stream.view.pk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.pk.PkViewFactory;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.view.pk.viewmodel.PKHomeViewModel;
import com.quadario.chatlive.util.AppUtils;

/**
 * PK Home
 */
public class PKHomeView extends RelativeLayout {

    private PKHomeViewModel viewModel;
    public Context context;

    public PKHomeView(Context context) {
        this(context, null);
    }

    public PKHomeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PKHomeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViewModel(context);
        initView(context);
    }

    private void initViewModel(Context context) {
        // The cast requires the view's context to be a FragmentActivity. Any other context throws
        // ClassCastException during construction.
        viewModel = ViewModelHelper.getViewModel((FragmentActivity) context, PKHomeViewModel.class);
    }

    private void initView(Context context) {
        inflate(context, R.layout.pl_stream_pk_match_summary, this);

        bindViews(context);

    }

    private void bindViews(Context context) {

        TextView titleView = findViewById(R.id.tv_view_title);
        View view = findViewById(R.id.iv_title_back);

        View matchButton = findViewById(R.id.bt_match);
        View pkListButton = findViewById(R.id.bt_pklist);

        View tx_myrank = findViewById(R.id.tx_myrank);
        View tx_description = findViewById(R.id.tx_description);

        // When AppUtils.isXiangqin() holds, the rank link is hidden. Its click listener is still
        // set below but receives no taps while gone.
        if (AppUtils.isXiangqin()) {
            tx_myrank.setVisibility(GONE);
        }
        // This screen shows no back icon.
        view.setVisibility(GONE);
        titleView.setText(getContext().getString(R.string.pk_match_home_title));
        matchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // postEvent only signals; whatever reacts to the loading flag lives with the
                // flag's observers.
                viewModel.getLoadingFlag().postEvent(true);
            }
        });
        pkListButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.getReadyFlag().postEvent(true);
            }
        });
        // The stands dialog is opened with an empty string argument.
        tx_myrank.setOnClickListener(v -> PkViewFactory.createStandsDialog(PKHomeView.this.context, "").show());
        tx_description.setOnClickListener(v -> PkViewFactory.createRankView(PKHomeView.this.context).show());
    }
}
