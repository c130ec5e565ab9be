/* Stand-in for the Alivc live pusher SDK (com.alivc.live.pusher): frame rates. */
package com.alivc.live.pusher;

public enum AlivcFpsEnum {
    FPS_10,
    FPS_20
}
