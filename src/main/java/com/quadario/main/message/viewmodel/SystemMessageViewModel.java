/*
 * Pages through system notices with one page counter that moves only when a page arrives. Each
 * load posts exactly one SystemListModel to systemList, then fires loadTrigger. That model is
 * either the page, tagged with its event, or an error model that carries errCode and errMsg.
 */
package com.quadario.main.message.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.arch.EventLiveData2;
import com.quadario.chatlive.biz2.message.SystemMessageRepository;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.chat.SystemListModel;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.net2.ResultListener;

/**
 * The system notices, newest first, page by page (GET /sysmsg/msglist). Opening the first page
 * clears the system-notice badge. loadTrigger fires after every load, answered or not.
 */
public class SystemMessageViewModel extends AndroidViewModel {

    /**
     * Rows asked for per page.
     */
    private static final int PAGE_SIZE = 20;

    private final MutableLiveData<SystemListModel> systemList = new MutableLiveData<>();

    public final EventLiveData2<Void> loadTrigger = new EventLiveData2<>();

    /**
     * The last page delivered; it is 1 before any load.
     */
    private int page = 1;

    public SystemMessageViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<SystemListModel> getSystemList() {
        return systemList;
    }

    /**
     * The first page for an initial load or retry, the next one for load more.
     */
    public void loadData(final LoadEvent event) {
        // Any event other than load more starts over at page 1; with page at 3, load more asks for
        // 4.
        final int requested = event == LoadEvent.EVENT_LOAD_MORE ? page + 1 : 1;
        SystemMessageRepository.getInstance().loadSystemMessages(null, requested, PAGE_SIZE, new ResultListener<SystemListModel>() {
            @Override
            public void onSuccess(String url, SystemListModel model) {
                // Set only on success, so a failed load more leaves page at 3 and the next attempt
                // asks for 4 again.
                page = requested;
                model.event = event;
                if (requested == 1) {
                    // Zeroes the session counter behind the system entry's badge in the message
                    // tab header.
                    UserSessionManager.getInstance().setSixthCount(0);
                }
                systemList.setValue(model);
                loadTrigger.call();
            }

            @Override
            public void onError(String url, String code, String message) {
                SystemListModel model = new SystemListModel();
                model.event = event;
                try {
                    // A non-numeric or null code becomes -1.
                    model.errCode = Integer.parseInt(code);
                } catch (NumberFormatException e) {
                    model.errCode = -1;
                }
                model.errMsg = message;
                systemList.setValue(model);
                loadTrigger.call();
            }
        });
    }
}
