/*
 * Gson reply of the encounter list, where data.items holds one EncounterBean per card with profile
 * fields and cover urls. Every field has a default, so a key absent from the JSON leaves an empty
 * string, zero or empty list rather than null.
 */
package com.quadario.chatlive.biz2.model.encounter;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * /friend/encounterlist: the next people to swipe.
 */
public class EncounterModel extends BaseResponse {

    @SerializedName("data")
    public DataBean data = new DataBean();

    public static class DataBean {
        @SerializedName("items")
        public List<EncounterBean> items = new ArrayList<>();
    }

    public static class EncounterBean {
        /**
         * The value gender is compared against. Any other value, including an empty string, counts
         * as female.
         */
        public static final String GENDER_MALE = "1";

        @SerializedName("uid")
        public String uid = "";
        @SerializedName("nick")
        public String nick = "";
        @SerializedName("avatar")
        public String avatar = "";
        /**
         * "1" male, anything else female.
         */
        @SerializedName("gender")
        public String gender = "";
        @SerializedName("age")
        public int age = 0;
        @SerializedName("country")
        public String country = "";
        @SerializedName("sign")
        public String sign = "";
        /**
         * The urls of the card's cover pictures.
         */
        @SerializedName("coverlist")
        public List<String> coverlist = new ArrayList<>();
    }
}
