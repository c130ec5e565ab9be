/*
 * Contract shared by the room guard views: setup, window attach and detach, clicks, and three data
 * updates for the guard star, a new guard and the user.
 */
package com.quadario.chatlive.live.view.layout;

import android.content.Context;
import android.view.View;

import com.quadario.chatlive.biz2.model.guard.GuardStarModel;
import com.quadario.chatlive.biz2.model.im.Guard;
import com.quadario.chatlive.biz2.model.user.ZjUnifoBean;

public interface RoomGuardListener {

    void init(Context context);

    void onAttachedToWindow();

    void onDetachedFromWindow();

    void onGuardStarChanged(GuardStarModel starModel);

    void onGuardChanged(Guard guard);

    void onUserChanged(ZjUnifoBean user);

    void onClick(View v);

}
