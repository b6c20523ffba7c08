// Stand-in for Google's sign-in service (play-services-auth-base): the error its token call throws.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
  public GoogleAuthException(String message) {
    super(message);
  }
}
