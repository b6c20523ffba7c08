/*
 * Connects a Qt activity's native code to Android services. Share and open intents that arrive
 * before checkPendingSharingIntent runs are held back, then handed to native code as bytes through
 * handleFileContentNatively. File import, backup and sign-in start child activities whose results
 * come back through onActivityResult and are routed by request code. Favorites move to and from a
 * content provider as parallel arrays in one fixed order. Drive sign-in stores a credential that
 * startUpdatingAuthToken later reads on a worker thread. Results go back to native code through
 * the native callbacks at the end.
 */
package com.syrovio.system;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.view.WindowInsetsControllerCompat;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;

import java.util.Arrays;
import java.util.concurrent.Executor;

import org.qtproject.qt.android.bindings.QtActivity;

public abstract class AstActivity extends QtActivity {
  private static final String TAG = "AstActivity";

  /**
   * Request codes let onActivityResult route each result, so the three values must stay distinct.
   */
  private static final int REQUEST_CODE_OPEN_FILE = 1111;
  private static final int REQUEST_CODE_GOOGLE_SIGNIN = 1112;
  private static final int REQUEST_CODE_CREATE_BACKUP = 1113;
  /**
   * Both readFavoritesFromCursor and pushFavoritesToContentProvider use these names, so the
   * provider's columns must match them exactly.
   */
  private static final String COLUMN_NUM = "_ID";
  private static final String COLUMN_KEY = "_TONE_";
  private static final String COLUMN_TEMPO = "_TEMP_";
  private static final String COLUMN_ACTION = "_ACTION_";
  private static final String COLUMN_TIMESTAMP = "_MOD_TIME_";
  private static final String COLUMN_EXTRADATA = "_EXTRADATA_";
  /**
   * The one scope used throughout: sign-in requests it, a cached account is reused only if it
   * holds it, and the credential is built with it.
   */
  private static final String SCOPE_DRIVE_FILE =
      "https://www.googleapis.com/auth/drive.file";

  /**
   * Set when an intent with an action arrives before native code is ready;
   * checkPendingSharingIntent then handles getIntent().
   */
  private boolean hasPendingIntent = false;

  /**
   * Becomes true only in checkPendingSharingIntent; until then onNewIntent stores intents instead
   * of handling them.
   */
  private boolean isNativePartReady = false;

  /**
   * Set after a successful login, cleared by a new sign-in result and by sign-out completion;
   * startUpdatingAuthToken needs it to be non-null.
   */
  private GoogleAccountCredential googleDriveCredential;

  /**
   * Holds the backup bytes between requestFavoritesBackup and the create-document result that
   * writes them.
   */
  private byte[] pendingBackupContent;

  /**
   * Starts black, so bars keep light icons until a color is set: isColorLight(black) gives
   * darkness 1, which is not below 0.5.
   */
  private int statusBarColor = Color.BLACK;

  private int navigationBarColor = Color.BLACK;

  private final YoutubeHelper youtubeHelper = new YoutubeHelper(this);

  /**
   * Shared background pool, used so the blocking token fetch stays off the UI thread.
   */
  private Executor executor() {
    return AsyncTask.THREAD_POOL_EXECUTOR;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // A launch intent with an action may carry shared content, and native code cannot take it yet,
    // so it stays in getIntent() for later.
    final Intent intent = getIntent();
    if (intent != null && intent.getAction() != null) {
      hasPendingIntent = true;
      Log.i(TAG, "onCreate(): Has a pending intent. Deferring handling of it");
    }
    adaptSystemBars();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs on every resume; adaptSystemBars itself does nothing above Q.
    adaptSystemBars();
  }

