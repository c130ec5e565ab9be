package com.quadario.libuikit.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.arch.EventLiveData2;
import com.quadario.chatlive.biz2.model.list.BaseListModel;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.util.Pair2;

/**
 * Paged loading for the list screens. load(event) works out the page (1 for the first load, a
 * retry or a pull to refresh; the next page for load more) and calls loadData, which the subclass
 * answers by setting a model tagged with that event on listLiveData; a failed page calls
 * onLoadFailed, so the next load more asks for the same page again. The item events tell the
 * list fragment to redraw rows that changed in place.
 */
public abstract class BaseListFragmentViewModel<Model extends BaseListModel> extends AndroidViewModel {

    public static final int FIRST_PAGE = 1;

    protected MutableLiveData<Model> listLiveData = new MutableLiveData<>();

    public final EventLiveData2<Void> notifyDataEvent = new EventLiveData2<>();
    public final EventLiveData2<Integer> itemChangedEvent = new EventLiveData2<>();
    public final EventLiveData2<Integer> itemInsertedEvent = new EventLiveData2<>();
    public final EventLiveData2<Integer> itemRemovedEvent = new EventLiveData2<>();
    public final EventLiveData2<Integer> itemRefreshEvent = new EventLiveData2<>();
    public final EventLiveData2<Pair2<Integer, Integer>> itemRangeChangedEvent = new EventLiveData2<>();

    protected int page = FIRST_PAGE;

    public BaseListFragmentViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<Model> getListLiveData() {
        return listLiveData;
    }

    public void load(LoadEvent event) {
        if (event == LoadEvent.EVENT_LOAD_MORE) {
            page++;
        } else {
            page = FIRST_PAGE;
        }
        loadData(page, event);
    }

    /**
     * Requests the page and sets the result, tagged with event, on listLiveData.
     */
    public abstract void loadData(int page, LoadEvent event);

    /**
     * The page asked for last did not come; a later load more asks for it again.
     */
    public void onLoadFailed() {
        if (page > FIRST_PAGE) {
            page--;
        }
    }

    public void notifyDataChanged() {
        notifyDataEvent.call();
    }

    public void notifyItemChanged(int position) {
        itemChangedEvent.setEvent(position);
    }

    public void notifyItemInserted(int position) {
        itemInsertedEvent.setEvent(position);
    }

    public void notifyItemRemoved(int position) {
        itemRemovedEvent.setEvent(position);
    }

    public void notifyItemRefresh(int position) {
        itemRefreshEvent.setEvent(position);
    }

    public void notifyItemRangeChanged(int start, int count) {
        itemRangeChangedEvent.setEvent(new Pair2<>(start, count));
    }
}
