/*
 * Runs one photo capture or gallery pick with the TakePhoto library and hands the result to the
 * rest of the app through EventBus. start passes a PhotoType code, and onCreate builds a target
 * file, turns on compression and launches the matching capture or pick at once. The library then
 * calls back one of takeSuccess, takeFail or takeCancel, and each of them finishes the activity.
 */
package com.quadario.libphotograph;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.quadario.chatlive.pay.file.FileHolder;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * taking photograph or select photo from gallery
 */
public class ActivityTakePhoto extends TakePhotoActivity {

    public final static String PHOTO_TYPE_EXTRA = "photoType";
    public final static String PHOTO_ID_EXTRA = "photoID";
    public String imageDir;

    private int photoType;
    private com.jph.takephoto.app.TakePhoto takePhoto;


    /**
     * If the extra is missing, onCreate falls back to TYPE_CAMERA; a code that matches no
     * PhotoType case makes onCreate finish without picking anything.
     */
    public static void start(Context context,int photoType){
        Intent intent = new Intent(context, ActivityTakePhoto.class);
        intent.putExtra(PHOTO_TYPE_EXTRA, photoType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The target folder is <external storage>/<package name>/image/, and the trailing
        // separator lets a file name be appended directly.
        imageDir = Environment.getExternalStorageDirectory()+ File.separator + this.getPackageName() + File.separator + "image" + File.separator;
        photoType = getIntent().getIntExtra(PHOTO_TYPE_EXTRA, PhotoType.TYPE_CAMERA);

        takePhoto = getTakePhoto();
        configureTakePhoto(takePhoto);

        // The file name is the current time in milliseconds plus .jpg. Parent folders are created
        // first so the output path exists before the capture writes to it.
        File file = new File(imageDir + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        Uri imageUri = Uri.fromFile(file);
        switch (photoType){
            case PhotoType.TYPE_CAMERA_CROP:
                takePhoto.onPickFromCaptureWithCrop(imageUri,createCropOptions());
                break;
            case PhotoType.TYPE_CAMERA:
                takePhoto.onPickFromCapture(imageUri);
                break;
            case PhotoType.TYPE_GALLERY:
                // A single gallery pick is cropped into imageUri, while the multiple-pick case
                // below does not use imageUri at all.
                takePhoto.onPickFromGalleryWithCrop(imageUri,createCropOptions());
                break;
            case PhotoType.TYPE_GALLERY_MULTIPLE:
                takePhoto.onPickFromGallery();
                break;
            default:
                this.finish();
                break;
        }
    }

    private void configureTakePhoto(com.jph.takephoto.app.TakePhoto takePhoto) {
        com.jph.takephoto.compress.CompressConfig.Builder builder = new com.jph.takephoto.compress.CompressConfig.Builder();
        // The size limit is 100 * 1024 = 102400, and the pixel limit is 800. takeSuccess reads the
        // compressed path that this step produces.
        builder.setMaxSize(100 * 1024);
        builder.setMaxPixel(800);
        com.jph.takephoto.compress.CompressConfig compress = builder.create();
        takePhoto.onEnableCompress(compress, true);
    }


    private com.jph.takephoto.model.CropOptions createCropOptions(){
        com.jph.takephoto.model.CropOptions.Builder builder = new com.jph.takephoto.model.CropOptions.Builder();
        // An 800:800 ratio gives a 1:1 square crop; false selects a crop tool other than
        // TakePhoto's own.
        builder.setAspectX(800)
                .setAspectY(800);
        builder.setWithOwnCrop(false);
        return builder.create();
    }


    @Override
    public void takeCancel() {
        super.takeCancel();
        finish();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        finish();
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        ArrayList<TImage> images = result.getImages();
        // Only the first image is posted, even if more came back. A null or empty list posts
        // nothing, but the activity still finishes.
        if (images != null && !images.isEmpty()) {
            EventBus.getDefault().post(new FileHolder(new File(images.get(0).getCompressPath())));
        }

        finish();
    }


}
