package app.control.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;

import com.control.center.ios.customizable.common.LayoutColor;
import com.google.firebase.messaging.FirebaseMessaging;

import e1.s_2;

import j7.f0_2;
import j7.h0_2;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import m6.l0_2;

/**
 * One class serving several callback interfaces. Which method is meaningful depends on kind and on
 * target's runtime type, and each method casts target to what it expects.
 */
public final class ComponentCallback implements LayoutColor.ColorResultListener, p3.b_2.a_2, d7.a_2.a_3, v4.a_2, v4.f_2, v4.d_2 {

  public final int kind;
  public final Object target;

  public ComponentCallback(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public void a(d7.b_2 deferred) {
    i6.a_2 iosEvent = (i6.a_2) target;
    Objects.requireNonNull(iosEvent);
    a3.e_2.o.z("AnalyticsConnector now available.");
    d6.a_2 analyticsConnector = (d6.a_2) deferred.get();
    s_2 analyticsConnectorReceiver = new s_2(analyticsConnector);
    i6.b_2 subscriber = new i6.b_2();

    // Tries the "clx" origin first, then "crash"; success only on the fallback logs the SDK-update
    // warning.
    d6.b_2 bridgeRegistrationResult = analyticsConnector.a("clx", subscriber);
    if (bridgeRegistrationResult == null) {
      if (Log.isLoggable("FirebaseCrashlytics", 3)) {
        Log.d("FirebaseCrashlytics", "Could not register AnalyticsConnectorListener with Crashlytics origin.", null);
      }
      bridgeRegistrationResult = analyticsConnector.a("crash", subscriber);
      if (bridgeRegistrationResult != null) {
        Log.w("FirebaseCrashlytics", "A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.", null);
      }
    }
    if (bridgeRegistrationResult != null) {
      a3.e_2.o.z("Registered Firebase Analytics listener.");
      androidx.lifecycle.q_2 handler = new androidx.lifecycle.q_2(6);
      k6.c eventBlockingHandler = new k6.c(analyticsConnectorReceiver, TimeUnit.MILLISECONDS);
      // Entries already in iosEvent.c go to the new handler under the same lock that guards
      // swapping both fields on subscriber and iosEvent.
      synchronized (iosEvent) {
        for (l6.a_2 eventHandler : (ArrayList<l6.a_2>) iosEvent.c) {
          handler.b(eventHandler);
        }
        subscriber.b = handler;
        subscriber.a = eventBlockingHandler;
        iosEvent.b = handler;
        iosEvent.a = eventBlockingHandler;
      }
    } else {
      // Both origins returned null.
      a3.e_2.o.P("Could not register Firebase Analytics listener; a listener is already registered.", null);
    }

  }

  @Override
  public Object b() {
    return ((o3.c) target).k();
  }

  @Override
  public Object c(v4.i_2 task) {
    CountDownLatch countDownLatch = (CountDownLatch) target;
    ExecutorService executorService = l0_2.a;
    // Each completed task releases one latch count; the task result is ignored.
    countDownLatch.countDown();
    return null;
  }

  @Override
  public void d(Object param) {

    FirebaseMessaging firebaseMessaging = (FirebaseMessaging) target;
    f0_2 taskExecutor = (f0_2) param;
    com.google.firebase.messaging.a_2 serviceExecutor = FirebaseMessaging.l_2;

    FirebaseMessaging.a_2 firebaseMessagingDataReturn = firebaseMessaging.g;

    boolean isEnabled;
    synchronized (firebaseMessagingDataReturn) {
      firebaseMessagingDataReturn.a();
      Boolean isMessagingDeliveryAllowed = firebaseMessagingDataReturn.c;
      // An explicitly stored flag wins; when it is unset, the answer comes from
      // firebaseMessaging.a.g().
      isEnabled = (isMessagingDeliveryAllowed != null) ? isMessagingDeliveryAllowed.booleanValue() : firebaseMessaging.a.g();
    }
    if (isEnabled) {
      if (taskExecutor.h.a() != null) {
        boolean isSyncScheduled;
        synchronized (taskExecutor) {
          isSyncScheduled = taskExecutor.g;
        }
        // Calls f(0L) only when the flag read under the executor's lock shows nothing scheduled.
        if (!isSyncScheduled) {
          taskExecutor.f(0L);
        }
      }
    }
  }

  @Override
  public void e(v4.i_2 task) {
    // Kind 6 holds an Intent; every other kind holds a ScheduledFuture, which is cancelled without
    // interrupting a running task.
    switch (kind){
      case 6: {
        h0_2.a((Intent) target);
        return;
      }

      default:
        ((ScheduledFuture) target).cancel(false);
    }
  }

  @Override
  public void applyColorAlpha(int color) {

    NotificationColorFragment notificationColorFragment = (NotificationColorFragment) target;

    // Keeps the fragment's current alpha and takes only RGB from the pick; for example, alpha 128
    // with 0xFF336699 gives 0x80336699.
    notificationColorFragment.color = Color.argb(
        notificationColorFragment.alpha,
        Color.red(color),
        Color.green(color),
        Color.blue(color));

    // The color above was built with the old alpha; only after that are the bar and
    // "alpha_notification" reset to 255, before saveColor.
    notificationColorFragment.alphaBar.setProgress(255);
    notificationColorFragment.getContext().getSharedPreferences("control_center_ios_preference", Context.MODE_PRIVATE)
        .edit().putInt("alpha_notification", 255).apply();
    notificationColorFragment.saveColor();

  }
}
