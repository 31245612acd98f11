/*
 * Robolectric tests of MainActivity's settings pages. Each test instance builds a fresh
 * MainActivity and reads the same preferences file that the app writes. page() runs queued
 * main-looper work before looking up the fragment in contentContainer, so fragment transactions
 * have committed. nextServiceId() pops the next intent sent to ControlCenterService and returns
 * its "intent_data_id_notification" number, which tells which change the service was told about.
 * The tests cover page navigation, the switches, the rating dialog, the handle seek bars and
 * colour, and the shortcut chooser.
 */
package app.control.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.control.center.ios.customizable.R;
import com.control.center.ios.customizable.activitys.MainActivity;
import com.control.center.ios.customizable.activitys.RequestActivity;
import com.control.center.ios.customizable.services.ControlCenterService;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import adapters.ShortcutAdapter;
import app.utils.ScreenUtils;
import model.ControlItem;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Must match the file name the app writes, or every preference check below would read
     * defaults.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("control_center_ios_preference", Context.MODE_PRIVATE);
    /**
     * JUnit builds a new instance per test, so every test starts from a freshly set-up activity.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    private Fragment page() {
        // Fragment transactions commit asynchronously; idling the main looper makes the new page
        // findable.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
    }

    /** The id that the next started service was sent, or -1 when none was started. */
    private int nextServiceId() {
        Intent intent = shadowOf(app).getNextStartedService();
        if (intent == null) return -1;
        // Also checks that the popped start went to ControlCenterService and not to another
        // service.
        assertEquals(ControlCenterService.class.getName(), intent.getComponent().getClassName());
        return intent.getIntExtra("intent_data_id_notification", -1);
    }

    @Test
    public void pagesOpenFromTheirButtonsAndBackReturns() {
        // A positive width_s shows that MainActivity stored the screen size during setup.
        assertTrue(prefs.getInt("width_s", 0) > 0);
        // buttons[i] must open pages[i]; both arrays are kept in the same order.
        int[] buttons = {R.id.custom_control, R.id.wallpaperButton, R.id.posittionButton};
        Class<?>[] pages = {ShortcutFragment.class, WallpaperFragment.class, NotificationColorFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            page().getView().findViewById(buttons[i]).performClick();
            assertEquals(pages[i], page().getClass());
            // Back from a sub-page pops it and returns to MainFragment, checked on every round.
            activity.onBackPressed();
            assertEquals(MainFragment.class, page().getClass());
        }
        // Back on MainFragment has nothing left to pop, so the activity finishes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachSwitchStoresItsStateAndTellsTheService() {
        MainFragment main = (MainFragment) page();
        // Showing the stored states is no flip.
        assertEquals(-1, nextServiceId());

        // Swipe is stored on, but the accessibility service is off: the permission page opens.
        assertFalse(main.swipeSwitch.toggle.isChecked());
        // The tap both stores the new state and, since the accessibility service is off, starts
        // RequestActivity.
        main.swipeSwitch.toggle.performClick();
        assertTrue(ScreenUtils.isOverlayAllowed(app));
        assertEquals(RequestActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The switch sends id 11 after opening the permission page.
        assertEquals(11, nextServiceId());

        // Vibration is on by default; one tap turns haptics off in the stored state.
        assertTrue(main.vibrationSwitch.toggle.isChecked());
        main.vibrationSwitch.toggle.performClick();
        assertFalse(ScreenUtils.isHapticEnabled(app));

        // Blur starts unchecked, so the tap stores ena_blur true and sends id 16.
        main.blurSwitch.toggle.performClick();
        assertTrue(prefs.getBoolean("ena_blur", false));
        assertEquals(16, nextServiceId());
    }

    /**
     * Opens the rating dialog from its main-page entry and sets the stars on its RatingBar (id
     * content) before any button is pressed.
     */
    private Dialog openRating(float stars) {
        page().getView().findViewById(R.id.rating).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.content)).setRating(stars);
        return dialog;
    }

    @Test
    public void ratingDialogMailsUnderFiveStarsAndOpensOwnStorePageAtFive() {
        Dialog dialog = openRating(3);
        // Three stars routes feedback to a mailto SENDTO intent and closes the dialog.
        dialog.findViewById(R.id.feedback_button).performClick();
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertFalse(dialog.isShowing());

        // Five stars instead opens this package's store page through a market URI.
        openRating(5).findViewById(R.id.feedback_button).performClick();
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(app).getNextStartedActivity().getData().toString());

        // Cancel closes the dialog without starting anything, so the queue of started activities
        // stays empty.
        dialog = openRating(5);
        dialog.findViewById(R.id.cancel_button).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static void release(SeekBar bar, int progress) {
        // setProgress alone does not end a drag, so release() calls onStopTrackingTouch itself,
        // the point at which the page stores and sends.
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void handleSizeAlphaColourAndSideAreStoredAndSent() {
        // Page 4 is NotificationColorFragment; starts from opening the main page are cleared so
        // only this page's sends are read.
        activity.showPage(4);
        NotificationColorFragment setup = (NotificationColorFragment) page();
        shadowOf(app).clearStartedServices();
        // Ten above the minimum keeps the value inside the bar's range whatever its min is.
        int width = setup.widthBar.seekBar.getMin() + 10;
        release(setup.widthBar.seekBar, width);
        assertEquals(width, ScreenUtils.getNotificationSize(app)[0]);
        assertEquals(10, nextServiceId());

        // Alpha 128 is stored on its own and also becomes the alpha byte of the handle colour,
        // getHandleConfig(...)[2].
        release(setup.alphaBar.seekBar, 128);
        assertEquals(128, prefs.getInt("alpha_notification", 0));
        assertEquals(128, Color.alpha(ScreenUtils.getHandleConfig(app)[2]));
        assertEquals(10, nextServiceId());

        // A colour pick: the stored colour, the alpha bar and alpha_notification agree.
        setup.colorView.listener.applyColorAlpha(0x40336699);
        // A picked colour with alpha 0x40 (64) moves the alpha bar and alpha_notification to 64
        // too, so all three agree.
        assertEquals(0x40336699, ScreenUtils.getHandleConfig(app)[2]);
        assertEquals(0x40, setup.alphaBar.seekBar.getProgress());
        assertEquals(0x40, prefs.getInt("alpha_notification", 0));

        // Cleared again so the side choice's own send is the one read.
        shadowOf(app).clearStartedServices();
        // The right side is stored as orientation 4 and, like the size and colour changes, sends
        // id 10.
        setup.getView().findViewById(R.id.rightSelected).performClick();
        assertEquals(4, prefs.getInt("orientation_view", 0));
        assertEquals(10, nextServiceId());
    }

    private ShortcutAdapter.ItemHolder row(RecyclerView list, int position) {
        // A layout 20000 px tall lets every row be bound, so findViewHolderForAdapterPosition
        // returns a holder instead of null for rows off screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return (ShortcutAdapter.ItemHolder) list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void chooserLoadsAppsAndSavesTheSelection() throws InterruptedException {
        // One stored torch (type 1) is written before the page opens, so the chooser starts with
        // one selected item.
        prefs.edit().putString("arr_control", "[{\"type\":1}]").apply();
        activity.showPage(2);
        ShortcutFragment chooser = (ShortcutFragment) page();
        // Apps load off the main thread; this polls up to 1000 times at 10 ms (about 10 s) and
        // idles the looper until the list is shown.
        for (int i = 0; i < 1000 && chooser.recyclerView.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, chooser.selectedItems.size());
        assertEquals(1, chooser.selectedItems.get(0).type);
        // The built-in kinds other than the selected torch, then the launcher apps (this app's splash).
        assertEquals(ShortcutFragment.BUILT_IN_TYPES.length - 1, chooser.allItems.indexOf(
                chooser.allItems.stream().filter(a -> app.getPackageName().equals(a.packageName)).findFirst().get()));

        // Add the app (after the two titles, the one selected item and the other built-ins).
        row(chooser.recyclerView, 2 + chooser.selectedItems.size() + ShortcutFragment.BUILT_IN_TYPES.length - 1).button.performClick();
        // The app is appended after the torch, so the saved order is torch, then app.
        ArrayList<ControlItem> saved = ScreenUtils.getControlItems(app);
        assertEquals(2, saved.size());
        assertEquals(1, saved.get(0).type);
        assertEquals(app.getPackageName(), saved.get(1).packageName);
        // The saved class name is the package's launcher activity, SplashActivity.
        assertEquals("com.control.center.ios.customizable.activitys.SplashActivity", saved.get(1).className);
        // Saving the selection sends id 14.
        assertEquals(14, nextServiceId());

        // Remove the torch.
        row(chooser.recyclerView, 1).button.performClick();
        // Row 1 is the first selected item, just after the first title; tapping it removes the
        // torch, so the app is left alone at index 0.
        assertEquals(app.getPackageName(), ScreenUtils.getControlItems(app).get(0).packageName);
        assertEquals(1, ScreenUtils.getControlItems(app).size());
    }
}
