package com.quadario.chatlive.biz2.model.encounter;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * /cover/get/: the storage paths of the user's encounter covers, the cover first.
 */
public class EncounterCoverListModel extends BaseResponse {

    @SerializedName("data")
    public List<String> data = new ArrayList<>();
}
