/* Stand-in for the Alivc live pusher SDK (com.alivc.live.pusher): beauty levels. */
package com.alivc.live.pusher;

public enum AlivcBeautyLevelEnum {
    BEAUTY_Professional
}
