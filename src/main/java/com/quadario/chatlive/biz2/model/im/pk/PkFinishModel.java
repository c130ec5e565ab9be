package com.quadario.chatlive.biz2.model.im.pk;

/**
 * Socket event: the PK battle is over.
 */
public class PkFinishModel {

    /**
     * The received socket text, for the statistics report.
     */
    public String __rawMsg = "";
}
