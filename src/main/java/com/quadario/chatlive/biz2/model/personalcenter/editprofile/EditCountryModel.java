package com.quadario.chatlive.biz2.model.personalcenter.editprofile;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The country and language lists of the profile editor, read from the assets country.json and
 * language.json.
 */
public class EditCountryModel {

    @SerializedName("data")
    private List<DataBean> data = new ArrayList<>();

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The code sent to and stored by the server, e.g. "US" or "en".
         */
        @SerializedName("code")
        private String code = "";
        /**
         * The name shown in the list.
         */
        @SerializedName("name")
        private String name = "";

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }
}
