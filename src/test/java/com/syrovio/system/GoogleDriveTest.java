/*
 * Tests the activity's Google Drive sign-in, sign-out and token calls against the sign-in library
 * stubs, reading the outcomes from NativeLibraryShadow's calls. signIn starts a login, checks its
 * request code, answers the started activity with the given result and idles the main looper. An
 * OK result names its account through EXTRA_ACCOUNT_NAME, and that account stays signed in until
 * sign-out.
 */
package com.syrovio.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class GoogleDriveTest {
  private final AstConnectActivity activity =
      Robolectric.buildActivity(AstConnectActivity.class).setup().get();
  private final NativeLibraryShadow nativeSide = Shadow.extract(activity);

  private void signIn(int resultCode, Intent result) {
    activity.startLoggingIn();
    final var started = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(1112, started.requestCode);
    shadowOf(activity).receiveResult(started.intent, resultCode, result);
    // Idling runs whatever the result handling posted to the main looper before the caller reads
    // the calls.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static Intent account(String name) {
    return new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT_NAME, name);
  }

  @Test
  public void signInIsReusedUntilSignOut() {
    signIn(Activity.RESULT_OK, account("singer@example.com"));
    activity.startLoggingIn();
    // With an account already stored, the second login starts no picker and still reports success.
    assertNull(shadowOf(activity).getNextStartedActivityForResult());
    activity.startLoggingOut();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(List.of("onGoogleDriveLogin(true)", "onGoogleDriveLogin(true)",
                         "onGoogleDriveLogout(true)"), nativeSide.calls);
    // After sign-out, a login starts the picker again; with none started, signIn would fail on a
    // null result.
    signIn(Activity.RESULT_OK, account("singer@example.com"));
  }

  @Test
  public void cancelledOrAccountlessSignInFails() {
    signIn(Activity.RESULT_CANCELED, null);
    // An OK result with no account name fails just like a cancel.
    signIn(Activity.RESULT_OK, new Intent());
    assertEquals(List.of("onGoogleDriveLogin(false)", "onGoogleDriveLogin(false)"), nativeSide.calls);
  }

  @Test
  public void tokenNeedsSignedInAccount() throws Exception {
    activity.startUpdatingAuthToken();
    signIn(Activity.RESULT_OK, account("singer@example.com"));
    activity.startUpdatingAuthToken();
    // The first token update, made before sign-in, reports null; the second is fetched off the
    // main thread, so the loop polls for up to 5 s until the third call arrives.
    for (int i = 0; i < 500 && nativeSide.calls.size() < 3; i++) {
      Thread.sleep(10);
    }
    assertEquals("onGoogleDriveTokenUpdate(null)", nativeSide.calls.get(0));
    assertNotEquals("onGoogleDriveTokenUpdate(null)", nativeSide.calls.get(2));
  }
}
