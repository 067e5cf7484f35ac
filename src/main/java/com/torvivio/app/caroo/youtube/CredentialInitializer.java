package com.torvivio.app.caroo.youtube;

import com.google.a.a.c.k;
import com.google.a.a.c.u;
import com.google.a.a.c.w;

class CredentialInitializer implements w {

  private final com.google.a.a.b.a.a.b.a.a credential;

  CredentialInitializer(com.google.a.a.b.a.a.b.a.a credential) {

    this.credential = credential;
  }

  /**
   * Runs for each request: the credential is applied first, then the request gets a further
   * handler.
   */
  @Override
  public void a(u request) {

    credential.a(request);
    request.a(new k(new com.google.a.a.f.w()));
  }
}
