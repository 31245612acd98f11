package app.utils;

import android.content.Context;

import java.io.File;

public final class WallpaperCleaner implements Runnable {
    public final Context context;
    public final String keyword;

    public WallpaperCleaner(Context context, String keyword) {
        this.context = context;
        this.keyword = keyword;
    }

    @Override
    public final void run() {
        Context context = this.context;
        String keyword = this.keyword;
        File base = context.getFilesDir();
        // The Wallpaper folder under the files directory is created first if it is missing; a
        // failed mkdir is not checked.
        File folder = new File(base, "/Wallpaper");
        if (!folder.exists()) {
            folder.mkdir();
        }
        String filePath = folder.getAbsolutePath();
        File dirF = new File(filePath);
        if (dirF.exists()) {
            File[] files = dirF.listFiles();
            if (files != null && files.length > 0) {
                // Only direct children of the Wallpaper folder are examined. Any entry whose full
                // path does not contain keyword is deleted, and a failed delete is ignored.
                for (File file : files) {
                    String path = file.getPath();
                    if (!path.contains(keyword)) {
                        file.delete();
                    }
                }
            }
        }
    }
}
