/*
 * Robolectric tests of the Menu screen, each built with the extras the activation step passes.
 * They check tile icons, background and focus zoom, and the clock with its preference. They also
 * check the account message colour, which screens the tiles open and when, the storage permission
 * request and the shared double-back exit. start() grants storage permission so no request
 * interferes, while asking() leaves it ungranted. tearDown resets Glide and restores the default
 * locale, which the language test changes process-wide.
 */
package com.solroZa.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solroZa.Fixtures;
import com.solroZa.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * Captured when the test instance is built, before any test runs, so tearDown can put it back.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void tearDown() {
        Glide.tearDown();
        Locale.setDefault(locale);
    }

    /** The extras that the activation step passes. */
    static Intent session(Class<?> screen, String msg) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("ACTIVECODE", "1234")
                .putExtra("UID", "A+B").putExtra("SERIAL", "S1").putExtra("MODEL", "Box_One")
                .putExtra("MSG", msg).putExtra("PACK_ID", "7");
    }

    /** Menu with the storage permission granted, so that it asks for nothing. */
    private static Menu start(String msg) {
        // Granting before the build means Menu finds the permission held and requests nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return asking(msg);
    }

    private static Menu asking(String msg) {
        return Robolectric.buildActivity(Menu.class, session(Menu.class, msg)).setup().get();
    }

    private static int drawableRes(Menu menu, int image) {
        // Tells whether the image still shows a packaged resource. A drawable loaded from a URL
        // reports an id other than R.drawable.logo.
        return shadowOf(((ImageView) menu.findViewById(image)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tilesShowStoredIconsAndBackgroundWithIptvFocused() throws Exception {
        // Only l_vod has a stored icon URL, so only the vod tile should leave the logo. Settings
        // and events keep it.
        Fixtures.prefs().edit().putString("l_vod", Fixtures.stored("http://icons.example/vod.png")).commit();
        try (Fixtures.Images images = new Fixtures.Images()) {
            Menu menu = start("30 days");
            View iptv = menu.findViewById(R.id.lin_iptv);
            View vod = menu.findViewById(R.id.lin_vod);
            assertTrue(iptv.isFocused());
            assertEquals(R.drawable.logo, drawableRes(menu, R.id.image_settings));
            // Icon and background both load asynchronously through the proxy, so the wait covers
            // both before the requested URLs are checked.
            Fixtures.await(() -> drawableRes(menu, R.id.image_vod) != R.drawable.logo
                    && menu.findViewById(R.id.main_layout).getBackground() != null);
            assertTrue(images.requested.contains("http://icons.example/vod.png"));
            assertTrue(images.requested.contains("http://media.example:2022/apk/app/bg.jpg"));
            assertEquals(R.drawable.logo, drawableRes(menu, R.id.image_events));

            vod.requestFocus();
            // Moving focus plays Menu's zoom-in on the newly focused tile and zoom-out on the tile
            // that lost it, compared by identity.
            assertSame(menu.zoomInAnimation, vod.getAnimation());
            assertSame(menu.zoomOutAnimation, iptv.getAnimation());
        }
    }

    @Test
    public void clockTicksAndFollowsThePreferenceOnResume() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A controller is kept instead of using start() so the activity can later be paused and
        // resumed.
        ActivityController<Menu> controller = Robolectric.buildActivity(Menu.class, session(Menu.class, "30")).setup();
        TextView time = controller.get().findViewById(R.id.menu_time);
        assertTrue(time.getText().toString().matches("\\d\\d:\\d\\d"));
        // Clearing the text and advancing one second proves the clock refreshes itself from the
        // looper, not only at creation.
        time.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(time.getText().toString().matches("\\d\\d:\\d\\d"));
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.lin_time).getVisibility());

        // The value "0" for curent_time_list must hide the clock row. It is read again on resume,
        // so no restart is needed.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("curent_time_list", "0").commit();
        controller.pause().resume();
        assertEquals(View.GONE, controller.get().findViewById(R.id.lin_time).getVisibility());
    }

    @Test
    public void accountMessageIsRedBelow15() {
        // A first number below 15 turns the message red (#FC0000). 15 keeps the normal colour, and
        // text without digits is shown as given.
        TextView info = start("14 days left").findViewById(R.id.userAccountInformation);
        assertEquals("14 days left", info.getText().toString());
        assertEquals(Color.parseColor("#FC0000"), info.getCurrentTextColor());
    }

    @Test
    public void accountMessageFrom15OrWithoutDigits() {
        TextView info = start("15 days left").findViewById(R.id.userAccountInformation);
        assertEquals("15 days left", info.getText().toString());
        assertNotEquals(Color.parseColor("#FC0000"), info.getCurrentTextColor());
        assertEquals("unlimited", start("unlimited").<TextView>findViewById(R.id.userAccountInformation).getText().toString());
    }

    @Test
    public void tilesOpenTheirScreensWithTheSession() {
        // Only SERVER_OK is needed here. Each tile forwards ACTIVECODE and UID, and the vod tile
        // is checked again below for the remaining extras.
        Fixtures.prefs().edit().putString("SERVER_OK", "true").commit();
        Menu menu = start("30 days");
        int[] tiles = {R.id.lin_settings, R.id.lin_vod, R.id.lin_iptv, R.id.lin_audio, R.id.lin_events};
        Class<?>[] screens = {Settings.class, Menu_movies.class, PlayerIPTV.class, Audio.class, Events.class};
        for (int i = 0; i < tiles.length; i++) {
            menu.findViewById(tiles[i]).performClick();
            Intent intent = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals("1234", intent.getStringExtra("ACTIVECODE"));
            assertEquals("A+B", intent.getStringExtra("UID"));
        }
        menu.findViewById(R.id.lin_vod).performClick();
        Intent vod = shadowOf(menu).getNextStartedActivity();
        assertEquals("S1", vod.getStringExtra("SERIAL"));
        assertEquals("Box_One", vod.getStringExtra("MODEL"));
        assertEquals("30 days", vod.getStringExtra("MSG"));
        assertEquals("7", vod.getStringExtra("PACK_ID"));
    }

    @Test
    public void contentTilesAreInertUnlessServerOk() {
        // With SERVER_OK "false" the four content tiles start nothing, while settings opens
        // regardless.
        Fixtures.prefs().edit().putString("SERVER_OK", "false").commit();
        Menu menu = start("30 days");
        for (int tile : new int[] {R.id.lin_vod, R.id.lin_iptv, R.id.lin_audio, R.id.lin_events}) {
            menu.findViewById(tile).performClick();
            assertNull(shadowOf(menu).getNextStartedActivity());
        }
        menu.findViewById(R.id.lin_settings).performClick();
        assertEquals(Settings.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void asksForStoragePermissionAndAppliesTheSavedLanguage() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("language", "fr").commit();
        Menu menu = asking("30 days");
        ShadowActivity.PermissionsRequest request = shadowOf(menu).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // -1 is PackageManager.PERMISSION_DENIED. The expected reaction is a log line under the
        // tag "value".
        menu.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {-1});
        assertEquals("Permission Denied, You cannot use local drive .", ShadowLog.getLogsForTag("value").get(0).msg);
        // The "fr" saved before the build must be in the menu's resource configuration.
        assertEquals("fr", menu.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void permissionRationaleGivesAToastInstead() {
        // When a rationale should be shown, Menu is expected to show a toast and not request the
        // permission.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Menu menu = asking("30 days");
        assertNull(shadowOf(menu).getLastRequestedPermission());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Write External Storage permission"));
    }

    @Test
    public void backTwiceWithin3SecondsAsksToExit() {
        LoginTest.exitDialogOnDoubleBack(start("30 days"));
    }
}
