package com.quadario.chatlive.party.viewmodel;

import androidx.annotation.NonNull;

import com.quadario.chatlive.arch.EventLiveData2;
import com.quadario.chatlive.base.utils.LiveStreamConfig;
import com.quadario.chatlive.base.viewmodel.BaseViewModel;
import com.quadario.chatlive.biz2.channel.ChannelInfoService;
import com.quadario.chatlive.biz2.model.party.PartyRankTop3ListBean;
import com.quadario.chatlive.net2.ResultListener;

/**
 * The party room's earnings board: each seated member's income and top givers.
 */
public class PartyBizViewModel extends BaseViewModel {

    /** Only successful answers are sent. */
    public EventLiveData2<PartyRankTop3ListBean> rankTop3Live = new EventLiveData2<>();

    public PartyBizViewModel(@NonNull LiveStreamConfig config) {
        super(config);
    }

    /**
     * Loads the board of the party in this room.
     */
    public void requestRankTop3() {
        ChannelInfoService.getInstance().getRankTop3(null, new ResultListener<PartyRankTop3ListBean>() {
            @Override
            public void onSuccess(String url, PartyRankTop3ListBean model) {
                rankTop3Live.send(model);
            }

            @Override
            public void onError(String url, String code, String message) {
            }
        }, getRoomId());
    }
}
