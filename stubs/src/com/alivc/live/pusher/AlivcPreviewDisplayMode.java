/* Stand-in for the Alivc live pusher SDK (com.alivc.live.pusher): preview display modes. */
package com.alivc.live.pusher;

public enum AlivcPreviewDisplayMode {
    ALIVC_LIVE_PUSHER_PREVIEW_ASPECT_FILL
}
