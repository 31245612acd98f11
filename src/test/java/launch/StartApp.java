/*
 * Runner that drives the app's real start path: it opens the launcher activity, lets the splash's
 * timer run, and starts each activity the previous one asked for. When RequestActivity finishes at
 * once because nothing is missing, one more hop follows to the activity it started. It prints the
 * final activity with its fragments and draws the decor view into a PNG, using native graphics so
 * real pixels are drawn.
 */
package launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: starts the app the way a launcher does, follows the splash hand-off, prints the
 * screen it lands on and saves it as target/start-app.png. Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent resolves to the manifest's launcher activity, the one a launcher would
        // open.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = start(launch);
        System.out.println("Launcher started " + splash.getClass().getSimpleName());

        // Five seconds of looper time is enough for the splash to start its next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Activity next = start(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // If the second activity is already finishing it only forwarded, so the one it started is
        // shown instead.
        Activity shown = next.isFinishing() ? start(shadowOf(app).getNextStartedActivity()) : next;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        StringBuilder screen = new StringBuilder(shown.getClass().getSimpleName());
        for (Fragment f : ((FragmentActivity) shown).getSupportFragmentManager().getFragments()) {
            screen.append(" / ").append(f.getClass().getSimpleName());
        }
        View root = shown.getWindow().getDecorView();
        // The decor view has a size only because setup() laid it out under the configured 360 x
        // 640 dp xhdpi screen.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, normally the project root under Maven.
        File png = new File("target/start-app.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("After the splash the app shows " + screen + "; screenshot: " + png.getPath());
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        // The class is looked up from the intent's component name, so any started activity can be
        // built the same way.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
