/*
 * Robolectric tests of AstConnectActivity's Java side, with the native library replaced by
 * NativeLibraryShadow, whose calls list shows what reached native code. Each test builds its own
 * activity through setup() and drives it with intents, picker results and window state. It then
 * checks the activities started, the files written, the window flags and the toasts that are left
 * behind. Files to share or pick are first written into the app's cache and passed as file URIs.
 */
package com.syrovio.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.InsetsState;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.view.WindowInsetsControllerCompat;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class AstConnectActivityTest {
  /**
   * A field initializer, so JUnit's new instance per test gives every test a fresh, resumed
   * activity and its own shadow.
   */
  private final AstConnectActivity activity =
      Robolectric.buildActivity(AstConnectActivity.class).setup().get();

  private Uri file(String name, String text) throws Exception {
    final var file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
    Files.writeString(file.toPath(), text);
    return Uri.fromFile(file);
  }

  /** The start: Android launches the app by the manifest's launcher intent, here with a share. */
  @Test
  public void sharedFileReachesNativeSideOnceItIsReady() throws Exception {
    final var app = RuntimeEnvironment.getApplication();
    final var launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    // Confirms that the manifest's launcher opens AstConnectActivity, then turns that launch
    // intent into a share carrying a.txt.
    assertEquals(AstConnectActivity.class.getName(), launch.getComponent().getClassName());
    launch.setAction(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, file("a.txt", "shared"));
    final var started = Robolectric.buildActivity(AstConnectActivity.class, launch).setup().get();
    final NativeLibraryShadow nativeSide = Shadow.extract(started);
    // Setup alone passes nothing on: the shared file reaches native code only after
    // checkPendingSharingIntent.
    assertTrue(nativeSide.calls.isEmpty());

    started.checkPendingSharingIntent();
    assertEquals(List.of("handleFileContentNatively(shared)"), nativeSide.calls);
    // A later open arrives through onNewIntent and is passed on straight away, as the second
    // recorded call.
    started.onNewIntent(new Intent(Intent.ACTION_VIEW, file("b.txt", "opened")));
    assertEquals("handleFileContentNatively(opened)", nativeSide.calls.get(1));
  }

  @Test
  public void importedFileReachesNativeSideOnlyWhenPicked() throws Exception {
    final NativeLibraryShadow nativeSide = Shadow.extract(activity);
    activity.requestFavoritesImport();
    final var picker = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
    // 1111 is the import request code; the cancelled result must pass nothing on, and only the OK
    // result hands over the picked file's text.
    assertEquals(1111, picker.requestCode);
    shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
    assertTrue(nativeSide.calls.isEmpty());
    shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                                     new Intent().setData(file("picked.txt", "favorites")));
    assertEquals(List.of("handleFileContentNatively(favorites)"), nativeSide.calls);
  }

  @Test
  public void backupWritesHeldBytesToChosenDocument() throws Exception {
    activity.requestFavoritesBackup("backup".getBytes(), "favorites.bak");
    final var picker = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.intent.getAction());
    // 1113 is the backup request code, and the suggested name becomes the picker's title.
    assertEquals(1113, picker.requestCode);
    assertEquals("favorites.bak", picker.intent.getStringExtra(Intent.EXTRA_TITLE));
    final var chosen = file("chosen.bak", "an older and longer backup");
    shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(chosen));
    // Only "backup" is left of the longer text, so the chosen document was truncated before the
    // held bytes were written.
    assertEquals("backup", Files.readString(Path.of(chosen.getPath())));
  }

  /**
   * Expects the last started activity to be a chooser that wraps a send with a read grant, on the
   * sharing authority, naming the file and reading back the given text.
   */
  private void assertOffered(String name, String text) throws Exception {
    final var chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    final var send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
    assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION,
                 send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    final var uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
    assertEquals("com.syrovio.system.connect.sharing", uri.getAuthority());
    assertEquals(name, uri.getLastPathSegment());
    try (final var input = activity.getContentResolver().openInputStream(uri)) {
      assertEquals(text, new String(input.readAllBytes()));
    }
  }

  @Test
  public void exportsOfferCachedFileThroughSharingAuthority() throws Exception {
    activity.requestLogExport("log".getBytes());
    // Log exports always take the fixed name astconnect.txt, while favorites exports keep the name
    // they were given.
    assertOffered("astconnect.txt", "log");
    activity.requestFavoritesExport("favs".getBytes(), "favorites.json");
    assertOffered("favorites.json", "favs");
  }

  @Test
  public void barIconsFollowBarColorLightness() {
    final var window = activity.getWindow();
    // Runs the first check as on Android P; the finally block resets SDK_INT to VANILLA_ICE_CREAM
    // even when the assertion fails, so the checks after it run at that level.
    ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
    try {
      activity.setStatusBarColor(Color.WHITE);
      activity.onResume();
      assertTrue(new WindowInsetsControllerCompat(window, window.getDecorView())
                     .isAppearanceLightStatusBars());
    } finally {
      ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT",
                                       Build.VERSION_CODES.VANILLA_ICE_CREAM);
    }
    final var controller = new WindowInsetsControllerCompat(window, window.getDecorView());
    // Mid grey (128, 128, 128) still counts as light and pure red as dark, so only the status bar
    // takes the light appearance.
    activity.setStatusBarColor(Color.rgb(128, 128, 128));
    activity.setNavigationBarColor(Color.RED);
    assertTrue(controller.isAppearanceLightStatusBars());
    assertFalse(controller.isAppearanceLightNavigationBars());
  }

  @Test
  public void insetsAreSystemBarHeights() {
    final var root = activity.getWindow().getDecorView().getViewRootImpl();
    final var state = new InsetsState();
    // A 24 px status bar at the top and a navigation bar from 422 to 470 in a 470 px frame, which
    // is 48 px at the bottom.
    state.getOrCreateSource(1, WindowInsets.Type.statusBars()).setFrame(0, 0, 320, 24);
    state.getOrCreateSource(2, WindowInsets.Type.navigationBars()).setFrame(0, 422, 320, 470);
    root.getInsetsController().onFrameChanged(new Rect(0, 0, 320, 470));
    root.getInsetsController().onStateChanged(state);
    // Calls the hidden getWindowInsets(true) so that the view root recomputes its insets from the
    // new state before the activity reads them.
    ReflectionHelpers.callInstanceMethod(root, "getWindowInsets", ClassParameter.from(boolean.class, true));
    assertEquals(24, activity.getTopInsetInPixels());
    assertEquals(48, activity.getBottomInsetInPixels());
  }

  @Test
  public void darkModeFollowsNightQualifier() {
    assertTrue(activity.isAutoColorThemeAvailable());
    assertFalse(activity.isAutoColorThemeDark());
    // Default qualifiers give a light theme, and the +night qualifier is seen only by an activity
    // built after it is set.
    RuntimeEnvironment.setQualifiers("+night");
    assertTrue(Robolectric.buildActivity(AstConnectActivity.class).setup().get()
        .isAutoColorThemeDark());
  }

  @Test
  public void keepScreenOnSetsAndClearsWindowFlag() {
    activity.setKeepScreenOn(true);
    // The flags are captured while the screen is kept on and checked after it is turned off, so
    // one test covers both setting and clearing the flag.
    final var flags = activity.getWindow().getAttributes().flags;
    activity.setKeepScreenOn(false);
    assertEquals(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                 flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    assertEquals(0, activity.getWindow().getAttributes().flags
                    & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

  @Test
  public void tooltipIsLongToast() {
    activity.showNativeTooltip("Tempo saved");
    assertEquals("Tempo saved", ShadowToast.getTextOfLatestToast());
    assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
  }

  @Test
  public void networkSetupOpensWifiSettings() {
    activity.launchNetworkSetup();
    assertEquals(Settings.ACTION_WIFI_SETTINGS,
                 shadowOf(activity).getNextStartedActivity().getAction());
  }
}
