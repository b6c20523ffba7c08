/*
 * Round-trips favorites through the sync authority's content provider, using the activity's push
 * and pull methods on its favorites URI. A push takes six parallel arrays: ids, mod times, three
 * integer or short value arrays and per-row extra-data blobs. A pull returns the same six arrays,
 * in id order here, inside an Object array. The time subpath is checked by a raw resolver query.
 */
package com.syrovio.system;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavoritesSyncTest {
  private final AstConnectActivity activity =
      Robolectric.buildActivity(AstConnectActivity.class).setup().get();
  private final android.net.Uri favorites =
      AstActivity.parseUri("content://com.syrovio.system.connect.sync/favorites");

  @Test
  public void pushedFavoritesPullBackAndSameIdReplaces() {
    assertTrue(activity.pushFavoritesToContentProvider(
        favorites, new int[] {1, 2, 3}, new long[] {100, 200, 300}, new int[] {5, 7, 0},
        new int[] {120, 90, 60}, new short[] {1, 2, 3}, new Object[] {new byte[] {9, 8}, null, null}));
    // Pushing id 3 again replaces its whole row, so the pull still has three rows, and row 3 now
    // holds 350, 4, 95, 5 and the new blob.
    assertTrue(activity.pushFavoritesToContentProvider(
        favorites, new int[] {3}, new long[] {350}, new int[] {4}, new int[] {95}, new short[] {5},
        new Object[] {new byte[] {7}}));

    final var pulled = activity.pullFavoritesFromContentProvider(favorites);
    assertArrayEquals(new int[] {1, 2, 3}, (int[]) pulled[0]);
    assertArrayEquals(new long[] {100, 200, 350}, (long[]) pulled[1]);
    assertArrayEquals(new int[] {5, 7, 4}, (int[]) pulled[2]);
    assertArrayEquals(new int[] {120, 90, 95}, (int[]) pulled[3]);
    assertArrayEquals(new short[] {1, 2, 5}, (short[]) pulled[4]);
    // A null blob comes back as null, not as an empty array.
    assertArrayEquals(new Object[] {new byte[] {9, 8}, null, new byte[] {7}}, (Object[]) pulled[5]);
  }

  @Test
  public void providerExistsOnlyWhereServed() {
    assertTrue(activity.contentProviderExists(favorites));
    // An authority that no provider serves is reported as absent rather than throwing.
    assertFalse(activity.contentProviderExists(AstActivity.parseUri("content://nobody.serves/this")));
  }

  @Test
  public void mismatchedArraysInsertNothing() {
    // Five arrays of length 2 and one of length 1: the push throws, and the pull after it shows
    // that no row was written.
    assertThrows(IllegalArgumentException.class, () -> activity.pushFavoritesToContentProvider(
        favorites, new int[] {1, 2}, new long[] {1, 2}, new int[] {1, 2}, new int[] {1, 2},
        new short[] {1}, new Object[2]));
    assertEquals(0, ((int[]) activity.pullFavoritesFromContentProvider(favorites)[0]).length);
  }

  @Test
  public void timeUriGivesNewestModTimeAndNoFavorites() {
    activity.pushFavoritesToContentProvider(favorites, new int[] {1, 2}, new long[] {500, 400},
        new int[2], new int[2], new short[2], new Object[2]);
    final var time = favorites.buildUpon().appendPath("time").build();
    // The time URI is not a favorites list, so pull gives null, while a raw query returns its one
    // row, 500 out of mod times 500 and 400.
    assertNull(activity.pullFavoritesFromContentProvider(time));
    try (final var cursor = activity.getContentResolver().query(time, null, null, null, null)) {
      assertTrue(cursor.moveToFirst());
      assertEquals(500, cursor.getLong(cursor.getColumnIndexOrThrow("_MOD_TIME_")));
    }
  }
}
