package com.quadario.chatlive.party.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quadario.chatlive.biz2.channel.ChannelInfoService;
import com.quadario.chatlive.biz2.model.party.PartyContributionsModel;
import com.quadario.chatlive.net2.ResultListener;

/**
 * Pages of who gave a party member the most during one party. A failed page posts nothing, so the
 * list keeps what it shows.
 */
public class PartyContributionsViewModel extends ViewModel {

    private static final int PAGE_SIZE = 20;

    public final MutableLiveData<PartyContributionsModel> contributions = new MutableLiveData<>();

    /**
     * Page page (from 1) of the givers to anchorId in the party partyId.
     */
    public void loadContributions(String partyId, String anchorId, int page) {
        ChannelInfoService.getInstance().getContributions(null, new ResultListener<PartyContributionsModel>() {
            @Override
            public void onSuccess(String url, PartyContributionsModel model) {
                contributions.setValue(model);
            }

            @Override
            public void onError(String url, String code, String message) {
            }
        }, partyId, anchorId, page, PAGE_SIZE);
    }
}
