/* Stand-in for the Alivc live pusher SDK (com.alivc.live.pusher): preview orientations. */
package com.alivc.live.pusher;

public enum AlivcPreviewOrientationEnum {
    ORIENTATION_PORTRAIT
}
