// Stand-in for Google's sign-in service (play-services-auth-base): hands out access tokens for the
// account that the sign-in stand-in holds as signed in.
package com.google.android.gms.auth;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import java.io.IOException;
import java.util.UUID;

public final class GoogleAuthUtil {
  public static String getToken(Context context, String accountName, String scope)
      throws IOException, GoogleAuthException {
    final var account = GoogleSignIn.getLastSignedInAccount(context);
    if (account == null || !account.getAccount().name.equals(accountName)) {
      throw new GoogleAuthException("Account is not signed in: " + accountName);
    }
    // Unlike the real service, the scope is ignored and the token is a fresh random UUID.
    return UUID.randomUUID().toString();
  }
}
