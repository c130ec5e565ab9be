/*
 * Loads privilege gifts for the host into the paged grid, through privilegeGiftData rather than
 * the regular list. The view model comes from the hosting activity, so this layout and
 * LiveRoomGiftLayout in the same activity share one GiftListViewModel instance, and each one
 * observes its own data.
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

public class LiveRoomPrivilegeGiftLayout extends BaseRoomGiftLayout {

    private GiftListViewModel viewModel;

    public LiveRoomPrivilegeGiftLayout(Context context) {
        this(context, null);
    }

    public LiveRoomPrivilegeGiftLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveRoomPrivilegeGiftLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void observeData() {
        // The context must be a FragmentActivity or the cast throws.
        viewModel = ViewModelProviders.of((FragmentActivity) getContext()).get(GiftListViewModel.class);
        viewModel.privilegeGiftData.observe((FragmentActivity) getContext(), new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleGifts((GiftModel) o);
            }

            public void handleGifts(@Nullable GiftModel giftModel) {
                // errCode 0 with items fills the grid, 0 with none shows the generic empty text,
                // and any other code shows the error view with retry.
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
        // The "live" type and hostId go to the request, so setHostId should come first.
        viewModel.loadPrivilegeGifts("live", hostId);
    }
}
