/*
 * Static helpers between an Activity and the system's share and document-picker intents. Incoming
 * content is read whole into memory through the content resolver. The request methods only start a
 * picker under the caller's request code, and the caller must later pass the picker's result
 * intent to getOpenedContent or writeBackupToSelectedPath. Exports instead write the bytes to the
 * cache directory and hand the file out through a FileProvider URI with a read grant.
 */
package com.syrovio.system;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads shared and picked files, starts the document pickers and offers exported files through
 * the app's FileProvider.
 */
public final class SharingHelper {
  private SharingHelper() {
  }

  /**
   * A share carries its file in EXTRA_STREAM, an open in its data URI. Null when there is none.
   */
  public static byte[] getSharedContent(Activity activity, Intent intent) throws IOException {
    final Uri uri;
    if (Intent.ACTION_SEND.equals(intent.getAction())) {
      uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
    } else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
      uri = intent.getData();
    } else {
      uri = null;
    }
    return uri == null ? null : read(activity, uri);
  }

  public static byte[] getOpenedContent(Activity activity, Intent intent) throws IOException {
    // No action check is made here: the intent is expected to be a picker's OK result, whose data
    // URI names the chosen document.
    return read(activity, intent.getData());
  }

  private static byte[] read(Activity activity, Uri uri) throws IOException {
    // The whole stream is read into one array, and try-with-resources closes it even when reading
    // throws.
    try (final var input = activity.getContentResolver().openInputStream(uri)) {
      return input.readAllBytes();
    }
  }

  public static void requestFavoritesImport(Activity activity, int requestCode) {
    final var intent = new Intent(Intent.ACTION_OPEN_DOCUMENT)
        .addCategory(Intent.CATEGORY_OPENABLE)
        .setType("*/*");
    activity.startActivityForResult(intent, requestCode);
  }

  public static void requestFavoritesBackup(Activity activity, int requestCode, String suggestedName) {
    final var intent = new Intent(Intent.ACTION_CREATE_DOCUMENT)
        .addCategory(Intent.CATEGORY_OPENABLE)
        .setType("*/*")
        .putExtra(Intent.EXTRA_TITLE, suggestedName);
    activity.startActivityForResult(intent, requestCode);
  }

  public static void writeBackupToSelectedPath(Activity activity, Intent intent, byte[] content)
      throws IOException {
    // Mode "wt" truncates the chosen document before writing, so no tail of an older, longer file
    // survives; the activity test writes "backup" over a longer text and reads back exactly
    // "backup".
    try (final var output = activity.getContentResolver().openOutputStream(intent.getData(), "wt")) {
      output.write(content);
    }
  }

  public static void requestLogExport(Activity activity, String authority, byte[] content,
                                      String fileName) throws IOException {
    // Log exports take the same write-to-cache-and-share path as favorites exports.
    requestFavoritesExport(activity, authority, content, fileName);
  }

  /**
   * Writes the bytes to the app's cache under that name and offers the file in a send chooser.
   */
  public static void requestFavoritesExport(Activity activity, String authority, byte[] content,
                                            String suggestedName) throws IOException {
    // A cached file with the same name is overwritten by the new bytes.
    final var file = new File(activity.getCacheDir(), suggestedName);
    try (final var output = new FileOutputStream(file)) {
      output.write(content);
    }
    // The authority must be one that the app's FileProvider is declared under, or getUriForFile
    // throws IllegalArgumentException.
    final var uri = FileProvider.getUriForFile(activity, authority, file);
    // The MIME type comes from the FileProvider, which derives it from the file name's extension,
    // and the read grant lets the receiving app open the URI.
    final var send = new Intent(Intent.ACTION_SEND)
        .setType(activity.getContentResolver().getType(uri))
        .putExtra(Intent.EXTRA_STREAM, uri)
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    // A null title leaves the chooser with its default title.
    activity.startActivity(Intent.createChooser(send, null));
  }
}
