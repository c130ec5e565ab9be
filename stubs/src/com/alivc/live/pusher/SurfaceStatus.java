/* Stand-in for the Alivc live pusher SDK (com.alivc.live.pusher): the preview surface's states, as the app tracks them. */
package com.alivc.live.pusher;

public enum SurfaceStatus {
    UNINITED,
    CREATED,
    CHANGED,
    DESTROYED,
    RECREATED
}
