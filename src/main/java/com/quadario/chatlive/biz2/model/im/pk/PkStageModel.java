package com.quadario.chatlive.biz2.model.im.pk;

import com.google.gson.annotations.SerializedName;

/**
 * Socket event: a PK battle entered its next stage.
 */
public class PkStageModel {

    public String __rawMsg = "";

    @SerializedName("stageInfo")
    public StageInfo stageInfo = new StageInfo();

    /**
     * True when this stage has a crit window.
     */
    public boolean isPkCritTime() {
        return stageInfo != null && stageInfo.critend > stageInfo.critstart;
    }

    public static class StageInfo {
        @SerializedName("critratio")
        public int critratio = 0;
        @SerializedName("critstart")
        public long critstart = 0;
        @SerializedName("critend")
        public long critend = 0;
    }
}
