/*
 * Declares the Retrofit GET that ContactListApi.search builds, returning one page of contacts as
 * SelectContactsModel.
 */
package com.quadario.chatlive.biz2.contact;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import com.quadario.chatlive.biz2.model.live.SelectContactsModel;

/**
 * Requests of ContactListApi.
 */
public interface ContactListService {

    /**
     * The leading slash resolves against the host root, dropping any path of the base URL;
     * pageSize is sent as pagenum.
     */
    @GET("/contact/search")
    Call<SelectContactsModel> search(@Query("pageno") String pageNo, @Query("pagenum") String pageSize);
}
