/*
 * Wallpaper choice page with three items: current wallpaper (ClickActions 4), a gallery image, and
 * a transparent wallpaper (ClickDispatcher 0). A gallery image is cropped by UCrop to the screen's
 * aspect ratio into <filesDir>/wallpaper.jpg. onActivityResult then saves that path, stores
 * wallpaper type 3 and starts the service with extra 16. Both the gallery and transparent paths
 * end in showProgressThenFinish, which needs the loadingDialog made in onCreate.
 */
package app.control.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.control.center.ios.customizable.R;
import com.control.center.ios.customizable.common.ItemWithNext;
import com.control.center.ios.customizable.services.ControlCenterService;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;

import androidx.activity.result.contract.ActivityResultContracts.GetContent;
import dialogs.LoadingDialog;
import listeners.ClickActions;
import app.utils.ScreenUtils;
import app.utils.WallpaperCleaner;

public class WallpaperFragment extends NotificationFragment {

    public static final int DEFAULT_INDEX = 0;

    public String wallpaperName;
    public String wallpaperPath;
    public LoadingDialog loadingDialog;


    /**
     * Registering in a field initializer meets the rule that activity-result launchers are
     * registered before the fragment is started.
     */
    public ActivityResultLauncher<String> pickImageLauncher =
            registerForActivityResult(new GetContent(), new ActivityResultCallback<Uri>() {
                @Override
                public final void onActivityResult(Uri uri) {
                    // nothing was picked, keep the current wallpaper file
                    if (uri == null) {
                        return;
                    }
                    WallpaperFragment fragment = WallpaperFragment.this;
                    // The fixed name means each new crop overwrites the same file.
                    fragment.wallpaperName = "wallpaper.jpg";
                    StringBuilder builder = new StringBuilder();
                    File filesDir = WallpaperFragment.this.getContext().getFilesDir();
                    File wallpaperDir = new File(filesDir, "/Wallpaper");
                    if (!wallpaperDir.exists()) {
                        wallpaperDir.mkdir();
                    }

                    // Gives <filesDir>/wallpaper.jpg.
                    fragment.wallpaperPath = builder.append(filesDir.getAbsolutePath()).append("/").append(WallpaperFragment.this.wallpaperName).toString();

                    try {
                        File wallpaperFile = new File(WallpaperFragment.this.wallpaperPath);
                        // Any old file is removed and an empty one created, so UCrop writes into a
                        // fresh file; an IOException there skips the crop.
                        if (wallpaperFile.exists()) {
                            wallpaperFile.delete();
                        }

                        wallpaperFile.createNewFile();
                        // The crop keeps the screen's width-to-height ratio with no side above
                        // 1000 px. A 1080x2340 screen gives about 461x1000.
                        int[] ratio = ScreenUtils.getScreenSize(WallpaperFragment.this.getContext());
                        UCrop.of(uri, Uri.fromFile(wallpaperFile))
                                .withAspectRatio((float) ratio[0],
                                        (float) ratio[1])
                                .withMaxResultSize(1000, 1000)
                                .start(WallpaperFragment.this.getContext(), WallpaperFragment.this);
                    } catch (IOException e) {
                        Toast.makeText(WallpaperFragment.this.getContext(), R.string.error, Toast.LENGTH_SHORT).show();
                    }

                }
            });

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_wallpaper, container, false);
        ItemWithNext itemCurrentWallpaper = v.findViewById(R.id.currentWallpaper);
        ItemWithNext itemFromGallery = v.findViewById(R.id.fromGallery);
        ItemWithNext itemTransparentWall = v.findViewById(R.id.transparentWallpaper);

        itemCurrentWallpaper.setOnClickListener(new ClickActions(4, this));

        itemFromGallery.setOnClickListener(view -> pickImageLauncher.launch("image/*"));

        // DEFAULT_INDEX is 0, which picks ClickDispatcher's transparent-wallpaper case.
        itemTransparentWall.setOnClickListener(new ClickDispatcher(DEFAULT_INDEX, this));
        return v;
    }

    public final void showProgressThenFinish() {
        loadingDialog.show();
        // Handler() uses the current thread's looper, so the toast and the cancel run on the
        // thread that called this.
        new Handler().postDelayed(new DispatchRunnable(DEFAULT_INDEX, this), 1000L);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled crops and results of other requests are ignored.
        if (requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            new Thread(new WallpaperCleaner(getContext(), wallpaperName)).start();
            // The path is saved before the service is started.
            getContext().getSharedPreferences("control_center_ios_preference", Context.MODE_PRIVATE).edit().putString("wallpaper_gallery", wallpaperPath).apply();
            // Type 3 here; the transparent option stores 2.
            ScreenUtils.setWallpaperType(getContext(), 3);
            Intent serviceIntent = new Intent(getContext(), ControlCenterService.class);
            serviceIntent.putExtra("intent_data_id_notification", 16);
            getContext().startService(serviceIntent);
            showProgressThenFinish();
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is created here so it exists before any click or crop result reaches
        // showProgressThenFinish.
        loadingDialog = new LoadingDialog(getContext());
    }
}
