/*
 * Searches users by keyword and several filters, and pages through the results, publishing each
 * page on searchResult tagged with its load event. The view model keeps the current page number:
 * init, default and pull-to-refresh events restart at page 1, and load-more moves it forward. A
 * failed request steps the page back by one, so the next load-more asks for the same page again.
 */
package com.quadario.main.discover.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.discover.SearchUserApi;
import com.quadario.chatlive.biz2.model.discover.SearchUserListModel;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.net2.ResultListener;

public class SearchUserViewModel extends AndroidViewModel {

    public MutableLiveData<SearchUserListModel> searchResult = new MutableLiveData<>();

    /**
     * The last page requested; search and the error callback both change it.
     */
    private int page = 1;

    public SearchUserViewModel(@NonNull Application application) {
        super(application);
    }

    public void search(LoadEvent event, final String keyword,String country, final String gender, String age, String region, String tag) {

        // Example: a refresh sets page to 1, and two load-mores then request 2 and 3. If page 3
        // fails, page returns to 2, and the next load-more requests 3 again.
        switch (event) {
            case EVENT_LOAD_INIT_OR_RETRY:
            case EVENT_DEFAULT:
            case EVENT_PULL_TO_REFRESH:
                page = 1;
                requestSearch(event, keyword,country, gender, age, page, region,tag);
                break;
            case EVENT_LOAD_MORE:
                page++;
                requestSearch(event, keyword,country, gender, age, page, region,tag);
                break;
        }

    }

    /**
     * page arrives as a parameter, so the request uses the value search just settled on.
     */
    private void requestSearch(final LoadEvent event, String keyword,String country, String gender, String age, int page, String region, String tag) {

        SearchUserApi.getInstance().searchUsers(null, keyword,country, gender, age, page, region, tag,new ResultListener<SearchUserListModel>() {
            @Override
            public void onSuccess(String s, SearchUserListModel searchUserListModel) {
                searchUserListModel.event = event;
                searchResult.setValue(searchUserListModel);
            }

            @Override
            public void onError(String s, String errCode, String errMsg) {
                SearchUserViewModel.this.page--;
                SearchUserListModel searchUserListModel = new SearchUserListModel();
                searchUserListModel.errCode = Integer.valueOf(errCode);
                searchUserListModel.errMsg = errMsg;
                // The event is kept on the error model as well, so the observer knows which kind
                // of load failed.
                searchUserListModel.event = event;
                searchResult.setValue(searchUserListModel);
            }
        });
    }
}
