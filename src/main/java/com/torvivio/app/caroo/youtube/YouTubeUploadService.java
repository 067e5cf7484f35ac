/*
 * Background IntentService that uploads one video per start intent. The intent carries the content
 * URI, account name, privacy status and optionally a failure notification id to cancel. It builds
 * a credential and a YouTube client, then tries the upload up to four times with 5-second pauses,
 * reopening the URI on each attempt. Progress callbacks drive one notification through initiation,
 * percent and completion. A final failure posts a notification whose tap restarts this service
 * with the same extras. The notification id is a static counter shared across intents and advanced
 * after each completed or failed upload.
 */
package com.torvivio.app.caroo.youtube;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.api.services.youtube.YouTube;
import com.torvivio.app.caroo.AppResourceIds;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class YouTubeUploadService extends IntentService {

  static final String logTag = YouTubeUploadService.class.getSimpleName();
  /**
   * The counter is static so it outlives a single service instance within the process. It starts
   * at 1000, above the 999 default used to detect a cancel request.
   */
  private static int notificationId = 1000;

  /**
   * This listener is built at construction, but its callbacks use notificationManager and
   * notificationBuilder, which are set in onHandleIntent before any upload starts.
   */
  final com.google.api.client.googleapis.media.MediaHttpUploaderProgressListener progressListener =
      new UploadProgressListener(this);

  NotificationManager notificationManager;
  NotificationCompat.Builder notificationBuilder;

  private String privacy;

  @Override
  protected void onHandleIntent(Intent intent) {

    notificationManager =
        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

    notificationBuilder = new NotificationCompat.Builder(this);

    Uri uploadUri = intent.getData();
    String accountName = intent.getStringExtra("account-name");
    // This local shadows the privacy field. The assignment to this.privacy below is what
    // uploadOnce and the failure notification read.
    String privacy = intent.getStringExtra("privacy");

    // 999 is the default when the extra is absent. Only larger values, which are ids this service
    // issued starting at 1000, name a failure notification to remove, as when that notification's
    // retry intent is tapped.
    int notifiactionId = intent.getIntExtra("notifiaction-id", 999);
    if (notifiactionId > 999) {
      Log.w(logTag, "cacel notification : " + notifiactionId);

      notificationManager.cancel(notifiactionId);
    }

    // These values are kept in fields so showFailureNotification can rebuild the same request.
    this.videoUri = uploadUri;
    this.accountName = accountName;
    this.privacy = privacy;

    Log.d(logTag, "onHandleIntent@" + accountName);

    com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential credential =
        YouTubeClient.createAccountCredential(getBaseContext(), accountName);
    YouTube youtube = YouTubeClient.createYouTubeClient(
        credential, "CaroO");

    // onHandleIntent runs on the IntentService worker thread, so the blocking upload and sleeps
    // stay off the main thread.
    try {
      uploadWithRetries(uploadUri, youtube);
    } catch (InterruptedException e) {
      // Interrupted while waiting to retry; give up quietly
    }
  }

  private Uri videoUri;
  private String accountName;

  public YouTubeUploadService() {
    super("YouTubeService");

  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {

    super.onStartCommand(intent, flags, startId);
    // Asks the system to restart the service if it is killed, without a guarantee that
    // onStartCommand is called again.
    return START_STICKY_COMPATIBILITY;
  }

  private static final int MAX_RETRY_COUNT = 3;

  private int retryCount;

  private void uploadWithRetries(Uri uri, YouTube youtube) throws InterruptedException {

    retryCount = 0;
    while (true) {
      Log.i(logTag, String.format("Uploading [%s] to YouTube", uri.toString()));
      String videoId = uploadOnce(uri, youtube);

      if (videoId != null) {
        Log.i(logTag, String.format("Uploaded video with ID: %s", videoId));
        break;
      } else {
        Log.e(logTag, String.format("Failed to upload %s", uri.toString()));
        // The comparison uses the value before the increment. Failures with retryCount 0, 1 and 2
        // retry, and the fourth failure (3 < 3 is false) gives up. That allows at most four
        // attempts, and retryCount reads 4 in the give-up log.
        if (retryCount++ < MAX_RETRY_COUNT) {
          Log.i(logTag, String.format(
              "Will retry to upload the video ([%d] out of [%d] reattempts)", retryCount,
              MAX_RETRY_COUNT));
          int sleepMs = 5000;
          sleepMillis(sleepMs);
        } else {
          Log.e(logTag, String.format(
              "Giving up on trying to upload %s after %d attempts", uri.toString(), retryCount));

          showFailureNotification();
          break;
        }
      }
    }
  }

  private String uploadOnce(Uri uri, YouTube youtube) {

    String videoId = null;
    InputStream stream = null;
    try {
      // The size comes from the descriptor's stat size, which is -1 when unknown. The descriptor
      // is then closed, and a separate stream is opened for the data.
      ParcelFileDescriptor descriptor = getContentResolver().openFileDescriptor(uri, "r");
      long size = descriptor.getStatSize();
      try {
        descriptor.close();
      } catch (IOException ignore) {
        // Eat it
      }
      stream = getContentResolver().openInputStream(uri);
      videoId = YouTubeClient
          .uploadVideo(getApplicationContext(), youtube, stream, size, privacy, progressListener);
    } catch (FileNotFoundException e) {
      // A missing or unreadable URI yields null, which the retry loop counts as a failed attempt.
      Log.e(getApplicationContext().toString(), e.getMessage());

    } finally {
      // The stream is closed here whatever the outcome, and any error on close is ignored.
      try {
        if (stream != null) {
          stream.close();
        }
      } catch (IOException ignore) {
        // Eat it
      }
    }
    return videoId;
  }

  private static void sleepMillis(int ms) throws InterruptedException {

    Log.d(logTag, String.format("Sleeping for [%d] ms ...", ms));
    Thread.sleep(ms);
    Log.d(logTag, String.format("Sleeping for [%d] ms ... done", ms));
  }

  /**
   * Maps the uploader's state to a notification. progress is the uploaded fraction, so 0.42
   * becomes 42 percent. NOT_STARTED only logs.
   */
  void updateNotification(com.google.api.client.googleapis.media.MediaHttpUploader.UploadState uploadState, double progress) {

    switch (uploadState) {
      case NOT_STARTED:
        Log.w(logTag, "upload not started");
        break;
      case INITIATION_STARTED:
        showInitiationNotification();
        break;
      case INITIATION_COMPLETE:
        showProgressNotification(0);
        break;
      case MEDIA_IN_PROGRESS:
        /// real progress updates
        showProgressNotification((int) (progress * 100));
        break;
      case MEDIA_COMPLETE:
        showCompletedNotification();
        break;
      default:
        break;
    }

  }

  private void showInitiationNotification() {

    notificationBuilder.setContentTitle(getString(AppResourceIds.youtube_upload))
        .setContentText(getString(
            AppResourceIds.youtube_upload_initiation))
        .setSmallIcon(android.R.drawable.stat_sys_upload)
        .setOngoing(false);

    // The content intent is an empty broadcast with no action or target. Its request code is the
    // notification id.
    PendingIntent contentIntent = PendingIntent
        .getBroadcast(getApplicationContext(), notificationId, new Intent(),
            0);

    notificationBuilder.setContentIntent(contentIntent);

    notificationManager.notify(notificationId, notificationBuilder.build());

  }

  @SuppressLint("DefaultLocale")
  private void showProgressNotification(int progress) {

    // Locale.US keeps the digits ASCII; for example, 42 gives " 42 %".
    String progressPt = String.format(Locale.US, " %d %%", progress);

    notificationBuilder.setContentTitle(getString(AppResourceIds.youtube_upload))
        .setContentText(
            getString(AppResourceIds.youtube_upload_in_progress)
                + progressPt)
        .setSmallIcon(android.R.drawable.stat_sys_upload)
        .setProgress(100,progress, false)
        .setOngoing(false);

    PendingIntent contentIntent = PendingIntent
        .getBroadcast(getApplicationContext(), notificationId, new Intent(),
            0);

    notificationBuilder.setContentIntent(contentIntent);

    notificationManager.notify(notificationId, notificationBuilder.build());

  }

  private void showCompletedNotification() {

    notificationBuilder
        .setContentTitle(getString(AppResourceIds.youtube_upload))
        .setContentText(
            getString(AppResourceIds.youtube_upload_completed))
        .setSmallIcon(android.R.drawable.stat_sys_upload_done)
        .setProgress(0, 0, false)
        .setOngoing(false);

    PendingIntent contentIntent = PendingIntent
        .getBroadcast(getApplicationContext(), notificationId, new Intent(),
            0);

    notificationBuilder.setContentIntent(contentIntent);

    notificationManager.notify(notificationId, notificationBuilder.build());

    // Advancing the id makes the next upload post a new notification and leaves this one visible.
    advanceNotificationId();
  }

  private void showFailureNotification() {

    // The start intent is rebuilt so a tap re-runs the upload. The current id is passed along so
    // the new run cancels this notification.
    Intent intent = new Intent(this, YouTubeUploadService.class);
    intent.setData(videoUri);
    intent.putExtra("account-name", accountName);
    intent.putExtra("notifiaction-id", notificationId);
    intent.putExtra("privacy", privacy);
    notificationBuilder.setContentText(getString(AppResourceIds.youtube_upload_failed))
        .setSmallIcon(android.R.drawable.stat_sys_warning);

    // The request code is the notification id, so each failure gets its own pending intent. With
    // flags 0, an existing match for the same code and intent is reused along with its old extras.
    PendingIntent contentIntent = PendingIntent
        .getService(getApplicationContext(), notificationId, intent,
            0);

    notificationBuilder.setContentIntent(contentIntent);

    notificationManager.notify(notificationId, notificationBuilder.build());

    advanceNotificationId();
  }

  private void advanceNotificationId() {

    // If the counter overflows to a negative value, it resets to 1000, which keeps ids above the
    // 999 cancel threshold.
    notificationId++;
    if (notificationId < 1000) {
      notificationId = 1000;
    }
  }

}
