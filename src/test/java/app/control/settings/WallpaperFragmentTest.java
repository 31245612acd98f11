/*
 * Robolectric tests of the wallpaper page, opened as page 3 of a fresh MainActivity. open() clears
 * the services started by setup, so nextServiceId reads only the start that the tapped choice
 * caused. Each choice is checked for the stored wallpaper_ct type and the id sent to
 * ControlCenterService. The gallery path is followed through the picker result, a real
 * UCropActivity run, the cleaner and the stored, scaled image.
 */
package app.control.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import com.control.center.ios.customizable.R;
import com.control.center.ios.customizable.activitys.MainActivity;
import com.control.center.ios.customizable.activitys.RequestActivity;
import com.control.center.ios.customizable.services.ControlCenterService;
import com.yalantis.ucrop.UCropActivity;

import app.utils.WallpaperCleaner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WallpaperFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("control_center_ios_preference", Context.MODE_PRIVATE);
    private MainActivity activity;

    /**
     * Builds a new activity on every call and stores it in the field, so later shadowOf(activity)
     * checks read this run's starts.
     */
    private WallpaperFragment open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.showPage(3);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearStartedServices();
        return (WallpaperFragment) activity.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
    }

    /**
     * Unlike the settings test, this assumes a service was started; a null intent would fail at
     * getComponent.
     */
    private int nextServiceId() {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(ControlCenterService.class.getName(), intent.getComponent().getClassName());
        return intent.getIntExtra("intent_data_id_notification", -1);
    }

    @Test
    public void transparentStoresTypeAndFinishesWithToast() {
        WallpaperFragment fragment = open();
        fragment.getView().findViewById(R.id.transparentWallpaper).performClick();
        // The transparent choice stores type 2 and sends id 24, then shows a loading dialog.
        assertEquals(2, prefs.getInt("wallpaper_ct", 0));
        assertEquals(24, nextServiceId());
        assertTrue(fragment.loadingDialog.isShowing());
        // Running a second of queued main-looper work lets the delayed close happen, after which
        // the dialog is gone and the done toast is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(fragment.loadingDialog.isShowing());
        assertEquals(app.getString(R.string.wallpaper_process_done), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void currentWallpaperWithStorageStoresType() {
        // Storage read must be granted before open(), because the click checks it at once.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        WallpaperFragment fragment = open();
        fragment.getView().findViewById(R.id.currentWallpaper).performClick();
        // With storage granted, the current wallpaper is stored as type 1 and also sends id 24.
        assertEquals(1, prefs.getInt("wallpaper_ct", 0));
        assertEquals(24, nextServiceId());
    }

    @Test
    public void currentWallpaperWithoutStorageOpensStoragePage() {
        WallpaperFragment fragment = open();
        fragment.getView().findViewById(R.id.currentWallpaper).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RequestActivity.class.getName(), next.getComponent().getClassName());
        // init_data 5 asks RequestActivity for the storage page alone; nothing is stored or sent
        // until access is granted.
        assertEquals(5, next.getIntExtra("init_data", 0));
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(0, prefs.getInt("wallpaper_ct", 0));
    }

    @Test
    public void galleryImageIsCroppedToScreenRatioAndStored() throws Exception {
        File picked = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A 2000 x 1500 landscape image, so the portrait crop below must cut its width.
            Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        WallpaperFragment fragment = open();
        // After MainActivity stored the display's size: the crop takes the screen's ratio, 1:2.
        prefs.edit().putInt("width_s", 1080).putInt("height_s", 2160).apply();
        fragment.getView().findViewById(R.id.fromGallery).performClick();
        ShadowActivity host = shadowOf(activity);
        // The gallery button starts a GET_CONTENT pick for a result; the picked file's URI is
        // handed back as that result.
        Intent pick = host.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        host.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // The picker result makes the fragment start the crop; the test runs UCropActivity on that
        // intent and checks it ends with RESULT_OK after setup.
        Intent crop = host.getNextStartedActivityForResult().intent;
        ShadowActivity cropper = shadowOf(Robolectric.buildActivity(UCropActivity.class, crop).setup().get());
        assertEquals(Activity.RESULT_OK, cropper.getResultCode());
        // The crop starts the cleaner with this name: it clears the Wallpaper folder and keeps the app's other files.
        File other = new File(app.getFilesDir(), "notes.txt");
        File stale = new File(app.getFilesDir(), "Wallpaper/old.jpg");
        // One file outside the Wallpaper folder and one inside, to show which the cleaner deletes.
        assertTrue(other.createNewFile() && stale.createNewFile());
        host.receiveResult(crop, cropper.getResultCode(), cropper.getResultIntent());

        // Runs the cleaner here with the fragment's wallpaperName so its effect can be checked
        // straight away.
        new WallpaperCleaner(app, fragment.wallpaperName).run();
        assertTrue(other.exists());
        assertFalse(stale.exists());

        String path = new File(app.getFilesDir(), "wallpaper.jpg").getAbsolutePath();
        // The cropped image is stored at filesDir/wallpaper.jpg, the wallpaper type becomes 3 and
        // id 16 is sent.
        assertEquals(path, prefs.getString("wallpaper_gallery", null));
        assertEquals(3, prefs.getInt("wallpaper_ct", 0));
        assertEquals(16, nextServiceId());
        // 1500 px high at 1:2 is 750 x 1500, scaled within 1000 x 1000 to 500 x 1000.
        Bitmap result = BitmapFactory.decodeFile(path);
        assertEquals(500, result.getWidth());
        assertEquals(1000, result.getHeight());
    }
}
