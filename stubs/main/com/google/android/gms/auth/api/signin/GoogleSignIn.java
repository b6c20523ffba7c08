// Stand-in for Google's sign-in service (play-services-auth). No account is built in: the signed-in
// account is the one named by the sign-in result, kept in the app's preferences until sign-out.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Set;

public final class GoogleSignIn {
  public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
  public static final String EXTRA_ACCOUNT_NAME = "accountName";
  private static final String KEY_NAME = "name";
  private static final String KEY_SCOPES = "scopes";

  /** The client whose sign-in intent was made last; its result is for its options. */
  static GoogleSignInClient pendingClient;

  public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
    return new GoogleSignInClient(context, options);
  }

  public static GoogleSignInAccount getLastSignedInAccount(Context context) {
    final var preferences = preferences(context);
    final var name = preferences.getString(KEY_NAME, null);
    return name == null ? null
        : new GoogleSignInAccount(name, preferences.getStringSet(KEY_SCOPES, Set.of()));
  }

  public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
    final var name = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT_NAME);
    if (name == null || pendingClient == null) {
      return Tasks.forException(new ApiException(Status.RESULT_CANCELED));
    }
    // Storing the name here is what makes the account signed in; the real library takes the
    // account from Google's sign-in result instead.
    preferences(pendingClient.context).edit()
        .putString(KEY_NAME, name)
        .putStringSet(KEY_SCOPES, pendingClient.options.scopeUris)
        .commit();
    return Tasks.forResult(new GoogleSignInAccount(name, pendingClient.options.scopeUris));
  }

  static SharedPreferences preferences(Context context) {
    return context.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
  }
}
