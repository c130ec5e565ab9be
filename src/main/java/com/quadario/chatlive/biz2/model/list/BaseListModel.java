package com.quadario.chatlive.biz2.model.list;

import com.quadario.chatlive.net2.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every paged list response. The list fragments read the rows through getListData() and
 * switch on event, which the view model sets to the kind of load that produced this page.
 */
public class BaseListModel<T> extends BaseResponse {

    /**
     * Client side only, never part of the JSON.
     */
    public transient LoadEvent event = LoadEvent.EVENT_DEFAULT;

    private transient List<T> listData;

    /**
     * Subclasses return the rows of their own data. Here a model built on the client, such as
     * an empty page after an error, gives the list set on it, or an empty list.
     */
    public List<T> getListData() {
        if (listData == null) {
            listData = new ArrayList<>();
        }
        return listData;
    }

    public void setListData(List<T> list) {
        listData = list;
    }
}
