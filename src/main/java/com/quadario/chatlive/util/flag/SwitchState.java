/*
 * Holds one process-wide on/off flag that starts off; turnOn and turnOff set it, and isOn reads
 * it.
 */
package com.quadario.chatlive.util.flag;

public class SwitchState {
    private static final int STATE_OFF = 0;
    private static final int STATE_ON = 1;

    private int state;

    private SwitchState(){
        state = STATE_OFF;
    }

    public static SwitchState getInstance(){
       return InstanceHolder.instance;
    }

    public void turnOff(){
        state = STATE_OFF;
    }

    public void turnOn(){
        state = STATE_ON;
    }

    public boolean isOn(){
        return state == STATE_ON;
    }

    /**
     * The JVM creates this instance only when the holder class is first initialised, which happens
     * on the first getInstance call.
     */
    private static class InstanceHolder{
        public static SwitchState instance = new SwitchState();
    }
}
