package com.quadario.chatlive.biz2.model.im;

/**
 * A system line the app adds itself (PK results and stages), drawn on its own background
 * colour.
 */
public class RoomCommonSystemMessage extends RoomSystemMessage {

    /**
     * Background colour such as "#00cc88"; empty or white keeps the normal bubble.
     */
    public String bg_color = "";

    public RoomCommonSystemMessage(String title, String title_color, String msg, String msg_color, String act, String act_val, String bg_color) {
        super(title, title_color, msg, msg_color, act, act_val);
        this.bg_color = bg_color;
    }

    @Override
    public int getItemType() {
        return 12;
    }
}
