package com.quadario.chatlive.biz2.model.config;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The version file /static/{lastversion}: the newest Android build, where to get it, and what
 * changed.
 */
public class UpdateModel extends BaseResponse {

    @SerializedName("data")
    public DataBean data = new DataBean();

    public static class DataBean {
        @SerializedName("android")
        public AndroidBean android = new AndroidBean();
    }

    public static class AndroidBean {
        /**
         * Compared with the installed version name by VersionUtils.compareVersions.
         */
        @SerializedName("version")
        public String version = "";
        /**
         * The apk that the in-app download fetches.
         */
        @SerializedName("url")
        public String url = "";
        /**
         * The page the browser opens for a forced update.
         */
        @SerializedName("downloadurl")
        public String downloadurl = "";
        /**
         * One line per change, shown in the update dialog.
         */
        @SerializedName("uplog")
        public List<String> uplog = new ArrayList<>();
    }
}
