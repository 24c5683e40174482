/*
 * Checks the movies menu screen built with the same session extras as Menu. The movies tile holds
 * focus at start, and each tile opens its screen, forwarding the whole session. Moving focus plays
 * the screen's own zoom-in and zoom-out animations.
 */
package com.solroZa.ui;

import android.content.Intent;
import android.view.View;

import com.solroZa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Menu_moviesTest {

    @Test
    public void tilesOpenTheirScreensWithTheSessionAndMoviesIsFocused() {
        Menu_movies vod = Robolectric.buildActivity(Menu_movies.class, MenuTest.session(Menu_movies.class, "30 days")).setup().get();
        View movies = vod.findViewById(R.id.lin_movies);
        assertTrue(movies.isFocused());

        int[] tiles = {R.id.lin_movies, R.id.lin_serie, R.id.lin_sport, R.id.lin_replay};
        Class<?>[] screens = {Movies_modern.class, Series_modern.class, Sport_modern.class, Replay.class};
        // Movies and series replace the session's "7" with pack ids "102" and "101". Sport and
        // replay carry no PACK_ID string.
        String[] packs = {"102", "101", null, null};
        for (int i = 0; i < tiles.length; i++) {
            vod.findViewById(tiles[i]).performClick();
            Intent intent = shadowOf(vod).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(packs[i], intent.getStringExtra("PACK_ID"));
            assertEquals("1234", intent.getStringExtra("ACTIVECODE"));
            assertEquals("A+B", intent.getStringExtra("UID"));
            assertEquals("S1", intent.getStringExtra("SERIAL"));
            assertEquals("Box_One", intent.getStringExtra("MODEL"));
            assertEquals("30 days", intent.getStringExtra("MSG"));
        }

        View series = vod.findViewById(R.id.lin_serie);
        series.requestFocus();
        // Compared by identity, so the tiles must use the activity's own zoomIn and zoomOut
        // instances.
        assertSame(vod.zoomIn, series.getAnimation());
        assertSame(vod.zoomOut, movies.getAnimation());
    }
}
