/*
 * Runs YoutubeHelper's two paths through the activity against a local HTTP server that
 * youtubeAddress is pointed at. The server records the raw query of each /results request and
 * answers with whatever page the test has set. launch polls the main looper until the VIEW intent
 * appears and returns the part of its address after the host, so each test compares only the path
 * and query.
 */
package com.syrovio.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YoutubeHelperTest {
  /**
   * "Take Five & more" as URLEncoder writes it, with spaces as + and & as %26.
   */
  private static final String QUERY = "search_query=Take+Five+%26+more";
  private final AstConnectActivity activity =
      Robolectric.buildActivity(AstConnectActivity.class).setup().get();
  /**
   * The server's handler thread adds to this list while the test thread reads it, so it needs a
   * thread-safe list.
   */
  private final List<String> fetched = new CopyOnWriteArrayList<>();
  private HttpServer server;
  private String page;

  @Before
  public void serveResults() throws Exception {
    // Port 0 lets the system pick a free port, which is read back below to build the address.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/results", exchange -> {
      fetched.add(exchange.getRequestURI().getRawQuery());
      final var body = page.getBytes();
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    YoutubeHelper.youtubeAddress = "http://127.0.0.1:" + server.getAddress().getPort();
  }

  @After
  public void stopServer() {
    server.stop(0);
  }

  private String launch(boolean useSearchList) throws Exception {
    activity.launchYoutubeSongView("Take Five & more", useSearchList);
    Intent opened = null;
    // Up to 500 rounds of 10 ms: the fetch runs on a pool thread and posts its startActivity to
    // the main looper, which idle() then runs.
    for (int i = 0; i < 500 && opened == null; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      opened = shadowOf(activity).getNextStartedActivity();
      Thread.sleep(10);
    }
    assertEquals(Intent.ACTION_VIEW, opened.getAction());
    return opened.getDataString().substring(YoutubeHelper.youtubeAddress.length());
  }

  @Test
  public void searchListOpensEncodedQueryWithoutFetching() throws Exception {
    assertEquals("/results?" + QUERY, launch(true));
    // The search-list path opens its address without any request to the server.
    assertTrue(fetched.isEmpty());
  }

  @Test
  public void firstResultOpensFirstVideoOfFetchedPage() throws Exception {
    // The page holds two ids, and only the first one found is opened.
    page = "{\"videoId\":\"first_vid-1\"},{\"videoId\":\"second_vid2\"}";
    assertEquals("/watch?v=first_vid-1", launch(false));
    assertEquals(List.of(QUERY), fetched);
  }

  @Test
  public void pageWithoutVideoOpensList() throws Exception {
    page = "<html>No results</html>";
    assertEquals("/results?" + QUERY, launch(false));
  }
}
