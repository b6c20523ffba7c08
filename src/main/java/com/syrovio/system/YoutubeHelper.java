/*
 * Builds YouTube search and watch addresses from the static youtubeAddress and opens them with a
 * VIEW intent from the wrapped Activity. The search-list path opens its address at once. The
 * first-result path fetches the search page on a pool thread and takes the first 11-character
 * video id that the pattern finds. It then hands the chosen address back to the UI thread, which
 * starts the activity.
 */
package com.syrovio.system;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

/**
 * Opens YouTube's search results for a song, or the first video they name.
 */
public class YoutubeHelper {
  private static final String TAG = "YoutubeHelper";
  /**
   * Captures the id from the first "videoId":"…" pair whose value is exactly 11 word or dash
   * characters: in the test page {"videoId":"first_vid-1"} it yields first_vid-1.
   */
  private static final Pattern VIDEO_ID = Pattern.compile("\"videoId\":\"([\\w-]{11})\"");

  /** The one place YouTube's host is named; tests point it at a server of their own. */
  static String youtubeAddress = "https://www.youtube.com";

  private final Activity activity;

  public YoutubeHelper(Activity activity) {
    this.activity = activity;
  }

  private static String searchListAddress(String query) {
    // URLEncoder writes spaces as + and & as %26, so "Take Five & more" becomes
    // Take+Five+%26+more.
    return youtubeAddress + "/results?search_query="
        + URLEncoder.encode(query, StandardCharsets.UTF_8);
  }

  private void open(String address) {
    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(address)));
  }

  public void openSearchList(String query) {
    open(searchListAddress(query));
  }

  /**
   * Fetches the results page off the UI thread and opens its first video on the UI thread, or
   * the list itself when the page can't be had or names no video.
   */
  public void openFirstSearchResult(String query) {
    AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
      var address = searchListAddress(query);
      try (final var input = new URL(address).openStream()) {
        final var matcher = VIDEO_ID.matcher(
            new String(input.readAllBytes(), StandardCharsets.UTF_8));
        if (matcher.find()) {
          address = youtubeAddress + "/watch?v=" + matcher.group(1);
        } else {
          Log.w(TAG, "No video in the search results for " + query);
        }
      } catch (IOException exc) {
        Log.w(TAG, "Failed to fetch the search results for " + query, exc);
      }
      // address may be reassigned above, so the UI-thread lambda needs this effectively final
      // copy.
      final var target = address;
      // This runs whether the fetch succeeded or not, so every call opens either a video or the
      // search list.
      activity.runOnUiThread(() -> open(target));
    });
  }
}
