package com.quadario.chatlive.biz2.encounter;

import c.b.c_2;
import c.b.e_2;
import c.b.f;
import c.b.o;
import c.b.t;
import c.b_2;

import com.quadario.chatlive.biz2.model.encounter.DoLikeResponse;
import com.quadario.chatlive.biz2.model.encounter.EncounterModel;

public interface EncounterApi {

    @f(a = "/friend/encounterlist")
    b_2<EncounterModel> getEncounterList(@t(a = "index") int index);

    /**
     * uniqueId is tagged likeuid and superLike is tagged super; FriendApi.deleteLike uses the same
     * likeuid tag.
     */
    @o(a = "/friend/dolike")
    @e_2
    b_2<DoLikeResponse> doLike(@c_2(a = "likeuid") String uniqueId, @c_2(a = "super") int superLike);

}
