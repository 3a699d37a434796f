package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

/**
 * Stand-in for androidx.core's NotificationCompat (minified name j_2): its builder {@link e_2}
 * hands every call on to android.app.Notification.Builder.
 */
public class j_2 {
    /** Stand-in for NotificationCompat.Builder. */
    public static class e_2 {
        private final Notification.Builder builder;

        public e_2(Context context, String channelId) {
            builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
        }

        /** setSmallIcon */
        public e_2 u(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /** setContentText */
        public e_2 k(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        /** setContentTitle */
        public e_2 j(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** setAutoCancel */
        public e_2 f(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        /** setSound */
        public e_2 v(Uri sound) {
            builder.setSound(sound);
            return this;
        }

        /** setContentIntent */
        public e_2 i(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        /** build */
        public Notification b() {
            return builder.build();
        }
    }
}
