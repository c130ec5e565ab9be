package com.quadario.libgift.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.gift.GiftRepository;
import com.quadario.chatlive.biz2.model.gift.GiftModel;
import com.quadario.chatlive.net2.BaseResponse;
import com.quadario.chatlive.net2.ResultListener;

/**
 * The gifts offered in a room: the ordinary ones (giftListData) and the privilege ones
 * (privilegeGiftData), loaded from /gift/list. A failed load posts a model whose errCode is set.
 * positionLive carries the window y of the gift dialog's description row, 0 while it is closed.
 */
public class GiftListViewModel extends AndroidViewModel {

    public MutableLiveData<GiftModel> giftListData = new MutableLiveData<>();
    public MutableLiveData<GiftModel> privilegeGiftData = new MutableLiveData<>();
    public MutableLiveData<Integer> positionLive = new MutableLiveData<>();

    public GiftListViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * The ordinary gifts of position (live, chat, home) for the host hostId.
     */
    public void loadGifts(String position, String hostId) {
        load(position, hostId, "0", giftListData);
    }

    /**
     * The privilege (vip, svip) gifts.
     */
    public void loadPrivilegeGifts(String position, String hostId) {
        load(position, hostId, "1", privilegeGiftData);
    }

    private void load(String position, String hostId, String sp, final MutableLiveData<GiftModel> target) {
        GiftRepository.getInstance().fetchGiftList(null, position, hostId, sp, new ResultListener<GiftModel>() {
            @Override
            public void onSuccess(String url, GiftModel model) {
                target.setValue(model);
            }

            @Override
            public void onError(String url, String errCode, String errMsg) {
                target.setValue(failure(new GiftModel(), errCode, errMsg));
            }
        });
    }

    /**
     * model carrying a failed request's code and message; a code that is not a number becomes -1.
     */
    static <T extends BaseResponse> T failure(T model, String errCode, String errMsg) {
        try {
            model.errCode = Integer.parseInt(errCode);
        } catch (Exception e) {
            model.errCode = -1;
        }
        model.errMsg = errMsg;
        return model;
    }
}
