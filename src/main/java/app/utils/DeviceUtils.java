/*
 * Static helpers for a control-center service: rounded and circular backgrounds,
 * drawable-to-bitmap conversion and a downscaled stack blur, and reads of battery, registered cell
 * signals, screen size, settings-write, notification-listener and accessibility state. It also
 * formats times and runs a short vibration. The class holds no fields, so its methods share no
 * state. Among the methods, only ensureWriteSettings calls another, canWriteSettings, and two
 * helpers take the ControlCenterService for resources or system services.
 */
package app.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.BatteryManager;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoTdscdma;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.control.center.ios.customizable.R;
import com.control.center.ios.customizable.services.ControlCenterService;

import java.util.List;

import model.BatteryInfo;
import model.CellSignalInfo;

import androidx.core.app.NotificationManagerCompat;

import androidx.core.content.PermissionChecker;

public final class DeviceUtils {
    public static GradientDrawable roundedDrawable(int color, float size) {
        GradientDrawable gd = new GradientDrawable();
        // Shape 0 is GradientDrawable.RECTANGLE, so the corners come only from the radius below.
        gd.setShape(0);
        // The radius scales with size in float arithmetic: size 180 gives 42, size 90 gives 21.
        gd.setCornerRadius(42 * size / 180);
        gd.setColor(color);
        return gd;
    }

