/*
 * Static helpers for uploading: build an OAuth2 credential for the YouTube upload scope, build a
 * client on it, and run one resumable video insert. Callers create a credential and a client, then
 * call uploadVideo, which fills in the metadata from UploadSettings. uploadVideo reports its
 * outcome through local broadcasts: the new video id on success, or the recovery intent when the
 * user must grant access. Errors are logged and turned into a null return rather than thrown.
 */
package com.torvivio.app.caroo.youtube;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.InputStreamContent;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoSnippet;
import com.google.api.services.youtube.YouTube;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Calendar;

public class YouTubeClient {

  private static final String logTag = YouTubeClient.class.getSimpleName();
  private static String mimeType = "video/*";
  /** System property: the YouTube Data API's root URL, to point the upload at a stand-in. */
  public static final String ROOT_URL = "caroo.youtube.url";

  /**
   * Launches the account picker. The activity must handle the result under request code 10000.
   */
  public static void startAuthorization(Activity activity) {

    Intent intent = createCredential(activity).newChooseAccountIntent();
    activity.startActivityForResult(intent, 10000);
  }

  public static GoogleAccountCredential createCredential(
      Context context) {

    return GoogleAccountCredential
        .usingOAuth2(context, Arrays.asList(new String[]{"https://www.googleapis.com/auth/youtube.upload"}));
  }

  public static GoogleAccountCredential createAccountCredential(
      Context context, String accountName) {

    GoogleAccountCredential credential = createCredential(context);
    credential.setSelectedAccountName(accountName);

    // The back-off lets the credential retry token fetches that fail with I/O errors.
    credential.setBackOff(new ExponentialBackOff());

    return credential;
  }

  public static YouTube createYouTubeClient(
      GoogleAccountCredential credential, String applicationName) {

    HttpTransport transport = com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport();
    com.google.api.client.json.gson.GsonFactory jsonFactory = new com.google.api.client.json.gson.GsonFactory();

    // A system property can override the root URL; otherwise the library default is used.
    // setHttpRequestInitializer replaces the credential passed to the Builder, so each request
    // gets the credential plus back-off through CredentialInitializer.
    return new YouTube.Builder(transport, jsonFactory, credential)
        .setRootUrl(System.getProperty(ROOT_URL, YouTube.DEFAULT_ROOT_URL))
        .setHttpRequestInitializer(new CredentialInitializer(credential)).setApplicationName(applicationName).build();
  }

  /**
   * Returns the new video's id, or null after any I/O failure. The stream is only wrapped here,
   * not closed by this method. size is set as the content length, so it must match the bytes the
   * stream yields.
   */
  public static String uploadVideo(Context context, YouTube youtube,
      InputStream stream, long size, String privacy,
      com.google.api.client.googleapis.media.MediaHttpUploaderProgressListener progressListener) {

    String videoId = null;
    UploadSettings settings = UploadSettings.getInstance(context);

    try {
      Video video = new Video();

      com.google.api.services.youtube.model.VideoStatus s = new com.google.api.services.youtube.model.VideoStatus();
      s.setPrivacyStatus(privacy);
      video.setStatus(s);

      String[] stringArray = settings.getTags().toArray(new String[0]);
      VideoSnippet snippet = new VideoSnippet();
      // The configured title is followed by the current local time, for example "CaroO on " plus
      // Date.toString output, so each title carries the upload's start time.
      snippet.setTitle(settings.getTitle() + " on " + Calendar.getInstance().getTime());
      snippet.setDescription(settings.getDescription());
      snippet.setTags(Arrays.asList(stringArray));
      video.setSnippet(snippet);

      InputStreamContent mediaContent =
          new InputStreamContent(mimeType,
              new BufferedInputStream(stream));
      mediaContent.setLength(size);

      YouTube.Videos.Insert videoInsert = youtube.videos()
          .insert(Arrays.asList("snippet", "statistics", "status"), video, mediaContent);

      com.google.api.client.googleapis.media.MediaHttpUploader uploader = videoInsert.getMediaHttpUploader();
      // Uploads are resumable, in chunks of 262144 bytes (256 KiB), the smallest size the uploader
      // accepts. Any new value must stay a multiple of it. The chunking is what produces the
      // MEDIA_IN_PROGRESS callbacks.
      uploader.setDirectUploadEnabled(false);
      uploader.setChunkSize(262144);

      if (progressListener != null)
        uploader.setProgressListener(progressListener);

      Video returnedVideo = null;

      Log.d(logTag, "Video upload execute");

      returnedVideo = videoInsert.execute();

      Log.d(logTag, "Video upload completed");

      videoId = returnedVideo.getId();

      Log.d(logTag, String.format("videoId = [%s]", videoId));

      sendVideoIdBroadcast(context, videoId);

    } catch (com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException e) {
      // This exception is a subclass of UserRecoverableAuthIOException, so it must be caught
      // before that branch or it would trigger an authorization broadcast. Here it is only logged,
      // and null is returned.
      Log.e(logTag, "" + e.getMessage(), e);

    } catch (UserRecoverableAuthIOException e) {
      Log.i(logTag, "" + e.getMessage(), e);
      // The user must approve access. The broadcast hands the recovery intent to whichever
      // component listens for it.
      sendAuthorizationBroadcast(context, e);

    } catch (IOException e) {
      Log.e(logTag, e.toString() + "@" + e.getMessage(), e);
    }

    return videoId;
  }

  private static void sendAuthorizationBroadcast(Context context, UserRecoverableAuthIOException e) {

    LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
    Intent userRecoverableException = e.getIntent();

    Intent intent = new Intent("com.torvivio.action.youtube.authorization");
    // The extra holds the Intent a receiver can start to let the user resolve the authorization
    // problem.
    intent.putExtra("com.torvivio.extra.youtube.authorization", userRecoverableException);
    lbm.sendBroadcast(intent);

    Log.d(logTag, String.format("Sent broadcast %s", "com.torvivio.action.youtube.authorization"));
  }


  private static void sendVideoIdBroadcast(Context context, String videoId) {

    // No broadcast is sent when the response carried no id.
    if (videoId != null) {

      LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);

      Intent intent = new Intent("com.torvivio.action.youtube.videoId");
      intent.putExtra("com.torvivio.extra.youtube.videoId", videoId);
      lbm.sendBroadcast(intent);

      Log.d(logTag, String.format("Sent broadcast %s", "com.torvivio.action.youtube.videoId"));
    }
  }
}
