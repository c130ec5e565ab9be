package com.quadario.chatlive.agoralive.config;

import io.agora.rtc.video.VideoEncoderConfiguration;

/**
 * The one video encoder configuration of the app's RTC sessions (party rooms, PK). All three
 * names refer to the same object, so a mirror mode set through one is seen through the others.
 */
public class AgoraConfig {

    public static final VideoEncoderConfiguration VIDEO_ENCODER_CONFIG = new VideoEncoderConfiguration(
            VideoEncoderConfiguration.VD_840x480,
            VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
            0,
            VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT);

    public static final VideoEncoderConfiguration videoEncoderConfiguration = VIDEO_ENCODER_CONFIG;

    public static final VideoEncoderConfiguration config = VIDEO_ENCODER_CONFIG;

    private AgoraConfig() {
    }
}
