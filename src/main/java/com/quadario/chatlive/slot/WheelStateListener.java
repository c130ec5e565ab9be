package com.quadario.chatlive.slot;

import com.quadario.chatlive.slot.widget.WheelView;

/**
 * Told when a slot wheel starts a spin (before it moves) and when the spin has stopped.
 */
public interface WheelStateListener {

    void resetWheel(WheelView wheelView);

    void onWheelStopped(WheelView wheelView);
}
