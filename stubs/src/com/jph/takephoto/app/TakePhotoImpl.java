/* Stand-in for TakePhoto (com.jph.takephoto): the camera, gallery, system-crop and compress steps behind TakePhoto. */
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class TakePhotoImpl implements TakePhoto {

    private static final int PICK_FROM_CAPTURE = 1001;
    private static final int PICK_FROM_CAPTURE_CROP = 1002;
    private static final int PICK_FROM_GALLERY = 1003;
    private static final int PICK_FROM_GALLERY_CROP = 1004;
    private static final int CROP = 1005;

    private final Activity activity;
    private final TakeResultListener listener;
    private Uri outPutUri;
    private Uri tempUri;
    private CropOptions cropOptions;
    private CompressConfig compressConfig;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onPickFromGallery() {
        activity.startActivityForResult(galleryIntent(), PICK_FROM_GALLERY);
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        activity.startActivityForResult(galleryIntent(), PICK_FROM_GALLERY_CROP);
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        this.outPutUri = outPutUri;
        activity.startActivityForResult(captureIntent(outPutUri), PICK_FROM_CAPTURE);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        tempUri = Uri.fromFile(new File(activity.getCacheDir(), "capture_" + System.currentTimeMillis() + ".jpg"));
        activity.startActivityForResult(captureIntent(tempUri), PICK_FROM_CAPTURE_CROP);
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        // showCompressDialog is ignored here, while the library shows a progress dialog during
        // compression when it is true.
        this.compressConfig = config;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode < PICK_FROM_CAPTURE || requestCode > CROP) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        switch (requestCode) {
            case PICK_FROM_CAPTURE:
            case CROP:
                deliver(outPutUri.getPath());
                break;
            case PICK_FROM_CAPTURE_CROP:
                crop(tempUri);
                break;
            case PICK_FROM_GALLERY:
                if (data == null || data.getData() == null) {
                    listener.takeFail(new TResult(), "no image picked");
                } else {
                    deliver(toPath(data.getData()));
                }
                break;
            case PICK_FROM_GALLERY_CROP:
                if (data == null || data.getData() == null) {
                    listener.takeFail(new TResult(), "no image picked");
                } else {
                    crop(data.getData());
                }
                break;
            default:
                break;
        }
    }

    private Intent galleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        return intent;
    }

    private Intent captureIntent(Uri output) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // given as clip data up front, so the platform does not rewrite the file Uri into a media-store one
        intent.setClipData(ClipData.newRawUri("", output));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * Always opens the system crop screen, even when CropOptions sets withOwnCrop, for which the
     * library uses its own cropper.
     */
    private void crop(Uri source) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", cropOptions.getAspectX());
        intent.putExtra("aspectY", cropOptions.getAspectY());
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, CROP);
    }

    private void deliver(String path) {
        TImage image = new TImage(path);
        TResult result = TResult.of(image);
        if (compressConfig == null) {
            image.setCompressPath(path);
            listener.takeSuccess(result);
            return;
        }
        try {
            // Compresses on the calling thread, which is the main thread inside onActivityResult,
            // while the library compresses on a worker thread and reports when done.
            image.setCompressPath(compress(path));
            listener.takeSuccess(result);
        } catch (Exception e) {
            listener.takeFail(result, "compress failed: " + e.getMessage());
        }
    }

    private String compress(String path) throws Exception {
        File file = new File(path);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int longest = Math.max(bounds.outWidth, bounds.outHeight);
        if (file.length() <= compressConfig.getMaxSize() && longest <= compressConfig.getMaxPixel()) {
            return path;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        while (longest / (opts.inSampleSize * 2) >= compressConfig.getMaxPixel()) {
            opts.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null) {
            throw new IllegalStateException("cannot decode " + path);
        }
        float scale = Math.min(1f, compressConfig.getMaxPixel() / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (bytes.size() > compressConfig.getMaxSize() && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        File out = new File(activity.getCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            bytes.writeTo(os);
        }
        return out.getPath();
    }

    private String toPath(Uri uri) {
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (RuntimeException ignored) {
            // no data column: copy the content instead
        }
        File out = new File(activity.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            while (in != null && (n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
        } catch (Exception e) {
            return uri.toString();
        }
        return out.getPath();
    }
}
