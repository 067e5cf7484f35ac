/*
 * Builds a Notification in the way the running API level allows. From Honeycomb it uses
 * Notification.Builder, finished with build() from Jelly Bean and getNotification() before that.
 * On older devices it uses the plain constructor and calls setLatestEventInfo through reflection.
 * create() picks the path, and the other public methods are its steps.
 */
package com.torvivio.lib.device;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

public class NotificationFactory {

    public static Notification create(Context context, int iconResId, Bitmap largeIcon,
            String tickerText, String contentTitle, String contentText, PendingIntent intent) {
        if (DeviceUtil.isHoneycombOrLater()) {
            return buildNotification(context, iconResId, largeIcon, tickerText, contentTitle,
                    contentText, intent);
        } else {
            return createLegacy(context, iconResId, largeIcon, tickerText, contentTitle,
                    contentText, intent);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static Notification buildNotification(Context context, int iconResId, Bitmap largeIcon,
            String tickerText, String contentTitle, String contentText, PendingIntent intent) {
        Notification.Builder builder = new Notification.Builder(context);

        // Zero means no small icon is set.
        if (iconResId != 0) {
            builder.setSmallIcon(iconResId);
        }

        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }

        // A null or empty title or text is left unset rather than shown blank.
        if (!TextUtils.isEmpty(contentTitle)) {
            builder.setContentTitle(contentTitle);
        }

        if (!TextUtils.isEmpty(contentText)) {
            builder.setContentText(contentText);
        }

        // Set even when the intent is null.
        builder.setContentIntent(intent);

        Notification notification = null;
        // getNotification() is the pre-Jelly Bean name for build().
        if (DeviceUtil.isJellyBeanOrLater()) {
            notification = build(builder);
        } else {
            notification = buildLegacy(builder);
        }

        return notification;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static Notification build(Notification.Builder builder) {
        return builder.build();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static Notification buildLegacy(Notification.Builder builder) {
        return builder.getNotification();
    }

    public static Notification createLegacy(Context context, int iconResId, Bitmap largeIcon,
            String tickerText, String contentTitle, String contentText, PendingIntent intent) {
        // The post time is the current clock time.
        Notification notification = new Notification(iconResId, tickerText, System.currentTimeMillis());
        try {
            // setLatestEventInfo is gone from the SDKs built against; the devices this runs on have it
            Notification.class.getMethod("setLatestEventInfo", Context.class, CharSequence.class,
                    CharSequence.class, PendingIntent.class)
                    .invoke(notification, context, contentTitle, contentText, intent);
        } catch (Exception e) {
            // If the reflective call fails, only the content intent is attached, so the title and
            // text are not shown.
            notification.contentIntent = intent;
        }
        return notification;
    }
}