  /**
   * From Android R on, bars count even while hidden; older versions use stable insets. The value
   * is 0 when the decor view has no insets yet, since the exception is caught.
   */
  public int getTopInsetInPixels() {
    int top = 0;
    try {
      final var inset = getWindow().getDecorView().getRootWindowInsets();
      top = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
          ? inset.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars()).top
          : inset.getStableInsetTop();
    } catch (Exception exc) {
      Log.w(TAG, "Failed to get top window inset", exc);
    }
    return top;
  }

  /**
   * Same rule as the top inset: visibility is ignored from R on, stable insets are used below it,
   * and 0 is returned if the insets can't be read.
   */
  public int getBottomInsetInPixels() {
    int bottom = 0;
    try {
      final var inset = getWindow().getDecorView().getRootWindowInsets();
      bottom = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
          ? inset.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars()).bottom
          : inset.getStableInsetBottom();
    } catch (Exception exc) {
      Log.w(TAG, "Failed to get bottom window inset", exc);
    }
    return bottom;
  }

  /**
   * Uses luma weights. White (255,255,255) gives darkness 0, so it is light. Pure red gives 1 -
   * 0.299 = 0.701, so it is dark. Mid gray 128 gives 1 - 128/255 ≈ 0.498, so it is light.
   */
  protected boolean isColorLight(int color) {
    double darkness = 1 - (0.299 * Color.red(color)
                           + 0.587 * Color.green(color)
                           + 0.114 * Color.blue(color)) / 255;
    return darkness < 0.5;
  }

  /**
   * Below Q the color is stored but not applied, so adaptSystemBars can apply it later.
   */
  public void setStatusBarColor(int color) {
    statusBarColor = color;
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
      return;
    }
    updateStatusBarApperance(statusBarColor);
  }

  /**
   * Posted to the UI thread so callers on any thread can use it. Only the icon appearance follows
   * the color; a light color asks for dark status bar icons, and the bar background is not painted
   * here.
   */
  public void updateStatusBarApperance(int color) {
    runOnUiThread(() -> {
      try {
        final var window = getWindow();
        if (window == null) {
          return;
        }
        final var controller = new WindowInsetsControllerCompat(
            window,
            window.getDecorView());
        controller.setAppearanceLightStatusBars(isColorLight(color));
      } catch (Exception exc) {
        Log.w(TAG, "updateStatusBarApperance raised exception", exc);
      }
    });
  }

  /**
   * Works like setStatusBarColor: below Q the color is only stored until adaptSystemBars applies
   * it.
   */
  public void setNavigationBarColor(int color) {
    navigationBarColor = color;
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
      return;
    }
    updateNavigationBarApperance(navigationBarColor);
  }

  public void updateNavigationBarApperance(int color) {
    runOnUiThread(() -> {
      try {
        final var window = getWindow();
        if (window == null) {
          return;
        }
        final var controller = new WindowInsetsControllerCompat(
            window,
            window.getDecorView());
        controller.setAppearanceLightNavigationBars(isColorLight(color));
      } catch (Exception exc) {
        Log.w(TAG, "updateNavigationBarApperance raised exception", exc);
      }
    });
  }

  // Needed for pre-Android 11.
  public void adaptSystemBars() {
    // Only Q and lower continue, so the flags below never touch newer windows.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
      return;
    }
    runOnUiThread(() -> {
      final var window = getWindow();
      if (window == null) {
        return;
      }
      // Translucent bars plus no layout limits let content draw behind both bars. Below Q this is
      // also the only place the stored colors are applied.
      window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                      | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
      window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
      updateNavigationBarApperance(navigationBarColor);
      updateStatusBarApperance(statusBarColor);
    });
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Intents with no action carry nothing to open or share.
    if (intent.getAction() == null) {
      return;
    }

    if (isNativePartReady) {
      Log.i(TAG, "onNewIntent(): Calling handleIntent()");
      handleIntent(intent);
    } else {
      // Defer handling until the native part is ready
      Log.i(TAG, "onNewIntent(): Saving a pending intent");
      // Replaces the stored intent, so only the latest deferred intent is handled once native code
      // is ready.
      setIntent(intent);
      hasPendingIntent = true;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode,
                                  Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    Log.d(TAG, "onActivityResult(): requestCode " + requestCode
              + ", resultCode " + resultCode);
    // Request codes not listed here are left to super only.
    if (requestCode == REQUEST_CODE_OPEN_FILE) {
      handleOpenFileIntent(resultCode, intent);
    } else if (requestCode == REQUEST_CODE_GOOGLE_SIGNIN) {
      handleSignInIntent(resultCode, intent);
    } else if (requestCode == REQUEST_CODE_CREATE_BACKUP) {
      handleBackupUriReceivedIntent(resultCode, intent);
    }
  }

  /**
   * Cancelled picks are ignored. A null result means there is nothing to pass on. Errors are only
   * logged, and native code gets no failure callback.
   */
  private void handleOpenFileIntent(int resultCode, Intent intent) {
    if (resultCode != RESULT_OK) {
      return;
    }

    try {
      final var openedContent = SharingHelper.getOpenedContent(this, intent);
      if (openedContent != null) {
        handleFileContentNatively(openedContent);
      }
    } catch (Exception exc) {
      Log.w(TAG, "Failed to handle an file opening intent", exc);
    }
  }

  private void handleBackupUriReceivedIntent(int resultCode, Intent intent) {
    if (resultCode != RESULT_OK) {
      return;
    }

    try {
      // Writes the bytes saved by requestFavoritesBackup to the location the user picked.
      SharingHelper.writeBackupToSelectedPath(this, intent, pendingBackupContent);
    } catch (Exception exc) {
      Log.w(TAG, "Failed to handle a write backup intent", exc);
    }
  }

  /**
   * Must be called once native code can receive content. Any deferred intent is handled before the
   * flag is set, so later intents in onNewIntent go straight to handleIntent.
   */
  public void checkPendingSharingIntent() {
    if (hasPendingIntent) {
      Log.i(TAG, "Has a pending intent. Processing it");
      handleIntent(getIntent());
    }
    isNativePartReady = true;
  }

  private void handleIntent(Intent intent) {
    try {
      // A null result means the intent had no usable shared content.
      final var sharedContent = SharingHelper.getSharedContent(this, intent);
      if (sharedContent != null) {
        handleFileContentNatively(sharedContent);
      }
    } catch (Exception exc) {
      Log.w(TAG, "Failed to handle a file sharing intent", exc);
    }
  }

  public void requestLogExport(byte[] content) {
    Log.d(TAG, "Requesting log export");
    try {
      // The authority and file name come from the subclass.
      SharingHelper.requestLogExport(this, getSharingFileProviderAuthority(), content, getLogFileName());
    } catch (Exception exc) {
      Log.w(TAG, "Failed to request log export", exc);
    }
  }

  public void requestFavoritesExport(byte[] content, String suggestedName) {
    Log.d(TAG, "Requesting favorites export");
    try {
      SharingHelper.requestFavoritesExport(this, getSharingFileProviderAuthority(),
                                           content, suggestedName);
    } catch (Exception exc) {
      Log.w(TAG, "Failed to request favorites export", exc);
    }
  }

  public void requestFavoritesImport() {
    Log.d(TAG, "Requesting favorites import");
    try {
      SharingHelper.requestFavoritesImport(this, REQUEST_CODE_OPEN_FILE);
    } catch (Exception exc) {
      Log.w(TAG, "Failed to request favorites import", exc);
    }
  }

  public void requestFavoritesBackup(byte[] content, String suggestedName) {
    Log.d(TAG, "Requesting favorites backup");
    // Stored before the picker launches because the bytes are needed only when the result arrives;
    // they are cleared again if launching fails.
    pendingBackupContent = content;
    try {
      SharingHelper.requestFavoritesBackup(this, REQUEST_CODE_CREATE_BACKUP, suggestedName);
    } catch (Exception exc) {
      Log.w(TAG, "Failed to request favorites backup");
      pendingBackupContent = null;
    }
  }

  /**
   * The system dark-theme setting that this follows exists from Q on.
   */
  boolean isAutoColorThemeAvailable() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
  }

  boolean isAutoColorThemeDark() {
    // Only the night bits of uiMode are checked; UI_MODE_NIGHT_NO and UI_MODE_NIGHT_UNDEFINED both
    // give false.
    final var currentMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    return currentMode == Configuration.UI_MODE_NIGHT_YES;
  }

  /**
   * Accepts null so the finally block can release clients that were never acquired.
   */
  private static void releaseProviderClient(ContentProviderClient providerClient) {
    if (providerClient != null) {
      providerClient.close();
    }
  }

  /**
   * Any exception thrown while parsing gives null instead of being passed on.
   */
  public static Uri parseUri(String uri) {
    try {
      return Uri.parse(uri);
    } catch (Exception exc) {
      return null;
    }
  }

  public boolean contentProviderExists(Uri uri) {
    ContentProviderClient favoritesProviderClient = null;
    ContentProviderClient timeProviderClient = null;
    try {
      final var contentResolver = getContentResolver();
      Log.d(TAG, "content uri is " + uri);
      favoritesProviderClient = contentResolver.acquireContentProviderClient(uri);
      if (favoritesProviderClient != null) {
        final var timeUri = uri.buildUpon().appendPath("time").build();
        Log.d(TAG, "mod time uri is " + timeUri);
        timeProviderClient = contentResolver.acquireContentProviderClient(timeUri);
        return timeProviderClient != null;
      }
      return false;
    } catch (Exception exc) {
      Log.w(TAG, "Failed to test whether the content provider exists", exc);
      return false;
    } finally {
      releaseProviderClient(favoritesProviderClient);
      releaseProviderClient(timeProviderClient);
    }
  }

  /**
   * Returns null if any required column is missing; extra data is optional and gives a null slot.
   * The output order is nums, timestamps, keys, tempos, actions, extra data, which matches the
   * parameters of pushFavoritesToContentProvider. A 3-row cursor gives arrays of length 3.
   */
  private Object[] readFavoritesFromCursor(Cursor cursor) {
    final var numColumn = cursor.getColumnIndex(COLUMN_NUM);
    final var keyColumn = cursor.getColumnIndex(COLUMN_KEY);
    final var tempoColumn = cursor.getColumnIndex(COLUMN_TEMPO);
    final var actionColumn = cursor.getColumnIndex(COLUMN_ACTION);
    final var timestampColumn = cursor.getColumnIndex(COLUMN_TIMESTAMP);
    final var extraDataColumn = cursor.getColumnIndex(COLUMN_EXTRADATA);

    if (numColumn == -1 || keyColumn == -1 || tempoColumn == -1
        || actionColumn == -1 || timestampColumn == -1) {
      return null;
    }

    final var count = cursor.getCount();
    final var numValues = new int[count];
    final var keyValues = new int[count];
    final var tempoValues = new int[count];
    final var actionValues = new short[count];
    final var timestampValues = new long[count];
    final Object[] extraDataValues = extraDataColumn >= 0 ? new Object[count] : null;

    int index = 0;
    // Reads from the cursor's current position, so it expects a fresh cursor that sits before the
    // first row.
    while (cursor.moveToNext()) {
      numValues[index] = cursor.getInt(numColumn);
      keyValues[index] = cursor.getInt(keyColumn);
      tempoValues[index] = cursor.getInt(tempoColumn);
      timestampValues[index] = cursor.getLong(timestampColumn);
      actionValues[index] = cursor.getShort(actionColumn);
      if (extraDataValues != null) {
        extraDataValues[index] = cursor.getBlob(extraDataColumn);
      }
      ++index;
    }
    return new Object[] {
      numValues,
      timestampValues,
      keyValues,
      tempoValues,
      actionValues,
      extraDataValues
    };
  }

  /**
   * Gives null when the query returns no cursor, a required column is missing, or anything throws;
   * try-with-resources closes the cursor.
   */
  public Object[] pullFavoritesFromContentProvider(Uri uri) {
    try {
      final var resolver = getContentResolver();
      try (final var cursor = resolver.query(uri, null, null, null, null)) {
        if (cursor == null) {
          return null;
        }
        return readFavoritesFromCursor(cursor);
      }
    } catch (Exception exc) {
      Log.w(TAG, "Failed to pull favorites from the content provider", exc);
      return null;
    }
  }

  public boolean pushFavoritesToContentProvider(Uri uri, int[] nums, long[] timestamps,
                                                int[] keys, int[] tempos, short[] actions,
                                                Object[] extraDatas) {
    // A null array throws here, outside the try block, so the caller gets the exception.
    final var count = nums.length;
    if (count != timestamps.length
        || count != keys.length
        || count != tempos.length
        || count != actions.length
        || count != extraDatas.length) {
      // Thrown before any insert, so mismatched lengths write nothing.
      throw new IllegalArgumentException();
    }

    try {
      final var resolver = getContentResolver();
      // Rows are inserted one at a time with no transaction, so a failure partway leaves the
      // earlier rows in place and returns false.
      for (int i = 0; i < count; ++i) {
        final var values = new ContentValues();
        values.put(COLUMN_NUM, nums[i]);
        values.put(COLUMN_TIMESTAMP, timestamps[i]);
        values.put(COLUMN_KEY, keys[i]);
        values.put(COLUMN_TEMPO, tempos[i]);
        values.put(COLUMN_ACTION, actions[i]);
        // Each element must be a byte[] or null; any other type throws ClassCastException, which
        // the catch turns into false.
        values.put(COLUMN_EXTRADATA, (byte[])extraDatas[i]);
        resolver.insert(uri, values);
      }
      return true;
    } catch (Exception exc) {
      Log.w(TAG, "Failed to push favorites to the content provider", exc);
      return false;
    }
  }

  /**
   * A cached account with the Drive scope logs in at once with a success callback. Otherwise the
   * sign-in UI is launched and handleSignInIntent finishes the job. True means the login has
   * started or is done, false means it failed before the UI opened.
   */
  public boolean startLoggingIn() {
    try {
      final var account = findReusableLastSignedInAccount();
      if (account != null) {
        googleDriveCredential = createCredentialForAccount(account);
        onGoogleDriveLogin(true);
        return true;
      }

      final var signInClient = createSignInClient();
      startActivityForResult(signInClient.getSignInIntent(), REQUEST_CODE_GOOGLE_SIGNIN);
    } catch (Exception exc) {
      Log.w(TAG, "Failed to start logging in", exc);
      onGoogleDriveLogin(false);
      return false;
    }
    return true;
  }

  public boolean startLoggingOut() {
    try {
      final var signInClient = createSignInClient();
      // Sign-out completes asynchronously; the credential is cleared whether it succeeds or fails,
      // and the result goes to native code.
      signInClient.signOut().addOnCompleteListener(task -> {
        googleDriveCredential = null;
        if (task.getException() != null) {
          Log.w(TAG, "Google Drive signing out failed with", task.getException());
          onGoogleDriveLogout(false);
        } else {
          onGoogleDriveLogout(true);
        }
      });
    } catch (Exception exc) {
      Log.w(TAG, "Failed to create a sign-in client for logging out", exc);
      onGoogleDriveLogout(false);
      return false;
    }
    return true;
  }

  /**
   * Every call ends in exactly one onGoogleDriveTokenUpdate: the token, or null when there is no
   * credential or the fetch fails. When a worker runs the fetch, that callback comes from the
   * worker thread.
   */
  public void startUpdatingAuthToken() {
    if (googleDriveCredential == null) {
      Log.e(TAG, "Attempt to start updating an auth token without a constructed GoogleDriveCredential");
      onGoogleDriveTokenUpdate(null);
      return;
    }
    // getToken is a blocking network call, so it runs on the pool.
    executor().execute(() -> {
      try {
        onGoogleDriveTokenUpdate(googleDriveCredential.getToken());
      } catch (Exception exc) {
        Log.w(TAG, "Failed to get or update the Google Drive auth token", exc);
        onGoogleDriveTokenUpdate(null);
      }
    });
  }

  private GoogleSignInAccount findReusableLastSignedInAccount() throws Exception {
    final var account = GoogleSignIn.getLastSignedInAccount(this);
    if (account == null) {
      return null;
    }

    // An account without the Drive scope forces a new sign-in that requests it.
    if (!account.getGrantedScopes().contains(new Scope(SCOPE_DRIVE_FILE))) {
      return null;
    }
    return account;
  }

  private GoogleAccountCredential createCredentialForAccount(GoogleSignInAccount account) throws Exception {
    final var credential = GoogleAccountCredential.usingOAuth2(this,
        Arrays.asList(SCOPE_DRIVE_FILE));
    credential.setSelectedAccount(account.getAccount());
    return credential;
  }

  private GoogleSignInClient createSignInClient() throws Exception {
    // Asks for email and the Drive file scope on top of the default sign-in.
    final var options =
        new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestScopes(new Scope(SCOPE_DRIVE_FILE))
            .build();
    return GoogleSignIn.getClient(this, options);
  }

  private void handleSignInIntent(int resultCode, Intent intent) {
    // A cancelled or failed sign-in activity is reported as a login failure.
    if (resultCode != RESULT_OK) {
      onGoogleDriveLogin(false);
      return;
    }

    // Cleared before the async result, so a failed sign-in leaves no credential from an earlier
    // login.
    googleDriveCredential = null;
    GoogleSignIn.getSignedInAccountFromIntent(intent).addOnCompleteListener(task -> {
      if (task.getException() != null) {
        Log.w(TAG, "Failed to perform a Google Drive signin", task.getException());
        onGoogleDriveLogin(false);
        return;
      }

      final var account = task.getResult();
      if (account == null) {
        Log.w(TAG, "getSignedInAccountFromIntent() did not return an account");
        onGoogleDriveLogin(false);
        return;
      }

      try {
        googleDriveCredential = createCredentialForAccount(account);
        onGoogleDriveLogin(true);
      } catch (Exception exc) {
        Log.w(TAG, "Failed to create the credential from a Google Drive account", exc);
        onGoogleDriveLogin(false);
      }
    });
  }

  public void launchYoutubeSongView(String query, boolean useSearchList) {
    // Chooses between showing the whole search list and opening the first result directly.
    if (useSearchList) {
      youtubeHelper.openSearchList(query);
    } else {
      youtubeHelper.openFirstSearchResult(query);
    }
  }

  public void setKeepScreenOn(boolean keepOn) {
    // Window flags are changed on the UI thread; errors are logged and otherwise ignored.
    runOnUiThread(() -> {
      try {
        final var window = getWindow();
        if (window == null) {
          return;
        }
        if (keepOn) {
          window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
          window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
      } catch (Exception exc) {
        Log.w(TAG, exc.getMessage(), exc);
      }
    });
  }

  public void showNativeTooltip(String message) {
    runOnUiThread(() -> {
      Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    });
  }

  public void terminateApplication() {
    runOnUiThread(() -> {
      // Removes the task from recents, then ends the process.
      finishAndRemoveTask();
      System.exit(0);
    });
  }

  /**
   * Subclasses supply the log file name and FileProvider authority that the export requests use.
   */
  protected abstract String getLogFileName();

  protected abstract String getSharingFileProviderAuthority();

  /**
   * Implemented in native code; content from open and share intents is delivered here.
   */
  private native void handleFileContentNatively(byte[] content);

  private native void onGoogleDriveLogin(boolean success);

  private native void onGoogleDriveLogout(boolean success);

  private native void onGoogleDriveTokenUpdate(String authToken);
}
