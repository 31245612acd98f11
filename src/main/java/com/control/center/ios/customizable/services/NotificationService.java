/*
 * Declares an empty notification listener whose component grants access to active media sessions.
 */
package com.control.center.ios.customizable.services;

import android.service.notification.NotificationListenerService;

public class NotificationService extends NotificationListenerService {
}
