package com.quadario.chatlive.host;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.view.UCropView;

import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/** For the jobs' tests: the system album answering a pick, and uCrop's screen cutting the picked photo. */
public final class Photos {

    private Photos() {
    }

    /** Answers the screen's album pick with a new width x height PNG, a light 200 px square in its middle. */
    public static void pickFromAlbum(Activity screen, Intent album, String name, int width, int height) throws IOException {
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        File photo = new File(screen.getCacheDir(), name);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().fillRect((width - 200) / 2, 50, 200, 200);
        ImageIO.write(image, "png", photo);
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    /** Runs the crop screen the app started, crops once its photo shows, and hands the screen the crop's answer. */
    public static void crop(Activity screen, Intent cropping) throws InterruptedException {
        assertEquals(UCropActivity.class.getName(), cropping.getComponent().getClassName());
        Activity crop = Robolectric.buildActivity(UCropActivity.class, cropping).setup().get();
        UCropView cropView = crop.findViewById(com.yalantis.ucrop.R.id.ucrop);
        Users.waitFor(() -> cropView.getCropImageView().getViewBitmap() != null, "the photo on the crop screen");
        shadowOf(crop).clickMenuItem(com.yalantis.ucrop.R.id.menu_crop);
        Users.waitFor(crop::isFinishing, "the cropped photo");
        shadowOf(screen).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }
}
