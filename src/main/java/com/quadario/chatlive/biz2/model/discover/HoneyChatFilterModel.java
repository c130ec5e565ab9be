package com.quadario.chatlive.biz2.model.discover;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The honey-chat filter row, read from /common/clientconf/.
 */
public class HoneyChatFilterModel extends BaseResponse {

    @SerializedName("data")
    private Data data = new Data();

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Country codes offered as filters; the view puts "ALL" in front of them.
         */
        @SerializedName("mltab")
        private List<String> mltab = new ArrayList<>();

        public List<String> getMltab() {
            return mltab;
        }
    }
}
