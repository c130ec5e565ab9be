/*
 * Room message for a guard purchase: the guard kind, a duration count and unit, add type, income
 * and a new count, plus the host it was opened for. getItemType returns 14, which sets it apart
 * from the other room message classes here, such as RoomMessage (1) and RoomEnter (3).
 */
package com.quadario.chatlive.biz2.model.im;

public class Guard extends BaseRoomMessage{

    /**
     * gdtype normal:普通守护  year:年守护
     */
    public static String TYPE_NORMAL ="normal";
    /**
     * gdtype is matched against these two values; neither is final, so any code can reassign them.
     */
    public static String TYPE_YEAR ="year";

    private String gdtype="";
    private int timenum=0;
    private String timetype="";

    /**
     * addtype and newnum have no initializer, so they start at 0 just like income.
     */
    private int addtype;
    private int income =0;
    private int newnum;

    public boolean isRoomOwner;

    /**
     * The host the guard was opened for.
     */
    public RoomGift.To to = new RoomGift.To();

    public String getGdtype() {
        return gdtype;
    }

    public void setGdtype(String gdtype) {
        this.gdtype = gdtype;
    }

    public int getTimenum() {
        return timenum;
    }

    public void setTimenum(int timenum) {
        this.timenum = timenum;
    }

    public String getTimetype() {
        return timetype;
    }

    public void setTimetype(String timetype) {
        this.timetype = timetype;
    }

    public int getAddtype() {
        return addtype;
    }

    public void setAddtype(int addtype) {
        this.addtype = addtype;
    }

    public int getIncome() {
        return income;
    }

    public void setIncome(int income) {
        this.income = income;
    }

    public int getNewnum() {
        return newnum;
    }

    public void setNewnum(int newnum) {
        this.newnum = newnum;
    }

    @Override
    public int getItemType() {
        return 14;
    }
}
