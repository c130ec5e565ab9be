/*
 * Loads the regular live-room gift list for the host in hostId and feeds it to the paged grid.
 * observeData subscribes to giftListData on a GiftListViewModel scoped to the hosting activity,
 * and loadData requests the list; each result shows the pages, an empty state or an error.
 */
package com.quadario.libgift.view.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.quadario.chatlive.biz2.model.gift.GiftModel;
import com.quadario.libgift.R;
import com.quadario.libgift.viewmodel.GiftListViewModel;

public class LiveRoomGiftLayout extends BaseRoomGiftLayout {

    private GiftListViewModel viewModel;

    public LiveRoomGiftLayout(Context context) {
        this(context, null);
    }

    public LiveRoomGiftLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveRoomGiftLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void observeData() {
        // The context must be a FragmentActivity or the cast throws; any other code in that
        // activity asking for GiftListViewModel gets the same instance.
        viewModel = ViewModelProviders.of((FragmentActivity) getContext()).get(GiftListViewModel.class);
        viewModel.giftListData.observe((FragmentActivity) getContext(), new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleGifts((GiftModel) o);
            }

            public void handleGifts(@Nullable GiftModel giftModel) {
                // errCode 0 with items goes to setGifts, 0 with no items shows the empty text, and
                // any other code shows the error view with retry.
                if (giftModel.errCode == 0) {
                    if (giftModel.getData().getItems().size() > 0) {
                        setGifts(giftModel.getData().getItems());
                    } else {
                        showEmpty(getContext().getString(R.string.no_datas), R.drawable.default_gift_icon);
                    }
                } else {
                    showError();
                }
            }
        });
    }

    @Override
    public void loadData() {
        // The "live" type and hostId go to the request, so setHostId should be called first.
        viewModel.loadGifts("live", hostId);
    }
}
