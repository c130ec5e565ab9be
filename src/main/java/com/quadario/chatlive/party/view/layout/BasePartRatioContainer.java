package com.quadario.chatlive.party.view.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentActivity;

import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.party.viewmodel.PartyLiveViewModel;
import com.quadario.libuikit.layout.ratiolayout.RatioDatum;
import com.quadario.libuikit.layout.ratiolayout.layout.RatioLayout;

/**
 * A box of the party's four seats whose height follows its width. Subclasses build their seats in
 * initViews and follow the room's members in bindListeners; the context must be a room screen.
 */
public abstract class BasePartRatioContainer extends RatioLayout {

    protected PartyLiveViewModel partyViewModel;

    public BasePartRatioContainer(Context context) {
        super(context);
        init();
    }

    public BasePartRatioContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BasePartRatioContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        partyViewModel = ViewModelHelper.getViewModel((FragmentActivity) getContext(), PartyLiveViewModel.class);
        initViews();
        bindListeners();
    }

    public abstract void initViews();

    protected void bindListeners() {
    }

    /**
     * Makes the side named by datum decide the other: width:height = widthRatio:heightRatio.
     */
    protected void setDatumRatio(RatioDatum datum, float widthRatio, float heightRatio) {
        setRatio(datum, widthRatio, heightRatio);
    }
}
