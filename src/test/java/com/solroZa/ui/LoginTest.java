/*
 * Robolectric tests of the Login screen, with a fresh activity for each case. Connectivity and the
 * stored preferences are arranged before start(), because setup already reads them. The tests
 * check the shown MAC, version and background, and how the saved code is restored. They also cover
 * the button wording, code-length rules, automatic login and the UID sent on. The double-back exit
 * sequence here is shared with MenuTest.
 */
package com.solroZa.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @After
    public void tearDown() {
        // Glide keeps a process-wide instance, so tearing it down stops one test's requests and
        // cache from reaching the next.
        Glide.tearDown();
    }

    private static Login start() {
        // setup() drives the activity through create, start and resume. Views, restored values and
        // any automatic login are therefore in place on return.
        return Robolectric.buildActivity(Login.class).setup().get();
    }

    private static String field(Login login) {
        return ((EditText) login.findViewById(R.id.editText_login)).getText().toString();
    }

    /** Types the code and presses the login button; returns the intent that Login started, if any. */
    private static Intent submit(Login login, String code) {
        ((EditText) login.findViewById(R.id.editText_login)).setText(code);
        login.findViewById(R.id.button_login_ok).performClick();
        // Yields null when the click started nothing, which the code-length and UID checks rely
        // on.
        return shadowOf(login).getNextStartedActivity();
    }

    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type means no active network at all. Any other value becomes a connected
        // NetworkInfo of that type.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void showsMacVersionAndBackground() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        try (Fixtures.Images images = new Fixtures.Images()) {
            Login login = start();
            // The expected label comes from Login's own formatting of the host's Wi-Fi address, so
            // the check holds whatever address the machine reports.
            assertEquals(Login.formatMacAddress(Login.getWifiMacAddress()), ((TextView) login.findViewById(R.id.mac)).getText().toString());
            assertEquals("Version 1.0", ((TextView) login.findViewById(R.id.versionTV)).getText().toString());
            // The background arrives asynchronously through the local proxy, so the main looper is
            // pumped until it is set before the requested URL is checked.
            Fixtures.await(() -> login.findViewById(R.id.main_layout).getBackground() != null);
            assertTrue(images.requested.contains("http://images.example:2022/apk/tv/bg.jpg"));
        }
    }

    @Test
    public void macLabelAndUidFollowTheNetworkType() {
        // Expected UID per network: ethernet gives its MAC twice, joined by "+". Mobile gives the
        // Wi-Fi MAC plus "+eth0". Another connected type gives "0+0", and no network gives no UID
        // string.
        network(ConnectivityManager.TYPE_ETHERNET);
        Login login = start();
        String eth = login.getEthernetMacAddress();
        String wifi = Login.formatMacAddress(Login.getWifiMacAddress());
        assertEquals(eth, ((TextView) login.findViewById(R.id.mac)).getText().toString());
        assertEquals(eth + "+" + eth, submit(login, "1234").getStringExtra("UID"));

        network(ConnectivityManager.TYPE_MOBILE);
        login = start();
        assertEquals(wifi, ((TextView) login.findViewById(R.id.mac)).getText().toString());
        assertEquals(wifi + "+eth0", submit(login, "1234").getStringExtra("UID"));

        network(ConnectivityManager.TYPE_BLUETOOTH);
        login = start();
        assertEquals("Not Connected !", ((TextView) login.findViewById(R.id.mac)).getText().toString());
        assertEquals("0+0", submit(login, "1234").getStringExtra("UID"));

        network(-1);
        login = start();
        assertEquals("NA", ((TextView) login.findViewById(R.id.mac)).getText().toString());
        assertNull(submit(login, "1234").getStringExtra("UID"));
    }

    @Test
    public void formatMacAddressPadsAndRejectsWhatIsNotHex() {
        // Each colon group is parsed as hex and padded to two upper-case digits: "a" becomes "0A",
        // "0" becomes "00", "ff" becomes "FF".
        assertEquals("0A:1B:00:FF", Login.formatMacAddress("a:1b:0:ff"));
        // "NA" passes through untouched, while a non-hex group such as "zz" makes the method throw
        // NumberFormatException.
        assertEquals("NA", Login.formatMacAddress("NA"));
        try {
            Login.formatMacAddress("zz:01");
            fail();
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void putsTheEncryptedSavedCodeBack() throws Exception {
        // The code is saved in its encrypted, URL-encoded form, so Login must decode and decrypt
        // it before filling the field.
        Fixtures.prefs().edit().putString("ACTIVECODE_SHARE", Fixtures.stored("48213")).commit();
        assertEquals("48213", field(start()));
    }

    @Test
    public void savedCodeAsDigitsAsAutoLoginOrNothing() throws Exception {
        // Empty preferences leave the field empty, and plain digits are shown as saved. A code
        // decrypting to "9999", the code an empty field submits, leaves the field empty.
        assertEquals("", field(start()));
        Fixtures.prefs().edit().putString("ACTIVECODE_SHARE", "5512").commit();
        assertEquals("5512", field(start()));
        Fixtures.prefs().edit().putString("ACTIVECODE_SHARE", Fixtures.stored("9999")).commit();
        assertEquals("", field(start()));
    }

    @Test
    public void doneMovesFocusToTheButtonWhoseWordFollowsTheField() {
        Login login = start();
        EditText input = login.findViewById(R.id.editText_login);
        Button button = login.findViewById(R.id.button_login_ok);
        // The button reads "auto login" while the field is empty and "submit" once it holds text.
        // It switches back when the field is cleared.
        assertEquals("auto login", button.getText().toString());
        input.setText("12");
        assertEquals("submit", button.getText().toString());
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(button.isFocused());
        input.setText("");
        assertEquals("auto login", button.getText().toString());
    }

    @Test
    public void loginSendsTheCodeToEnter() {
        Login login = start();
        Intent intent = submit(login, "123456");
        assertEquals(Enter.class.getName(), intent.getComponent().getClassName());
        assertEquals("123456", intent.getStringExtra("ACTIVECODE"));
        assertTrue(intent.hasExtra("UID"));
        assertTrue(intent.hasExtra("SERIAL"));
        assertTrue(intent.hasExtra("MODEL"));
        // Login finishes after handing off, so it is not left under Enter.
        assertTrue(login.isFinishing());
    }

    @Test
    public void codeLengthsOutside4To15StayWithAToast() {
        // An empty field sends "9999", and lengths 4 and 15 are the inclusive bounds. Length 3 or
        // 16 starts nothing, keeps Login open and shows a toast.
        assertEquals("9999", submit(start(), "").getStringExtra("ACTIVECODE"));
        assertEquals("1234", submit(start(), "1234").getStringExtra("ACTIVECODE"));
        assertEquals("123456789012345", submit(start(), "123456789012345").getStringExtra("ACTIVECODE"));
        for (String code : new String[] {"123", "1234567890123456"}) {
            Login login = start();
            assertNull(submit(login, code));
            assertFalse(login.isFinishing());
            assertEquals("Code length is Invalid", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void automaticLoginStartsEnterWithTheSavedCode() {
        // Automatic login needs a saved code plus SERVER_OK and ACCOUNT_VALIDE both equal to
        // "true". Enter then starts during setup without any click.
        Fixtures.prefs().edit().putString("ACTIVECODE_SHARE", "7788")
                .putString("SERVER_OK", "true").putString("ACCOUNT_VALIDE", "true").commit();
        Login login = start();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(Enter.class.getName(), intent.getComponent().getClassName());
        assertEquals("7788", intent.getStringExtra("ACTIVECODE"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void noAutomaticLoginUnlessBothAreTrue() {
        // The first start lacks ACCOUNT_VALIDE and the second has it as "false". Neither may start
        // anything.
        Fixtures.prefs().edit().putString("ACTIVECODE_SHARE", "7788").putString("SERVER_OK", "true").commit();
        assertNull(shadowOf(start()).getNextStartedActivity());
        Fixtures.prefs().edit().putString("ACCOUNT_VALIDE", "false").commit();
        assertNull(shadowOf(start()).getNextStartedActivity());
    }

    static void back(android.app.Activity activity) {
        // Only the down event is sent; the screens are expected to react to it alone.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** Back, then back again within 3 s, opens the exit dialog; confirm leaves, cancel stays. Also run on Menu. */
    static void exitDialogOnDoubleBack(android.app.Activity activity) {
        // The first back only toasts. Advancing the looper 3.1 s lets the window lapse, so the
        // back at the next step counts as a first press again and opens no dialog.
        back(activity);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        back(activity);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // This back follows the previous one with no time passed, so it is within 3 s and opens
        // the dialog.
        back(activity);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to exit?", shadowOf(dialog).getMessage().toString());
        // Cancel must dismiss the dialog and leave the activity running; the looper is idled so
        // the dismissal takes effect.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        back(activity);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirm must send the user to the home screen and finish the activity.
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backTwiceWithin3SecondsAsksToExit() {
        exitDialogOnDoubleBack(start());
    }
}
