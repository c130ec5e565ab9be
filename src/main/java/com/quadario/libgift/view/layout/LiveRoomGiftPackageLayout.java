/*
 * Shows the gifts the user owns, using packageGiftData from GiftPackageViewModel and package mode,
 * so each cell shows a name and a count. Unlike the other layouts, it loads by itself each time it
 * is attached. On detach it empties the pages, drops the selection and reports a null gift to the
 * listener.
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
import com.quadario.libgift.viewmodel.GiftPackageViewModel;

public class LiveRoomGiftPackageLayout extends BaseRoomGiftLayout {
    private GiftPackageViewModel viewModel;

    public LiveRoomGiftPackageLayout(Context context) {
        this(context, null);
    }

    public LiveRoomGiftPackageLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveRoomGiftPackageLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void observeData() {
        // The context must be a FragmentActivity or the cast throws; the view model is scoped to
        // that activity.
        viewModel = ViewModelProviders.of((FragmentActivity) getContext()).get(GiftPackageViewModel.class);
        viewModel.packageGiftData.observe((FragmentActivity) getContext(), new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleGifts((GiftModel) o);
            }

            public void handleGifts(@Nullable GiftModel giftModel) {
                // errCode 0 with items fills the grid, 0 with none shows the package-specific
                // empty text and icon, and any other code shows the error view.
                if (giftModel.errCode == 0) {
                    if (giftModel.getData().getItems().size() > 0) {
                        setGifts(giftModel.getData().getItems());
                    } else {
                        showEmpty(getContext().getString(R.string.no_gift_package_datas), R.drawable.icon_gift_package_empty);
                    }
                } else {
                    showError();
                }
            }
        });
    }

    @Override
    public void loadData() {
        viewModel.loadPackageGifts();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reloads on every attach, resetting the overlay first so an earlier error or empty state
        // does not stay on screen.
        resetStatus();
        loadData();
    }

    @Override
    protected void onDetachedFromWindow() {
        clearPages();
        super.onDetachedFromWindow();
        // The selection is dropped after the pages are emptied; a click listener must be set
        // before detach, because it is called here without a null check.
        selectedPosition = -1;
        selectedGift = null;
        clickListener.onGiftClick(null);
    }

    @Override
    protected boolean isPackageMode() {
        return true;
    }
}
