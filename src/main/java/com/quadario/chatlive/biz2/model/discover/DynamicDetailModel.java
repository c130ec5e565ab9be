/*
 * Response for a single post: data.rcinfo is the post and data.uinfo is its author.
 */
package com.quadario.chatlive.biz2.model.discover;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

public class DynamicDetailModel extends BaseResponse {

    @SerializedName("data")
    public DataBean data;

    public static class DataBean {
        /**
         * Gson fills these private fields by reflection from the rcinfo and uinfo keys.
         */
        @SerializedName("rcinfo")
        private DynamicListModel.DataBean.DynamicModel dynamicModel;
        @SerializedName("uinfo")
        private DynamicListModel.DataBean.DynamicModel.UInfoBean uinfo;

        public DynamicListModel.DataBean.DynamicModel.UInfoBean getUinfo() {
            return uinfo;
        }

        public void setUinfo(DynamicListModel.DataBean.DynamicModel.UInfoBean uinfo) {
            this.uinfo = uinfo;
        }

        /**
         * Writes uinfo into the post before returning it, so the result carries the author
         * whenever both are present. With no uinfo the post keeps its own, and with no post the
         * result is null.
         */
        public DynamicListModel.DataBean.DynamicModel getDynamicModel() {
            if (dynamicModel != null) {
                if (getUinfo() != null) {
                    dynamicModel.uinfo = getUinfo();
                }
            }
            return dynamicModel;
        }

        public void setRcinfo(DynamicListModel.DataBean.DynamicModel rcinfo) {
            this.dynamicModel = rcinfo;
        }
    }
}
