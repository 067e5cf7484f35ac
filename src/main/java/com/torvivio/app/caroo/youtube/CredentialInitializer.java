/*
 * Wraps an Android Google account credential as the initializer for every API request. It installs
 * the credential on each request, then chains the credential's own unsuccessful-response handler
 * ahead of an exponential back-off handler.
 */
package com.torvivio.app.caroo.youtube;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpBackOffUnsuccessfulResponseHandler;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpUnsuccessfulResponseHandler;
import com.google.api.client.util.ExponentialBackOff;

class CredentialInitializer implements HttpRequestInitializer {

  private final GoogleAccountCredential credential;

  CredentialInitializer(GoogleAccountCredential credential) {

    this.credential = credential;
  }

  @Override
  public void initialize(HttpRequest request) throws java.io.IOException {

    credential.initialize(request);
    // This is read after credential.initialize, which may have installed a handler; capturing it
    // here lets the composite below call it first.
    final HttpUnsuccessfulResponseHandler credentialHandler = request.getUnsuccessfulResponseHandler();
    final HttpUnsuccessfulResponseHandler backOffHandler =
        new HttpBackOffUnsuccessfulResponseHandler(new ExponentialBackOff());
    request.setUnsuccessfulResponseHandler(new HttpUnsuccessfulResponseHandler() {
      @Override
      public boolean handleResponse(HttpRequest req, HttpResponse response, boolean supportsRetry)
          throws java.io.IOException {
        // The credential handler decides first. Only when it is absent or declines does the
        // back-off handler decide whether to retry.
        return (credentialHandler != null && credentialHandler.handleResponse(req, response, supportsRetry))
            || backOffHandler.handleResponse(req, response, supportsRetry);
      }
    });
  }
}
