package com.torvivio.app.caroo.youtube;

import android.util.Log;

import java.io.IOException;

class UploadProgressListener
    implements
    com.google.a.a.b.c.c {

  final YouTubeUploadService service;

  UploadProgressListener(YouTubeUploadService service) {

    this.service = service;

  }

  /**
   * Called by the uploader on each state change; forwards the state and fraction so the service
   * updates its notification.
   */
  @Override
  public void a(com.google.a.a.b.c.a uploader)
      throws IOException {

    Log.i(YouTubeUploadService.logTag, "progressChanged@" + uploader.b() + ", progress=" + uploader.c());

    service.updateNotification(uploader.b(), uploader.c());
  }
}