    public static boolean canWriteSettings(Context context) {
        try {
            // Any exception from the platform check is reported as not granted.
            return Settings.System.canWrite(context);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the state from before any prompt, so a false result means the system screen was
     * opened and callers must check again later.
     */
    public static boolean ensureWriteSettings(Context context) {
        boolean ok = canWriteSettings(context);
        if (!ok) {
            Intent intent2 = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            // NEW_TASK is required when context is not an Activity, since startActivity would
            // otherwise throw.
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent2);
        }
        return ok;
    }

    public static Bitmap drawableToBitmap(ControlCenterService service, Drawable drawable) {
        // A null drawable falls back to the bundled default background, decoded at a quarter of
        // its width and height (about a sixteenth of the pixels).
        if (drawable == null) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inSampleSize = 4;
            opt.inDither = false;
            opt.inPurgeable = true;
            return BitmapFactory.decodeResource(service.getResources(), R.drawable.bg_default, opt);
        }
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            // The drawable's own backing bitmap is returned, not a copy, so drawing into the
            // result also changes the drawable.
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        Bitmap bitmap;
        // Drawables with no intrinsic size report -1, so they are rendered into a single 1x1
        // pixel.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        // Bounds must cover the canvas before draw, or the drawable paints at whatever bounds it
        // already had.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    // Stack blur with radius 30 on a copy scaled down to a fifth of the source size.
    public static Bitmap blurBitmap(Bitmap source) {
        // Nearest-neighbour scaling to a fifth: 1080x1920 becomes 216x384. A side under 3 pixels
        // rounds to 0 (2 × 0.2 = 0.4), which createScaledBitmap rejects.
        Bitmap smallBitmap = Bitmap.createScaledBitmap(source, Math.round((float) source.getWidth() * 0.2F), Math.round((float) source.getHeight() * 0.2F), false);
        // A mutable copy is needed because setPixels writes the result back at the end.
        Bitmap bitmap = smallBitmap.copy(smallBitmap.getConfig(), true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int wm = w - 1;
        int hm = h - 1;
        int wh = w * h;
        // Window length 61 = 2 × 30 + 1, one centre pixel plus 30 on each side.
        int div = 61;
        int[] r = new int[wh];
        int[] g = new int[wh];
        int[] b = new int[wh];
        int rsum;
        int gsum;
        int bsum;
        int x;
        int y;
        int p;
        int yi;
        int yw;
        int rbs;
        int[] vmin = new int[Math.max(w, h)];
        // Triangular weights 1..31..1 sum to 31 squared, 961, the divisor for each weighted sum.
        int divsum = (div + 1) >> 1;
        divsum *= divsum;
        // Lookup of weighted sum to average: index i gives i / 961. The largest sum, 255 × 961 =
        // 245055, stays below 256 × 961 = 246016.
        int dv_len = 256 * divsum;
        int[] dv = new int[dv_len];
        for (int i = 0; i < dv_len; i++) {
            dv[i] = (i / divsum);
        }
        // Ring buffer holding the RGB values of the 61 pixels currently in the window.
        int[][] stack = new int[61][3];
        yi = 0;
        yw = 0;
        int r1 = 61 / 2;
        // Horizontal pass, one row at a time; blurred channels go to r, g and b, and alpha is
        // dropped here.
        for (y = 0; y < h; y++) {
            rbs = 0;
            int routsum = 0;
            int goutsum = 0;
            int boutsum = 0;
            int rinsum = 0;
            int ginsum = 0;
            int binsum = 0;
            rsum = 0;
            gsum = 0;
            bsum = 0;
            // Primes the window for x = 0; offsets left of the row clamp to column 0, so the edge
            // pixel repeats 30 times, and weight rbs runs from 1 at the ends to 31 at the centre.
            for (int i = -r1; i <= r1; i++) {
                p = pix[yi + Math.min(wm, Math.max(i, 0))];
                int[] sir = stack[i + r1];
                // The masks pull the red, green and blue bytes out of the ARGB int.
                sir[0] = (p & 16711680) >> 16;
                sir[1] = (p & 65280) >> 8;
                sir[2] = (p & 255);
                rbs = r1 + 1 - Math.abs(i);
                rsum += sir[0] * rbs;
                gsum += sir[1] * rbs;
                bsum += sir[2] * rbs;
                // Right-half pixels feed the in sums; the centre and left half feed the out sums.
                if (i > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }
            }
            int stackpointer = r1;

            for (x = 0; x < w; x++) {
                // Writes the average for x, then slides the window one step: subtracting the out
                // sums drops one weight from every left-half pixel, and the oldest stack entry
                // leaves.
                r[yi] = dv[rsum];
                g[yi] = dv[gsum];
                b[yi] = dv[bsum];
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                int[] sir2 = stack[(stackpointer - r1 + 61) % 61];
                routsum -= sir2[0];
                goutsum -= sir2[1];
                boutsum -= sir2[2];
                if (y == 0) {
                    // The clamped right-edge column depends only on x, so it is computed on row 0
                    // and reused for every later row.
                    vmin[x] = Math.min(x + r1 + 1, wm);
                }
                // The incoming pixel is 31 columns ahead, clamped to the last column, and replaces
                // the oldest slot in the ring.
                p = pix[yw + vmin[x]];
                sir2[0] = (p & 16711680) >> 16;
                sir2[1] = (p & 65280) >> 8;
                sir2[2] = (p & 255);
                rinsum += sir2[0];
                ginsum += sir2[1];
                binsum += sir2[2];
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                // After advancing, the new centre pixel moves from the in sums to the out sums,
                // keeping the in/out split around the centre.
                stackpointer = (stackpointer + 1) % 61;
                sir2 = stack[stackpointer % 61];
                routsum += sir2[0];
                goutsum += sir2[1];
                boutsum += sir2[2];
                rinsum -= sir2[0];
                ginsum -= sir2[1];
                binsum -= sir2[2];
                yi++;
            }
            yw += w;
        }
        // Vertical pass over the horizontal results. Names here are shuffled: rsum2, rinsum2 and
        // ginsum are the weighted red, green and blue sums; goutsum, boutsum and binsum are the
        // out sums; rinsum, gsum and bsum are the in sums.
        for (x = 0; x < w; x++) {
            int rinsum = 0;
            gsum = 0;
            bsum = 0;
            int rsum2 = 0;
            int goutsum = 0;
            int boutsum = 0;
            int rinsum2 = 0;
            int ginsum = 0;
            int binsum = 0;
            // Row offset for the topmost window entry, 30 rows above; max(0, rbs) clamps it to row
            // 0.
            rbs = -r1 * w;
            for (int i = -r1; i <= r1; i++) {
                y = Math.max(0, rbs) + x;
                int[] sir3 = stack[i + r1];
                sir3[0] = r[y];
                sir3[1] = g[y];
                sir3[2] = b[y];
                int rbs2 = r1 + 1 - Math.abs(i);
                rsum2 += r[y] * rbs2;
                rinsum2 += g[y] * rbs2;
                ginsum += b[y] * rbs2;
                if (i > 0) {
                    rinsum += sir3[0];
                    gsum += sir3[1];
                    bsum += sir3[2];
                } else {
                    goutsum += sir3[0];
                    boutsum += sir3[1];
                    binsum += sir3[2];
                }

                // Stops advancing at the last row: with height 10 the offset reaches 9 × w at i =
                // 9 and stays, so lower entries repeat row 9.
                if (i < hm) {
                    rbs += w;
                }
            }
            yi = x;
            int stackpointer = r1;
            for (y = 0; y < h; y++) {
                // Keeps each pixel's original alpha byte and replaces only the RGB bytes with the
                // vertical averages.
                pix[yi] = pix[yi] & -16777216 | dv[rsum2] << 16 | dv[rinsum2] << 8 | dv[ginsum];
                rsum2 -= goutsum;
                rinsum2 -= boutsum;
                ginsum -= binsum;
                int[] sir4 = stack[(stackpointer - r1 + 61) % 61];
                goutsum -= sir4[0];
                boutsum -= sir4[1];
                binsum -= sir4[2];
                if (x == 0) {
                    // vmin is reused, now holding row offsets (row × w), filled on column 0 and
                    // sized max(w, h) for both passes.
                    vmin[y] = Math.min(y + r1 + 1, hm) * w;
                }
                p = x + vmin[y];
                sir4[0] = r[p];
                sir4[1] = g[p];
                sir4[2] = b[p];
                rinsum += sir4[0];
                gsum += sir4[1];
                bsum += sir4[2];
                rsum2 += rinsum;
                rinsum2 += gsum;
                ginsum += bsum;
                stackpointer = (stackpointer + 1) % 61;
                sir4 = stack[stackpointer];
                goutsum += sir4[0];
                boutsum += sir4[1];
                binsum += sir4[2];
                rinsum -= sir4[0];
                gsum -= sir4[1];
                bsum -= sir4[2];
                yi += w;
            }
        }
        // Only the mutable copy is changed; the result keeps the reduced size, a fifth of the
        // source.
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    public static BatteryInfo getBatteryStatus(Context context) {
        boolean isCharging = false;
        // Level 100 and not charging are kept when no battery broadcast is available.
        int level = 100;
        // A null receiver returns the sticky battery broadcast without registering anything.
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        if (batteryStatus != null) {
            int status = batteryStatus.getIntExtra("status", -1);
            if (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL) {
                isCharging = true;
            }
            int level2 = batteryStatus.getIntExtra("level", -1);
            int scale = batteryStatus.getIntExtra("scale", -1);
            // Truncating percentage: level 57 of scale 200 gives 28. Missing extras give -1 × 100
            // / -1 = 100.
            level = (int) (((float) (level2 * 100)) / ((float) scale));
        }
        return new BatteryInfo(level, isCharging);
    }

    // Technology codes: 1 GSM, 2 CDMA, 3 LTE, 4 WCDMA, 5 TD-SCDMA, 6 NR.
    @SuppressLint("MissingPermission")
    public static CellSignalInfo[] getCellSignals(Context context) {
        // Two slots, filled in order with the first two registered cells; unfilled slots keep
        // CellSignalInfo defaults.
        CellSignalInfo[] cellSignalInfos = new CellSignalInfo[]{new CellSignalInfo(), new CellSignalInfo()};
        // Without fine location permission the defaults are returned untouched.
        if (PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // getAllCellInfo can return null; that and any other exception end the loop,
                // keeping slots already filled.
                List<CellInfo> cellInfos = telephonyManager.getAllCellInfo();
                int count = 0;
                for (int i = 0; i < cellInfos.size(); i++) {
                    CellInfo cellInfo = cellInfos.get(i);
                    // Only registered cells are counted; neighbouring cells are skipped.
                    if (cellInfo.isRegistered()) {
                        if (cellInfo instanceof CellInfoGsm) {
                            cellSignalInfos[count].tecType = 1;
                            cellSignalInfos[count].level = ((CellInfoGsm) cellInfo).getCellSignalStrength().getLevel();
                        } else if (cellInfo instanceof CellInfoCdma) {
                            cellSignalInfos[count].tecType = 2;
                            cellSignalInfos[count].level = ((CellInfoCdma) cellInfo).getCellSignalStrength().getLevel();
                        } else if (cellInfo instanceof CellInfoLte) {
                            cellSignalInfos[count].tecType = 3;
                            cellSignalInfos[count].level = ((CellInfoLte) cellInfo).getCellSignalStrength().getLevel();
                        } else if (cellInfo instanceof CellInfoWcdma) {
                            cellSignalInfos[count].tecType = 4;
                            cellSignalInfos[count].level = ((CellInfoWcdma) cellInfo).getCellSignalStrength().getLevel();
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            if (cellInfo instanceof CellInfoTdscdma) {
                                cellSignalInfos[count].tecType = 5;
                                cellSignalInfos[count].level = ((CellInfoTdscdma) cellInfo).getCellSignalStrength().getLevel();
                            } else if (cellInfo instanceof CellInfoNr) {
                                cellSignalInfos[count].tecType = 6;
                                cellSignalInfos[count].level = ((CellInfoNr) cellInfo).getCellSignalStrength().getLevel();
                            }
                        }
                        // Counted even when the type was not recognised, so such a cell still uses
                        // up a slot.
                        count++;
                        // Stopping at two keeps count inside the array.
                        if (count >= 2) {
                            break;
                        }
                    }
                }
            } catch (Exception ignored) {

            }
        }
        return cellSignalInfos;
    }

    public static int getMinScreenSize(Context context) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        // The shorter side regardless of orientation: 1080x2400 gives 1080.
        return Math.min(width, height);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isNotificationAccessGranted(Context context) {
        try {
            // True only when this package appears among the enabled notification listener
            // packages.
            return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isAccessibilityServiceEnabled(Context context) {
        // Flattened component name: package, a slash, then the service's fully qualified class
        // name.
        final String service = context.getPackageName() + "/" + ControlCenterService.class.getCanonicalName();
        int accessibilityEnabled = 0;
        try {
            // A missing setting leaves 0, which makes the method return false.
            accessibilityEnabled = Settings.Secure.getInt(
                    context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // The enabled-services setting is a colon-separated list of component names.
        TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(':');

        if (accessibilityEnabled == 1) {
            String settings = Settings.Secure.getString(
                    context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settings != null) {
                colonSplitter.setString(settings);
                while (colonSplitter.hasNext()) {
                    String componentName = colonSplitter.next();
                    // Compared ignoring case against each listed component.
                    if (componentName.equalsIgnoreCase(service)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static String formatDuration(boolean remaining, long sec) { // given in milliseconds
        // Integer division drops the fraction: 125900 ms becomes 125 seconds.
        sec /= 1000;

        StringBuilder sb = new StringBuilder();
        if (remaining) {
            sb.append("-");
        }
        // Minutes are not capped at 60: 125 s gives "2:05", 3725 s gives "62:05", and a true
        // remaining flag gives "-2:05".
        sb.append(sec / 60).append(":");
        if ((sec % 60) < 10) sb.append("0");
        sb.append(sec % 60);

        return sb.toString();
    }

    public static GradientDrawable circleDrawable(int color) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.OVAL);
        // Intrinsic size of 150x150 pixels, used when the view does not impose its own size.
        gd.setSize(150, 150);
        gd.setColor(color);
        return gd;
    }

    public static String padTwoDigits(int i) {
        // 7 gives "07", 12 gives "12".
        return ((i < 10) ? "0" : "") + i;
    }

    @SuppressLint("MissingPermission")
    public static void vibrate(ControlCenterService service) {
        Vibrator vibrator = (Vibrator) service.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) return;
        // A single 100 ms pulse at the device's default strength; VibrationEffect needs Android O
        // or later.
        VibrationEffect effect = VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE);
        vibrator.vibrate(effect);
    }
}
