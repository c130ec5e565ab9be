/* Stand-in for the Alivc live pusher SDK (com.alivc.live.pusher): push resolutions. */
package com.alivc.live.pusher;

public enum AlivcResolutionEnum {
    RESOLUTION_540P
}
