/*
 * Exposes slot-machine server calls to the UI as LiveData streams. Each public method asks a
 * repository singleton for one result and publishes the outcome into its own MutableLiveData
 * field, which views observe. Calls are independent and share no state beyond these fields, so the
 * latest result of each request type overwrites the previous one. Failures are published too,
 * either as null or as a fresh model carrying the error code, so observers must check for both
 * before reading fields.
 */
package com.quadario.chatlive.slot.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.gift.GiftRepository;
import com.quadario.chatlive.biz2.model.gift.SendGiftModel;
import com.quadario.chatlive.biz2.model.slot.SlotCoinsModel;
import com.quadario.chatlive.biz2.model.slot.SlotDoPrizeModel;
import com.quadario.chatlive.biz2.model.slot.SlotInitSlotModel;
import com.quadario.chatlive.biz2.model.slot.SlotLuckyScoreModel;
import com.quadario.chatlive.biz2.model.slot.SlotLuckyUserRankListModel;
import com.quadario.chatlive.biz2.model.slot.SlotPrizeRecordModel;
import com.quadario.chatlive.biz2.model.slot.SlotPublicPrizeRecordModel;
import com.quadario.chatlive.biz2.slot.SlotRepository;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.chatlive.util.UidUtil;

public class SlotDoPrizeViewModel extends AndroidViewModel {

    /**
     * One LiveData per request type, written only from the listeners below. setValue must run on
     * the main thread, so these listeners are expected to be invoked there.
     */
    public MutableLiveData<SlotDoPrizeModel> doPrizeLiveData = new MutableLiveData<>();
    public MutableLiveData<SlotInitSlotModel> initSlotLiveData = new MutableLiveData<>();
    public MutableLiveData<SlotCoinsModel> coinsLiveData = new MutableLiveData<>();
    public MutableLiveData<SlotPublicPrizeRecordModel> publicPrizeRecordLiveData = new MutableLiveData<>();
    public MutableLiveData<SlotPrizeRecordModel> prizeRecordLiveData = new MutableLiveData<>();
    public MutableLiveData<SlotLuckyUserRankListModel> luckyUserRankLiveData = new MutableLiveData<>();
    public MutableLiveData<SlotLuckyScoreModel> luckyScoreLiveData = new MutableLiveData<>();
    public MutableLiveData<SendGiftModel> sendGiftLiveData = new MutableLiveData<>();

    public SlotDoPrizeViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * On failure null is published, so an observer of initSlotLiveData has to null-check before
     * using the model.
     */
    public void initSlot() {
        SlotRepository.getInstance().fetchInitSlot(null, new ResultListener<SlotInitSlotModel>() {
            @Override
            public void onSuccess(String sid, SlotInitSlotModel model) {
                initSlotLiveData.setValue(model);
            }

            @Override
            public void onError(String sid, String errCode, String errMsg) {
                initSlotLiveData.setValue(null);
            }
        });
    }

    /**
     * The coin balance follows the same pattern: the model on success, null on error.
     */
    public void loadCoins() {
        SlotRepository.getInstance().fetchCoins(null, new ResultListener<SlotCoinsModel>() {
            @Override
            public void onSuccess(String sid, SlotCoinsModel slotCoinsModel) {
                coinsLiveData.setValue(slotCoinsModel);
            }

            @Override
            public void onError(String sid, String errCode, String errMsg) {
                coinsLiveData.setValue(null);
            }
        });
    }

    /**
     * Requests one page of the public prize feed with a fixed page size of 20. pageno is passed
     * through unchanged, and each page replaces the previous value rather than being appended to
     * it.
     */
    public void loadPublicPrizeRecords(String pageno) {
        SlotRepository.getInstance().fetchPublicPrizeRecords(null, pageno, "20", new ResultListener<SlotPublicPrizeRecordModel>() {
            @Override
            public void onSuccess(String sid, SlotPublicPrizeRecordModel model) {
                publicPrizeRecordLiveData.setValue(model);
            }

            @Override
            public void onError(String sid, String errCode, String errMsg) {
                publicPrizeRecordLiveData.setValue(null);
            }
        });
    }

