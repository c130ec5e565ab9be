/*
 * Looks up location data for a pair of coordinates. requestLocation builds an anonymous
 * CallbackNetTask and hands it the lifecycle owner and listener. Its createCall asks the given
 * Retrofit for a GeoLocationApi and calls queryLocation with the coordinates. Its base URL comes
 * from AppUtils.ServerConfig.
 */
package com.quadario.chatlive.biz2.location;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.model.location.LocationModel;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.chatlive.util.AppUtils;

public class LocationRepository {


    private static LocationRepository instance;

    /**
     * Lazily creates one shared instance. The second null check inside the class lock stops two
     * threads that race on the first call from each constructing one.
     */
    public static LocationRepository getInstance() {
        if (instance == null) {
            synchronized (LocationRepository.class) {
                if (instance == null) {
                    instance = new LocationRepository();
                }
            }
        }
        return instance;
    }

    public void requestLocation(LifecycleOwner lifecycleOwner, String lat, String lng, ResultListener<LocationModel> resultResultListener) {
        CallbackNetTask<LocationModel> task = new CallbackNetTask<LocationModel>(lifecycleOwner,resultResultListener){

            @Override
            public retrofit2.Call<LocationModel> createCall(Retrofit retrofit) {
                return retrofit.create(GeoLocationApi.class).queryLocation(lat,lng);
            }
            @Override
            protected String nextUrl() {
                return "0010";
            }
            @Override
            public String getDefaultUrl() {
                return AppUtils.ServerConfig.getBaseUrl();
            }
        };
        // retry() is the only call here that starts the task.
        task.retry();
    }
}
