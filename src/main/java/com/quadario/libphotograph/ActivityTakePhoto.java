package com.quadario.libphotograph;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.quadario.chatlive.pay.file.FileHolder;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.b.h;
import com.jph.takephoto.b.j;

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
    private com.jph.takephoto.app.a_2 takePhoto;


    /**
     * photoType should be one of the PhotoType constants. The activity finishes immediately for
     * any other value.
     */
    public static void start(Context context,int photoType){
        Intent intent = new Intent(context, ActivityTakePhoto.class);
        intent.putExtra(PHOTO_TYPE_EXTRA, photoType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Photos are stored under external storage, in an image folder named after the package.
        imageDir = Environment.getExternalStorageDirectory()+ File.separator + this.getPackageName() + File.separator + "image" + File.separator;
        // If the extra is missing, TYPE_CAMERA is used.
        photoType = getIntent().getIntExtra(PHOTO_TYPE_EXTRA, PhotoType.TYPE_CAMERA);

        takePhoto = b();
        configureTakePhoto(takePhoto);

        // Each launch gets a file named after the current time in milliseconds. The parent folders
        // are created first so the picker can write into them.
        File file = new File(imageDir + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        Uri imageUri = Uri.fromFile(file);
        switch (photoType){
            case PhotoType.TYPE_CAMERA_CROP:
                takePhoto.c(imageUri,createCropOptions());
                break;
            case PhotoType.TYPE_CAMERA:
                takePhoto.b(imageUri,createCropOptions());
                break;
            case PhotoType.TYPE_GALLERY:
                takePhoto.a(imageUri);
                break;
            case PhotoType.TYPE_GALLERY_MULTIPLE:
                takePhoto.b();
                break;
            default:
                // An unknown type closes the screen without posting any event.
                this.finish();
                break;
        }
    }

    private void configureTakePhoto(com.jph.takephoto.app.a_2 takePhoto) {
        com.jph.takephoto.a.a_2.a_3 builder = new com.jph.takephoto.a.a_2.a_3();
        builder.a(100 * 1024);
        builder.b(800);
        com.jph.takephoto.a.a_2 compress = builder.a();
        takePhoto.a(compress, true);
    }


    private com.jph.takephoto.b.a_2 createCropOptions(){
        com.jph.takephoto.b.a_2.a_3 builder = new com.jph.takephoto.b.a_2.a_3();
        builder.a(800)
                .b(800);
        builder.a(false);
        return builder.a();
    }


    /**
     * Cancel and failure both close the screen once the base class has handled them.
     */
    @Override
    public void a() {
        super.a();
        finish();
    }

    @Override
    public void a(j result, String msg) {
        super.a(result, msg);
        finish();
    }

    /**
     * Only the first returned image is posted on the EventBus, even when several come back. A null
     * or empty list posts nothing, and the screen closes either way.
     */
    @Override
    public void a(j result) {
        super.a(result);
        ArrayList<h> images = result.a();
        if (images != null && !images.isEmpty()) {
            EventBus.getDefault().d(new FileHolder(new File(images.get(0).b())));
        }

        finish();
    }


}
