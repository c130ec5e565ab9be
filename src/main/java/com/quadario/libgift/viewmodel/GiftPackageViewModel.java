package com.quadario.libgift.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.gift.GiftRepository;
import com.quadario.chatlive.biz2.model.gift.GiftModel;
import com.quadario.chatlive.biz2.model.gift.SendGiftModel;
import com.quadario.chatlive.net2.ResultListener;

/**
 * The backpack: its gifts (/package/list) and sending one of them (/package/sendgift). A failed
 * request posts a model whose errCode and errMsg are set.
 */
public class GiftPackageViewModel extends AndroidViewModel {

    public MutableLiveData<GiftModel> packageGiftData = new MutableLiveData<>();
    public MutableLiveData<SendGiftModel> packageSendResult = new MutableLiveData<>();

    public GiftPackageViewModel(@NonNull Application application) {
        super(application);
    }

    public void loadPackageGifts() {
        GiftRepository.getInstance().fetchPackageGifts(null, new ResultListener<GiftModel>() {
            @Override
            public void onSuccess(String url, GiftModel model) {
                packageGiftData.setValue(model);
            }

            @Override
            public void onError(String url, String errCode, String errMsg) {
                packageGiftData.setValue(GiftListViewModel.failure(new GiftModel(), errCode, errMsg));
            }
        });
    }

    /**
     * Sends giftNum of the backpack entry bid (gift giftId) to tid in room roomId.
     */
    public void sendPackageGift(String giftId, String roomId, String giftNum, String tid, String bid) {
        // The repository's parameter names differ; the values go out in this order as giftid,
        // roomid, giftnum, tid, bid.
        GiftRepository.getInstance().sendPackageGift(giftId, roomId, giftNum, tid, bid, new ResultListener<SendGiftModel>() {
            @Override
            public void onSuccess(String url, SendGiftModel model) {
                packageSendResult.setValue(model);
            }

            @Override
            public void onError(String url, String errCode, String errMsg) {
                packageSendResult.setValue(GiftListViewModel.failure(new SendGiftModel(), errCode, errMsg));
            }
        });
    }
}
