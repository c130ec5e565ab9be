package com.quadario.chatlive.guard.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quadario.chatlive.biz2.guard.GuardRepository;
import com.quadario.chatlive.biz2.model.guard.GuardInfoModel;
import com.quadario.chatlive.biz2.model.guard.GuardListModel;
import com.quadario.chatlive.biz2.model.guard.GuardStarModel;
import com.quadario.chatlive.biz2.model.guard.OpenGuardModel;
import com.quadario.chatlive.biz2.model.guard.OpenGuardPriceListModel;
import com.quadario.chatlive.net2.BaseResponse;
import com.quadario.chatlive.net2.ResultListener;

/**
 * A host's guards ("angels"): whether the user guards the host, the host's guard star and list,
 * the prices, and buying a guard. Every answer is posted to its LiveData; a failed request posts a
 * model carrying only the error code and message, so the screens can show it.
 */
public class OpenGuardViewModel extends ViewModel {

    private static final int PAGE_SIZE = 20;

    /** /guard/myinfo: the current user's guard of the host. */
    public final MutableLiveData<GuardInfoModel> guardInfoData = new MutableLiveData<>();
    /** /guard/info: the host's guard count and top guard. */
    public final MutableLiveData<GuardStarModel> guardStarData = new MutableLiveData<>();
    /** The room's guard badges observe the host's star under this name; it is guardStarData. */
    public final MutableLiveData<GuardStarModel> guardStarModel = guardStarData;
    public final MutableLiveData<GuardListModel> guardListData = new MutableLiveData<>();
    public final MutableLiveData<OpenGuardPriceListModel> priceListData = new MutableLiveData<>();
    public final MutableLiveData<OpenGuardModel> openGuardData = new MutableLiveData<>();

    /**
     * Loads the user's guard of the host and the host's guard star, which the room shows.
     */
    public void loadGuardInfo(String hostId) {
        GuardRepository.getInstance().loadGuardInfo(null, hostId, new Listener<>(guardInfoData, GuardInfoModel.class));
        loadGuardStar(hostId);
    }

    public void loadGuardStar(String hostId) {
        GuardRepository.getInstance().loadGuardStar(null, hostId, new Listener<>(guardStarData, GuardStarModel.class));
    }

    public void loadGuardList(String hostId, int page) {
        GuardRepository.getInstance().loadGuardList(null, hostId, page, PAGE_SIZE, new Listener<>(guardListData, GuardListModel.class));
    }

    public void loadPriceList(String hostId) {
        GuardRepository.getInstance().loadOpenGuardPrices(null, hostId, new Listener<>(priceListData, OpenGuardPriceListModel.class));
    }

    /**
     * Buys timeNum months or years ("month", "year") of guard of the host.
     */
    public void openGuard(String hostId, String roomId, int timeNum, String timeType) {
        GuardRepository.getInstance().openGuard(null, hostId, roomId, timeNum, timeType, new Listener<>(openGuardData, OpenGuardModel.class));
    }

    private static class Listener<T extends BaseResponse> implements ResultListener<T> {
        private final MutableLiveData<T> target;
        private final Class<T> type;

        Listener(MutableLiveData<T> target, Class<T> type) {
            this.target = target;
            this.type = type;
        }

        @Override
        public void onSuccess(String url, T model) {
            target.setValue(model);
        }

        @Override
        public void onError(String url, String code, String message) {
            try {
                T model = type.newInstance();
                try {
                    model.errCode = Integer.parseInt(code);
                } catch (Exception e) {
                    model.errCode = -1;
                }
                // A server answer with errno 0 but no data still counts as a failure here.
                if (model.errCode == 0) {
                    model.errCode = -1;
                }
                model.errMsg = message;
                target.setValue(model);
            } catch (Exception ignored) {
                // every model has a public no-argument constructor
            }
        }
    }
}
