package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.messaging.RemoteMessage;
import com.leaf.idleminer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * A push message with a notification is shown on the app's channel and opens
 * AndroidLauncher; a data payload schedules ZenWorker.
 */
@RunWith(RobolectricTestRunner.class)
public class ZenFirebaseMessagingServiceTest {
    @Test
    public void notificationOpensLauncherAndDataSchedulesWorker() {
        ZenFirebaseMessagingService service = Robolectric.setupService(ZenFirebaseMessagingService.class);
        // The WorkManager instance is shared, so the size is taken first and only requests added
        // by this message are counted.
        int enqueued = WorkManager.getInstance().enqueued.size();
        service.onMessageReceived(new RemoteMessage("sender", Map.of("shaft", "2"),
                new RemoteMessage.Notification("Gold rush", "Your miners found gold")));

        NotificationManager manager = service.getSystemService(NotificationManager.class);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        String channel = service.getString(R.string.default_notification_channel_id);
        assertEquals(channel, shown.getChannelId());
        assertNotNull(manager.getNotificationChannel(channel));
        assertEquals("Gold rush", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your miners found gold", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The content intent's saved intent names the activity opened on tap.
        assertEquals(AndroidLauncher.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        assertEquals(enqueued + 1, WorkManager.getInstance().enqueued.size());
        // The message's request is the first one after those already enqueued.
        OneTimeWorkRequest work = WorkManager.getInstance().enqueued.get(enqueued);
        assertEquals(ZenFirebaseMessagingService.ZenWorker.class, work.workerClass);
        assertEquals("success", String.valueOf(work.result));
    }
}
