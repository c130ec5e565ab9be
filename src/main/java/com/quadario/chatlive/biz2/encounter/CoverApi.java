package com.quadario.chatlive.biz2.encounter;

import c.b.c_2;
import c.b.e_2;
import c.b.f;
import c.b.o;
import c.b_2;

import com.quadario.chatlive.biz2.model.encounter.EncounterCoverListModel;
import com.quadario.chatlive.net2.BaseResponse;

public interface CoverApi {

    @f(a = "/cover/get/")
    b_2<EncounterCoverListModel> getCoverList();

    /**
     * These paths end with a slash, and the single argument carries the tag coverlist.
     */
    @o(a = "/cover/save/")
    @e_2
    b_2<BaseResponse> saveCoverList(@c_2(a = "coverlist") String coverList);
}
