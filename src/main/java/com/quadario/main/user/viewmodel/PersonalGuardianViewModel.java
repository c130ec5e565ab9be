/*
 * Keeps the host id from construction and serves three independent requests about that host.
 * loadData pages the guardian list into the base class's list LiveData, and loadGuardInfo and
 * loadGuardStar each set their own LiveData. Only the list turns errors into a model and calls
 * onLoadFailed. The other two drop failures, leaving their LiveData unchanged.
 */
package com.quadario.main.user.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.guard.GuardRepository;
import com.quadario.chatlive.biz2.guard.GuardianListRepository;
import com.quadario.chatlive.biz2.model.guard.GuardInfoModel;
import com.quadario.chatlive.biz2.model.guard.GuardStarModel;
import com.quadario.chatlive.biz2.model.guard.GuardianListModel;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

/**
 * The guardians of one user: the list, page by page (GET /guard/list), the guard star (GET
 * /guard/info) and whether the current user guards them (GET /guard/myinfo).
 */
public class PersonalGuardianViewModel extends BaseListFragmentViewModel<GuardianListModel> {

    /**
     * loadGuardInfo fills this one and loadGuardStar fills the next; an error touches neither.
     */
    public final MutableLiveData<GuardInfoModel> guardInfoData = new MutableLiveData<>();
    public final MutableLiveData<GuardStarModel> guardStarData = new MutableLiveData<>();

    private final String hostId;

    public PersonalGuardianViewModel(@NonNull Application application, String hostId) {
        super(application);
        this.hostId = hostId;
    }

    @Override
    public void loadData(int page, final LoadEvent event) {
        GuardianListRepository.getInstance().loadGuardianList(null, hostId, page, new ResultListener<GuardianListModel>() {
            @Override
            public void onSuccess(String url, GuardianListModel model) {
                // Tagging the page with its event lets the list observer match it to the load that
                // asked for it.
                model.event = event;
                getListLiveData().setValue(model);
            }

            @Override
            public void onError(String url, String code, String message) {
                GuardianListModel model = new GuardianListModel();
                model.event = event;
                try {
                    // A code such as null or "abc" fails to parse and becomes -1.
                    model.errCode = Integer.parseInt(code);
                } catch (NumberFormatException e) {
                    model.errCode = -1;
                }
                model.errMsg = message;
                getListLiveData().setValue(model);
                // Called after the error model is set, in the same order as the dynamic list view
                // model.
                onLoadFailed();
            }
        });
    }

    public void loadGuardInfo() {
        GuardRepository.getInstance().loadGuardInfo(null, hostId, new ResultListener<GuardInfoModel>() {
            @Override
            public void onSuccess(String url, GuardInfoModel model) {
                guardInfoData.setValue(model);
            }

            @Override
            public void onError(String url, String code, String message) {
            }
        });
    }

    public void loadGuardStar() {
        GuardRepository.getInstance().loadGuardStar(null, hostId, new ResultListener<GuardStarModel>() {
            @Override
            public void onSuccess(String url, GuardStarModel model) {
                guardStarData.setValue(model);
            }

            @Override
            public void onError(String url, String code, String message) {
            }
        });
    }
}
