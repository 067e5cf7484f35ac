package com.torvivio.app.caroo.youtube;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.a.a.b.a.a.b.a.e;
import com.google.a.a.c.ac;
import com.google.a.a.c.ae;
import com.google.a.a.f.w;
import com.google.a.b.a.a.f;
import com.google.a.b.a.a.u;
import com.google.a.b.a.a_2;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Calendar;

public class YouTubeClient {

  private static final String logTag = YouTubeClient.class.getSimpleName();
  private static String mimeType = "video/*";

  /**
   * Request code 10000 is what the activity's onActivityResult has to match.
   */
  public static void startAuthorization(Activity activity) {

    Intent intent = createCredential(activity).a();
    activity.startActivityForResult(intent, 10000);
  }

  public static com.google.a.a.b.a.a.b.a.a createCredential(
      Context context) {

    // The credential asks only for the youtube.upload scope.
    return com.google.a.a.b.a.a.b.a.a
        .a(context, Arrays.asList(new String[]{"https://www.googleapis.com/auth/youtube.upload"}));
  }

  public static com.google.a.a.b.a.a.b.a.a createAccountCredential(
      Context context, String accountName) {

    com.google.a.a.b.a.a.b.a.a credential = createCredential(context);
    credential.a(accountName);

    credential.a(new w());

    return credential;
  }

  public static a_2 createYouTubeClient(
      com.google.a.a.b.a.a.b.a.a credential, String applicationName) {

    ac transport = com.google.a.a.a.a.a.a.a();
    com.google.a.a.d.a.a jsonFactory = new com.google.a.a.d.a.a();

    // CredentialInitializer runs for every request; the application name is sent with requests.
    return new com.google.a.b.a.b(transport, jsonFactory, credential)
        .c(new CredentialInitializer(credential)).i(applicationName).a();
  }

  /**
   * Returns null on every caught failure, which the caller treats as an attempt to retry; only a
   * successful upload broadcasts the video id.
   */
  public static String uploadVideo(Context context, a_2 youtube,
      InputStream stream, long size, String privacy,
      com.google.a.a.b.c.c progressListener) {

    String videoId = null;
    UploadSettings settings = UploadSettings.getInstance(context);

    try {
      f video = new f();

      com.google.a.b.a.a.w s = new com.google.a.b.a.a.w();
      s.a(privacy);
      video.a(s);

      String[] stringArray = (String[]) settings.getTags().toArray();
      u snippet = new u();
      // The current time is appended so repeated uploads with the same settings get different
      // titles.
      snippet.b(settings.getTitle() + " on " + Calendar.getInstance().getTime());
      snippet.a(settings.getDescription());
      snippet.a(Arrays.asList(stringArray));
      video.a(snippet);

      ae mediaContent =
          new ae(mimeType,
              new BufferedInputStream(stream));
      mediaContent.a(size);

      com.google.a.b.a.d videoInsert = youtube.i()
          .a("snippet,statistics,status", video, mediaContent);

      com.google.a.a.b.c.a uploader = videoInsert.b();
      uploader.a(false);
      uploader.a(262144);

      if (progressListener != null)
        uploader.a(progressListener);

      f returnedVideo = null;

      Log.d(logTag, "Video upload execute");

      returnedVideo = videoInsert.f();

      Log.d(logTag, "Video upload completed");

      videoId = returnedVideo.a();

      Log.d(logTag, String.format("videoId = [%s]", videoId));

      sendVideoIdBroadcast(context, videoId);

    } catch (com.google.a.a.b.a.a.b.a.d e) {
      Log.e(logTag, "" + e.getMessage(), e);

    } catch (e e) {
      Log.i(logTag, "" + e.getMessage(), e);
      // The intent taken from the exception is broadcast locally under the authorization action so
      // a screen can start it; the video id stays null.
      sendAuthorizationBroadcast(context, e);

    } catch (IOException e) {
      Log.e(logTag, e.toString() + "@" + e.getMessage(), e);
    }

    return videoId;
  }

  private static void sendAuthorizationBroadcast(Context context, e e) {

    LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
    Intent userRecoverableException = e.d();

    Intent intent = new Intent("com.torvivio.action.youtube.authorization");
    intent.putExtra("com.torvivio.extra.youtube.authorization", userRecoverableException);
    lbm.sendBroadcast(intent);

    Log.d(logTag, String.format("Sent broadcast %s", "com.torvivio.action.youtube.authorization"));
  }


  private static void sendVideoIdBroadcast(Context context, String videoId) {

    // A null id broadcasts nothing.
    if (videoId != null) {

      LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);

      Intent intent = new Intent("com.torvivio.action.youtube.videoId");
      intent.putExtra("com.torvivio.extra.youtube.videoId", videoId);
      lbm.sendBroadcast(intent);

      Log.d(logTag, String.format("Sent broadcast %s", "com.torvivio.action.youtube.videoId"));
    }
  }
}
