/*
 * Maps a location lookup response: a status code and reason, plus a result with coordinates,
 * address text and, under ext, administrative divisions from country down to street. All nested
 * objects and strings start non-null, so callers can chain result.ext.city without null checks
 * when keys are missing.
 */
package com.quadario.chatlive.biz2.model.location;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

public class LocationModel extends BaseResponse {

    @SerializedName("resultcode")
    @Expose
    public String resultcode = "";
    @SerializedName("reason")
    @Expose
    public String reason = "";
    @SerializedName("result")
    @Expose
    public Result result = new Result();
    /**
     * errorCode is an int, so it reads 0 when the key is absent.
     */
    @SerializedName("error_code")
    @Expose
    public int errorCode;

    public static class Result {

        /**
         * lat and lng stay as strings, so callers must parse them before using them as numbers.
         */
        @SerializedName("lat")
        @Expose
        public String lat = "";
        @SerializedName("lng")
        @Expose
        public String lng = "";
        @SerializedName("type")
        @Expose
        public String type = "";
        @SerializedName("address")
        @Expose
        public String address = "";
        @SerializedName("business")
        @Expose
        public String business = "";
        @SerializedName("citycode")
        @Expose
        public int citycode;
        @SerializedName("ext")
        @Expose
        public Ext ext = new Ext();
    }

    public static class Ext {

        @SerializedName("country")
        @Expose
        public String country = "";
        /**
         * countryCode and cityLevel are ints defaulting to 0, while the ISO country codes stay
         * strings.
         */
        @SerializedName("country_code")
        @Expose
        public int countryCode;
        @SerializedName("country_code_iso")
        @Expose
        public String countryCodeIso = "";
        @SerializedName("country_code_iso2")
        @Expose
        public String countryCodeIso2 = "";
        @SerializedName("province")
        @Expose
        public String province = "";
        @SerializedName("city")
        @Expose
        public String city = "";
        @SerializedName("city_level")
        @Expose
        public int cityLevel;
        @SerializedName("district")
        @Expose
        public String district = "";
        @SerializedName("town")
        @Expose
        public String town = "";
        @SerializedName("adcode")
        @Expose
        public String adcode = "";
        @SerializedName("street")
        @Expose
        public String street = "";
        @SerializedName("street_number")
        @Expose
        public String streetNumber = "";
        @SerializedName("direction")
        @Expose
        public String direction = "";
        @SerializedName("distance")
        @Expose
        public String distance = "";

    }
}
