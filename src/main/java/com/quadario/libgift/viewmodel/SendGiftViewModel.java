package com.quadario.libgift.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.balance.BalanceRepository;
import com.quadario.chatlive.biz2.gift.GiftRepository;
import com.quadario.chatlive.biz2.model.balance.BalanceModel;
import com.quadario.chatlive.biz2.model.gift.SendGiftModel;
import com.quadario.chatlive.net2.ResultListener;

/**
 * Sending a bought gift (/gift/send) and the coin balance.
 * send posts every reply to sendResult, a failure as a model with errCode and errMsg set, so the
 * room's gift dialog can tell "not enough coins" (106002) and "vip only" (1001001, 1001004).
 * sendGift posts a success to sendGiftResult and a failure's message to errorMessage.
 */
public class SendGiftViewModel extends AndroidViewModel {

    public MutableLiveData<SendGiftModel> sendResult = new MutableLiveData<>();
    public MutableLiveData<SendGiftModel> sendGiftResult = new MutableLiveData<>();
    public MutableLiveData<String> errorMessage = new MutableLiveData<>();
    public MutableLiveData<String> balance = new MutableLiveData<>();

    public SendGiftViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Sends giftNum of giftId to tid; position is where it is sent from (live, home), roomId the
     * room.
     */
    public void send(String position, String roomId, String giftId, String giftNum, String tid) {
        GiftRepository.getInstance().sendGift(position, roomId, giftId, giftNum, tid, new ResultListener<SendGiftModel>() {
            @Override
            public void onSuccess(String url, SendGiftModel model) {
                sendResult.setValue(model);
            }

            @Override
            public void onError(String url, String errCode, String errMsg) {
                sendResult.setValue(GiftListViewModel.failure(new SendGiftModel(), errCode, errMsg));
            }
        });
    }

    public void sendGift(String position, String roomId, String giftId, String giftNum, String tid) {
        GiftRepository.getInstance().sendGift(position, roomId, giftId, giftNum, tid, new ResultListener<SendGiftModel>() {
            @Override
            public void onSuccess(String url, SendGiftModel model) {
                sendGiftResult.setValue(model);
            }

            @Override
            public void onError(String url, String errCode, String errMsg) {
                errorMessage.setValue(errMsg);
            }
        });
    }

    public void loadBalance() {
        BalanceRepository.getInstance().loadBalance(null, new ResultListener<BalanceModel>() {
            @Override
            public void onSuccess(String url, BalanceModel model) {
                balance.setValue(model.getData());
            }

            @Override
            public void onError(String url, String errCode, String errMsg) {
                errorMessage.setValue(errMsg);
            }
        });
    }
}
