/*
 * Declares the form POSTs that add and remove a room admin.
 */
package com.quadario.chatlive.biz2.usercard;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import com.quadario.chatlive.biz2.model.live.HostManagerModel;

/**
 * Room admin requests of ManagerApi.
 */
public interface ManagerService {

    /**
     * Sends only the uid, so the room is not named in the request body.
     */
    @FormUrlEncoded
    @POST("/permission/addadmin")
    Call<HostManagerModel> addAdmin(@Field("uid") String uid);

    /**
     * Uses the same single field, on the deladmin path.
     */
    @FormUrlEncoded
    @POST("/permission/deladmin")
    Call<HostManagerModel> removeAdmin(@Field("uid") String uid);
}