    /**
     * Unlike the loaders, a failed spin still delivers a model. The observer can then show errMsg
     * and branch on errCode instead of receiving null.
     */
    public void doPrize(String times, String charge) {
        SlotRepository.getInstance().doPrize(null, times, charge, new ResultListener<SlotDoPrizeModel>() {
            @Override
            public void onSuccess(String sid, SlotDoPrizeModel model) {
                doPrizeLiveData.setValue(model);
            }

            @Override
            public void onError(String sid, String errCode, String errMsg) {
                SlotDoPrizeModel model = new SlotDoPrizeModel();
                // If converting the server code throws, errCode falls back to -1, so the observer
                // still gets a model with the message attached.
                try {
                    model.errCode = UidUtil.toInt(errCode);
                } catch (Exception e) {
                    model.errCode = -1;
                }
                model.errMsg = errMsg;
                doPrizeLiveData.setValue(model);
            }
        });
    }

    /**
     * Fetches prize records in pages of 100. As with the public feed, each page overwrites the
     * last one in prizeRecordLiveData.
     */
    public void loadPrizeRecords(String pageno) {
        SlotRepository.getInstance().fetchPrizeRecords(null, pageno, "100", new ResultListener<SlotPrizeRecordModel>() {
            @Override
            public void onSuccess(String sid, SlotPrizeRecordModel model) {
                prizeRecordLiveData.setValue(model);
            }

            @Override
            public void onError(String sid, String errCode, String errMsg) {
                prizeRecordLiveData.setValue(null);
            }
        });
    }

    /**
     * Rank pages are also 100 entries, and a failure publishes null.
     */
    public void loadLuckyUserRank(String pageno) {
        SlotRepository.getInstance().fetchLuckyUserRank(null, pageno, "100", new ResultListener<SlotLuckyUserRankListModel>() {
            @Override
            public void onSuccess(String sid, SlotLuckyUserRankListModel model) {
                luckyUserRankLiveData.setValue(model);
            }

            @Override
            public void onError(String sid, String errCode, String errMsg) {
                luckyUserRankLiveData.setValue(null);
            }
        });
    }

    public void loadLuckyScore() {
        SlotRepository.getInstance().fetchLuckyScore(null, new ResultListener<SlotLuckyScoreModel>() {
            @Override
            public void onSuccess(String sid, SlotLuckyScoreModel model) {
                luckyScoreLiveData.setValue(model);
            }

            // The error model gets only errCode set here. errMsg is left at its default, unlike in
            // doPrize and sendGift.
            @Override
            public void onError(String sid, String errCode, String errMsg) {
                SlotLuckyScoreModel model = new SlotLuckyScoreModel();
                model.errCode = UidUtil.toInt(errCode);
                luckyScoreLiveData.setValue(model);
            }
        });
    }

    /**
     * Sends through GiftRepository with the fixed string "live" as its first argument; the
     * remaining arguments are forwarded positionally.
     */
    public void sendGift(String uid, String gift_id, String gift_num) {
        GiftRepository.getInstance().sendGift("live", gift_num, uid, gift_id, gift_num, new ResultListener<SendGiftModel>() {
            @Override
            public void onSuccess(String sid, SendGiftModel model) {
                sendGiftLiveData.setValue(model);
            }

            @Override
            public void onError(String sid, String errCode, String errMsg) {
                // Error results arrive as a SendGiftModel carrying errCode and errMsg, so
                // observers read success and failure from the same type.
                SendGiftModel model = new SendGiftModel();
                model.errCode = UidUtil.toInt(errCode);
                model.errMsg = errMsg;
                sendGiftLiveData.setValue(model);
            }
        });
    }
}
