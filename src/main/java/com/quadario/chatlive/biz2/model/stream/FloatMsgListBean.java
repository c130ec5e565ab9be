package com.quadario.chatlive.biz2.model.stream;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * /message/floatmsglist: the kinds of float message, each an id of the gift catalogue, with its
 * price.
 */
public class FloatMsgListBean extends BaseResponse {

    @SerializedName("data")
    public DataBean data = new DataBean();

    public static class DataBean {
        @SerializedName("items")
        public List<FloatMsgBean> items = new ArrayList<>();

        public static class FloatMsgBean {
            @SerializedName("id")
            public String id = "";
            @SerializedName("price")
            public int price = 0;
            /**
             * Client side only: the kind picked in the panel.
             */
            public transient boolean isSelected;
        }
    }
}
