/* Stand-in for the app's fork of Matisse (com.zhihu.matisse): its helper that asks for the camera and storage permissions, opens the album and opens the camera. */
package com.zhihu.matisse;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.io.File;

/**
 * The permission request goes through the activity's own permission request (a headless fragment
 * receives the answer); the album is a system content pick whose result {@link Matisse} reads; the
 * camera is a capture intent writing to the returned file path.
 */
public final class PickHelper {

    private static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String FRAGMENT_TAG = "com.zhihu.matisse.PickHelper";

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    private PickHelper() {
    }

    public static void requestPermissions(FragmentActivity activity, int requestCode, PermissionCallback callback) {
        Matisse.appContext = activity.getApplicationContext();
        if (allGranted(activity)) {
            callback.onGranted();
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        PermissionFragment fragment = new PermissionFragment();
        fragment.callback = callback;
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        fragment.requestPermissions(PERMISSIONS, requestCode);
    }

    public static void requestPermissions(Fragment fragment, int requestCode, PermissionCallback callback) {
        requestPermissions(fragment.requireActivity(), requestCode, callback);
    }

    /** Images only, up to maxCount. */
    public static void openAlbum(Activity activity, int maxCount, int requestCode) {
        activity.startActivityForResult(albumIntent(activity, maxCount, 0), requestCode);
    }

    /** Images only, up to maxCount; the chat's album. */
    public static void openChatAlbum(Activity activity, int maxCount, int requestCode) {
        openAlbum(activity, maxCount, requestCode);
    }

    /** Images only; minWidth and minHeight are the smallest size the caller accepts. */
    public static void openAlbum(Activity activity, int maxCount, int requestCode, int minWidth, int minHeight) {
        openAlbum(activity, maxCount, requestCode);
    }

    public static void openAlbum(Fragment fragment, int maxCount, int requestCode, int minWidth, int minHeight) {
        fragment.startActivityForResult(albumIntent(fragment.requireContext(), maxCount, 0), requestCode);
    }

    /** Images only, with the tip to show for an image under the minimum size. */
    public static void openAlbum(Activity activity, int maxCount, int requestCode, int minWidth, int minHeight,
                                 String sizeTip, int sizeCheckMode) {
        openAlbum(activity, maxCount, requestCode);
    }

    /** Images, or (when maxVideoCount is above 0) videos, with the tips for a video too short or too long. */
    public static void openAlbum(Activity activity, int maxCount, int maxVideoCount, int requestCode,
                                 String videoTooShortTip, String videoTooLongTip) {
        activity.startActivityForResult(albumIntent(activity, maxCount, maxVideoCount), requestCode);
    }

    /** Opens the camera and returns the path the photo will be written to. */
    public static String openCamera(Activity activity, int requestCode) {
        File file = cameraFile(activity);
        activity.startActivityForResult(cameraIntent(file), requestCode);
        return file.getAbsolutePath();
    }

    public static String openCamera(Fragment fragment, int requestCode) {
        File file = cameraFile(fragment.requireContext());
        fragment.startActivityForResult(cameraIntent(file), requestCode);
        return file.getAbsolutePath();
    }

    private static boolean allGranted(Context context) {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static Intent albumIntent(Context context, int maxCount, int maxVideoCount) {
        Matisse.appContext = context.getApplicationContext();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (maxVideoCount > 0) {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        } else {
            intent.setType("image/*");
        }
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
        return intent;
    }

    private static File cameraFile(Context context) {
        Matisse.appContext = context.getApplicationContext();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    private static Intent cameraIntent(File file) {
        Uri output = Uri.fromFile(file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // given as clip data up front, so the platform does not rewrite the file Uri into a media-store one
        intent.setClipData(ClipData.newRawUri("", output));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /** Headless fragment that receives the answer to the permission request. */
    public static class PermissionFragment extends Fragment {
        PermissionCallback callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (isAdded()) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (callback != null) {
                if (granted) {
                    callback.onGranted();
                } else {
                    callback.onDenied();
                }
            }
        }
    }
}
