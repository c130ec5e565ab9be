/* Stand-in for the Alivc live pusher SDK (com.alivc.live.pusher): the push settings (kept, not applied). */
package com.alivc.live.pusher;

public class AlivcLivePushConfig {
    private AlivcResolutionEnum resolution;
    private AlivcFpsEnum fps;
    AlivcLivePushCameraTypeEnum cameraType = AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT;
    private int initialVideoBitrate;
    private int beautyWhite;
    private int beautyBuffing;
    private int beautyRuddy;

    public void setResolution(AlivcResolutionEnum resolution) {
        this.resolution = resolution;
    }

    public void setAudioSamepleRate(AlivcAudioSampleRateEnum sampleRate) {
    }

    public void setInitialVideoBitrate(int bitrate) {
        initialVideoBitrate = bitrate;
    }

    public void setTargetVideoBitrate(int bitrate) {
    }

    public void setMinVideoBitrate(int bitrate) {
    }

    public void setAudioBitRate(int bitrate) {
    }

    public void setConnectRetryCount(int count) {
    }

    public void setConnectRetryInterval(int interval) {
    }

    public void setFps(AlivcFpsEnum fps) {
        this.fps = fps;
    }

    public void setMinFps(AlivcFpsEnum fps) {
    }

    public void setAutoFocus(boolean autoFocus) {
    }

    public void setPreviewOrientation(AlivcPreviewOrientationEnum orientation) {
    }

    public void setCameraType(AlivcLivePushCameraTypeEnum cameraType) {
        this.cameraType = cameraType;
    }

    public void setBeautyOn(boolean on) {
    }

    public void setBeautyLevel(AlivcBeautyLevelEnum level) {
    }

    public void setBeautyWhite(int value) {
        beautyWhite = value;
    }

    public void setBeautyBuffing(int value) {
        beautyBuffing = value;
    }

    public void setBeautyRuddy(int value) {
        beautyRuddy = value;
    }

    public void setBeautyBigEye(int value) {
    }

    public void setBeautyThinFace(int value) {
    }

    public void setBeautyShortenFace(int value) {
    }

    public void setBeautyCheekPink(int value) {
    }

    public void setPreviewDisplayMode(AlivcPreviewDisplayMode mode) {
    }
}
