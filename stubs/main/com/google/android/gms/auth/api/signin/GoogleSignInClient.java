// Stand-in for Google's sign-in service (play-services-auth): starts a sign-in and signs out.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
  final Context context;
  final GoogleSignInOptions options;

  GoogleSignInClient(Context context, GoogleSignInOptions options) {
    this.context = context;
    this.options = options;
  }

  /** Its OK result carries the chosen account's name as GoogleSignIn.EXTRA_ACCOUNT_NAME. */
  public Intent getSignInIntent() {
    GoogleSignIn.pendingClient = this;
    return new Intent(GoogleSignIn.ACTION_SIGN_IN);
  }

  public Task<Void> signOut() {
    // Only clears local preferences and returns a task that is already complete; the real sign-out
    // is asynchronous.
    GoogleSignIn.preferences(context).edit().clear().commit();
    return Tasks.forResult(null);
  }
}
