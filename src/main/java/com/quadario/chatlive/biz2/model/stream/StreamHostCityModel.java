/*
 * Holds the host's location from a position reply: the country, ctcode and place strings sit in a
 * nested DataBean that is reached only through read-only getters.
 */
package com.quadario.chatlive.biz2.model.stream;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

/**
 * /common/getposition: where the host is, shown on the stream.
 */
public class StreamHostCityModel extends BaseResponse {

    /**
     * Starts as an empty DataBean, and Gson runs the field initialisers through the implicit
     * no-argument constructor, so a reply that omits a key leaves "" instead of null.
     */
    @SerializedName("data")
    private DataBean data = new DataBean();

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        @SerializedName("country")
        private String country = "";
        @SerializedName("ctcode")
        private String ctcode = "";
        @SerializedName("place")
        private String place = "";

        public String getCountry() {
            return country;
        }

        public String getCtcode() {
            return ctcode;
        }

        public String getPlace() {
            return place;
        }
    }
}
