// Stand-in for the app's native library (the Qt C++ side), which implements AstActivity's four
// native callbacks. A Robolectric shadow: it records and prints what each callback receives.
package com.syrovio.system;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(AstActivity.class)
public class NativeLibraryShadow extends ShadowActivity {
  /** Each callback as "name(argument)"; file contents as their text. */
  public final List<String> calls = new CopyOnWriteArrayList<>();

  private void receive(String call) {
    System.out.println("native side received " + call);
    calls.add(call);
  }

  @Implementation
  protected void handleFileContentNatively(byte[] content) {
    receive("handleFileContentNatively(" + new String(content) + ")");
  }

  @Implementation
  protected void onGoogleDriveLogin(boolean success) {
    receive("onGoogleDriveLogin(" + success + ")");
  }

  @Implementation
  protected void onGoogleDriveLogout(boolean success) {
    receive("onGoogleDriveLogout(" + success + ")");
  }

  @Implementation
  protected void onGoogleDriveTokenUpdate(String authToken) {
    receive("onGoogleDriveTokenUpdate(" + authToken + ")");
  }
}
