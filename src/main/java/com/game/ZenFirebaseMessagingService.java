/*
 * Receives Firebase Cloud Messaging messages: a data payload enqueues a one-time background job,
 * and a notification payload is shown as a system notification that reopens the launcher activity.
 * One message can carry both, and then both happen. New registration tokens are logged and passed
 * to handleToken.
 */
package com.game;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.leaf.idleminer.R;

public class ZenFirebaseMessagingService extends FirebaseMessagingService {

	/**
	 * Background job enqueued for data messages; it only logs and returns success, so WorkManager
	 * does not retry it.
	 */
	public static class ZenWorker extends Worker{
		public ZenWorker(Context context, WorkerParameters params) {
			super(context, params);
		}

		@Override
		public Result doWork() {
			Log.d("MyWorker", "Performing long running task in scheduled job");

			// Indicate whether the work finished successfully with the Result
			return Result.success();
		}
	}


	/**
	 * Each call enqueues a new one-time request for ZenWorker with no constraints set.
	 */
	private void scheduleWork(){
		OneTimeWorkRequest myWorkRequest = new OneTimeWorkRequest.Builder(ZenWorker.class)
				.build();

		WorkManager
				.getInstance()
				.beginWith(myWorkRequest)
				.enqueue();
	}

	private void showNotification(String title, String message) {

		Intent intent = new Intent(this, AndroidLauncher.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// CLEAR_TOP clears activities above an existing launcher instance instead of stacking a
		// new one; FLAG_ONE_SHOT lets the pending intent be used once, and FLAG_IMMUTABLE keeps
		// the wrapped intent from being altered by whoever fires it.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
		String channelId = getString(R.string.default_notification_channel_id);
		Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationCompat.Builder notificationBuilder =
				new NotificationCompat.Builder(this, channelId)
						.setSmallIcon(R.drawable.ic_stat_notification)
						.setContentText(message)
						.setContentTitle(title)
						.setAutoCancel(true)
						.setSound(defaultSoundUri)
						.setContentIntent(pendingIntent);

		NotificationManager notificationManager =
				(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// Since android Oreo notification channel is needed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(channelId,
					"Channel human readable title",
					NotificationManager.IMPORTANCE_DEFAULT);
			// Creating a channel that already exists leaves it in place, so calling this for each
			// notification creates it only once.
			notificationManager.createNotificationChannel(channel);
		}

		// The fixed id 0 means each new notification replaces the one still showing.
		notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
	}

	@Override
	public void onMessageReceived(RemoteMessage message) {
		Log.d("ZenFirebaseMsgService", "From: "+message.getFrom());

		// Check if message contains a data payload.
		if (message.getData().size() > 0) {
			scheduleWork();
		}

		// Check if message contains a notification payload.
		if (message.getNotification() != null) {
			Log.d("ZenFirebaseMsgService", "Message Notification Body: " + message.getNotification().getBody());
			// Title and body come straight from the notification payload; either can be null when
			// the sender leaves it out.
			showNotification(message.getNotification().getTitle(), message.getNotification().getBody());
		}
	}

	@Override
	public void onNewToken(String token) {
		Log.d("ZenFirebaseMsgService", "Refreshed token: " + token);

		handleToken(token);
	}

	private void handleToken(String token) {

	}
}
