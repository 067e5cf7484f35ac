/*
 * Forwards each upload progress event from the media uploader to the owning upload service, which
 * turns the state and completed fraction into a notification. It also logs both values.
 */
package com.torvivio.app.caroo.youtube;

import android.util.Log;

import java.io.IOException;

class UploadProgressListener
    implements
    com.google.api.client.googleapis.media.MediaHttpUploaderProgressListener {

  final YouTubeUploadService service;

  UploadProgressListener(YouTubeUploadService service) {

    this.service = service;

  }

  @Override
  public void progressChanged(com.google.api.client.googleapis.media.MediaHttpUploader uploader)
      throws IOException {

    Log.i(YouTubeUploadService.logTag, "progressChanged@" + uploader.getUploadState() + ", progress=" + uploader.getProgress());

    service.updateNotification(uploader.getUploadState(), uploader.getProgress());
  }
}
