/*
 * Builds the accessibility service under Robolectric and connects it. It then lists each window
 * the shadow window manager holds, with its size and gravity, and renders the edge handle
 * offscreen into a PNG. Nothing is asserted; the printed lines and the written image are the only
 * output.
 */
package launch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.WindowManager;

import com.control.center.ios.customizable.services.ControlCenterService;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Launcher (README "Start the overlay service"): starts the service as the system does when the user
 * turns the accessibility service on, prints the windows it shows and draws the edge handle into
 * target/overlay-service.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartOverlayService {
    @Test
    public void start() throws Exception {
        ControlCenterService service = Robolectric.buildService(ControlCenterService.class).create().get();
        service.onServiceConnected();
        // The shadow of the service's window manager records every view added to it, so this loop
        // reports exactly what onServiceConnected attached, each with the layout params it was
        // added with.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(service.windowManager)).getViews()) {
            WindowManager.LayoutParams p = (WindowManager.LayoutParams) view.getLayoutParams();
            System.out.println("window: " + view.getClass().getName() + " " + p.width + "x" + p.height + " gravity " + p.gravity);
        }
        View handle = service.overlay.handleView;
        WindowManager.LayoutParams p = service.overlay.handleParams;
        // A view held only by a window is not measured or laid out here, so the handle is sized by
        // hand to its window params; with no size it would draw into a zero-sized area.
        handle.measure(View.MeasureSpec.makeMeasureSpec(p.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(p.height, View.MeasureSpec.EXACTLY));
        handle.layout(0, 0, p.width, p.height);
        Bitmap bitmap = Bitmap.createBitmap(p.width, p.height, Bitmap.Config.ARGB_8888);
        // Filling with opaque white first makes the handle's translucent parts show against a
        // known background in the PNG.
        bitmap.eraseColor(0xFFFFFFFF);
        handle.draw(new Canvas(bitmap));
        File file = new File("target/overlay-service.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file.getAbsolutePath());
    }
}
