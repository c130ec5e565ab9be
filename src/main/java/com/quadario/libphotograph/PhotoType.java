/*
 * Integer codes that PHOTO_TYPE_EXTRA carries to choose ActivityTakePhoto's capture or gallery
 * mode.
 */
package com.quadario.libphotograph;

public class PhotoType {

    public final static int TYPE_CAMERA_CROP = 0x111;//相机拍照并且裁剪
    public final static int TYPE_CAMERA = 0x112;//相机拍照
    public final static int TYPE_GALLERY = 0x113;//从相册选取
    public final static int TYPE_GALLERY_MULTIPLE = 0x114;//从相册多选
}
