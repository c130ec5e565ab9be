package com.quadario.chatlive.biz2.location;

import c.b.f;
import c.b.t;

import com.quadario.chatlive.biz2.model.location.LocationModel;

public interface GeoLocationApi {
    /**
     * Only lat and lng vary per call; the key is fixed in the path.
     */
    @f(a = "/geo/?key=YOUR_GEO_API_KEY")
    c.b_2<LocationModel> queryLocation(@t(a = "lat") String latitude, @t(a = "lng") String longitude);
}
