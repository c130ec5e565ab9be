/*
 * Requests the room admin list through AdminListApi inside a CallbackNetTask, with results
 * delivered to the caller's ResultListener under the given LifecycleOwner.
 */
package com.quadario.chatlive.biz2.im;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.im.AdminListModel;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

public class AdminListRepository {

    private static AdminListRepository instance;


    /**
     * Lazily creates the shared instance; the second null test, made under the class lock, stops a
     * thread that waited on the lock from replacing an instance another thread just built.
     */
    public static AdminListRepository getInstance() {
        if (instance == null) {
            synchronized (AdminListRepository.class) {
                if (instance == null) {
                    instance = new AdminListRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Takes no paging arguments: every call asks for pageno "1" and pagenu "20", passed as fixed
     * strings.
     */
    public void getAdminList(LifecycleOwner owner, ResultListener<AdminListModel> listener){
        new CallbackNetTask<AdminListModel>(owner, listener) {
            @Override
            public Call<AdminListModel> createCall(Retrofit retrofit) {
                return retrofit.create(AdminListApi.class).getPermissionRoomList("1","20");
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "3001";
            }
        }.retry();
    }
}
