/*
 * Login screen that asks for an activation code and hands it to the Enter activity. onCreate reads
 * the device's Wi-Fi and Ethernet MAC addresses and uses the active network type to build a uid
 * string. It restores a saved code from shared preferences, which may be stored as plain digits or
 * encrypted. If the saved SERVER_OK and ACCOUNT_VALIDE flags are both "true", it forwards to Enter
 * at once; otherwise the user types a code or leaves the field empty and presses the button.
 * Pressing back twice within three seconds opens an exit confirmation.
 */
package com.solroZa.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.solroZa.R;
import com.solroZa.util.Global;

import helpers.BackgroundLoader;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.List;

public class Login extends Activity {
    /**
     * Code sent to Enter when the button is pressed: the typed text, or "9999" when the field is
     * empty.
     */
    String activeCode;
    String secretKey;

    ConstraintLayout mainLayout;
    /**
     * Set by the first back press and cleared 3000 ms later by a posted Runnable; onKeyDown shows
     * the exit dialog only while it is true.
     */
    boolean backPressed = false;

    SharedPreferences prefs;
    Global global;
    /**
     * Stays null when there is no active network, and is then sent as a null UID extra.
     */
    String uid;
    TextView macView;
    TextView versionTV;
    int sdkVersion;
    String wifiMac;
    String ethMac;
    String secretIv;
    /**
     * Raw ACTIVECODE_SHARE preference value, with the literal string "null" standing for "nothing
     * saved".
     */
    String savedCode;
    /**
     * Code restored from preferences; onCreate's forward to Enter runs only when this is non-null.
     */
    String code=null;

    /**
     * Splits on colons, parses each group as hex and rewrites it as two uppercase digits, so
     * "a:1b:c" becomes "0A:1B:0C". "NA" passes through unchanged. A non-hex group or an empty
     * string throws NumberFormatException, which the callers in onCreate catch.
     */
    public static String formatMacAddress(String unformattedMac) {
        if ("NA".equals(unformattedMac)) {
            return unformattedMac;
        }

        // The returned value drops the trailing colon that the loop adds after the last group.
        String[] mac = unformattedMac.split(":");

        StringBuilder macAddress = new StringBuilder();
        for (String s : mac) {
            macAddress.append(String.format("%02X", Integer.parseInt(s, 16)));
            macAddress.append(":");
        }

        return macAddress.substring(0, macAddress.length() - 1);
    }


    /**
     * Looks for the interface named wlan0 and joins its hardware bytes as unpadded lowercase hex,
     * e.g. 0x0A gives "a", so callers pass the result through formatMacAddress. Returns "NA" if
     * the interface is absent, has no address, or enumeration throws.
     */
    public static String getWifiMacAddress() {
        String interfaceName = "wlan0";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {

                if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;

                byte[] mac = intf.getHardwareAddress();
                if (mac == null) return "NA";

                StringBuilder buf = new StringBuilder();
                // Masking with 0xFF turns a negative byte such as -1 into 255 ("ff") instead of a
                // sign-extended "ffffffff".
                for (byte aMac : mac) buf.append(Integer.toHexString(aMac & 0xFF) + ":");
                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                return buf.toString();
            }
        } catch (Exception ex) {
        }
        return "NA";
    }

    /**
     * Reads the whole file in 1024-character chunks; the reader is closed only when reading
     * finishes without an exception.
     */
    public static String readFileToString(String filePath) throws IOException {
        StringBuffer fileData = new StringBuffer(1000);
        BufferedReader reader = new BufferedReader(new FileReader(filePath));
        char[] buf = new char[1024];
        int numRead;
        while ((numRead = reader.read(buf)) != -1) {
            fileData.append(String.valueOf(buf, 0, numRead));
        }
        reader.close();
        return fileData.toString();
    }

    /**
     * Builds a non-cancelable Yes/No dialog from string resources; No just dismisses it.
     */
    public void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Login.this);
        String yesModal = getResources().getString(R.string.Choose_slider_java_confirm);
        String noModal = getResources().getString(R.string.Choose_slider_java_cancel);
        String exitModal = getResources().getString(R.string.Choose_slider_java_do_you_want_exit);
        builder.setMessage(exitModal)
                .setCancelable(false)
                .setPositiveButton(yesModal, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent setIntent = new Intent(Intent.ACTION_MAIN);
                        setIntent.addCategory(Intent.CATEGORY_HOME);
                        setIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(setIntent);
                        // finishAffinity exists only from API 16, so API 15 and below fall back to
                        // finishing this activity alone.
                        if (sdkVersion <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            finish();
                        } else {
                            finishAffinity();
                        }
                    }
                })
                .setNegativeButton(noModal, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        final AlertDialog alert = builder.create();
        // Focus goes to the confirm button when the dialog appears, so key navigation starts on
        // it.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alert.getButton(AlertDialog.BUTTON_POSITIVE).requestFocus();
            }
        });
        alert.show();
    }

    /**
     * A MAC in "XX:XX:XX:XX:XX:XX" form is 17 characters, so substring(0, 17) drops the trailing
     * newline of the sysfs file. A shorter file throws StringIndexOutOfBoundsException, which is
     * not caught here but is caught in onCreate. An IOException gives "NA".
     */
    public String getEthernetMacFromFile() {
        try {
            return Login.readFileToString("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return "NA";
    }

    /**
     * Same interface search as getWifiMacAddress but for eth0, and each byte is already written as
     * two uppercase hex digits followed by a colon. onCreate therefore uses the result without
     * formatMacAddress.
     */
    public String getEthernetMacAddress() {
        String interfaceName = "eth0";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (!intf.getName().equalsIgnoreCase(interfaceName)) {
                    continue;
                }

                byte[] mac = intf.getHardwareAddress();
                if (mac == null) {
                    return "NA";
                }

                StringBuilder buf = new StringBuilder();
                for (int idx = 0; idx < mac.length; idx++) {
                    buf.append(String.format("%02X:", mac[idx]));
                }

                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }

                return buf.toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return "NA";
    }

    /**
     * Used by onCreate to tell a saved code made only of digits from an encoded one, which
     * contains letters.
     */
    public boolean containsLetter(String str) {
        for (char c : str.toCharArray()) {
            if (Character.isLetter(c)) {
                return true;
            }
        }
        return false;
    }

    Button loginButton;
    EditText codeInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Immersive sticky full screen with hidden navigation
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        setContentView(R.layout.login);
        mainLayout = findViewById(R.id.main_layout);
        macView = findViewById(R.id.mac);
        // Loads the background image from a remote URL into the root layout.
        BackgroundLoader.load(getBaseContext(),"http://images.example:2022/apk/tv/bg.jpg",mainLayout);

        versionTV = findViewById(R.id.versionTV);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        global = (Global) getApplicationContext();
        sdkVersion = Build.VERSION.SDK_INT;

        TextView enterCodeTextView = findViewById(R.id.textView_enter_code);
        codeInput = findViewById(R.id.editText_login);
        loginButton = findViewById(R.id.button_login_ok);

        // The Android ID is sent to Enter as the SERIAL extra.
        final String serial = android.provider.Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        try {
            wifiMac = Login.formatMacAddress(Login.getWifiMacAddress());
        } catch (Exception e) {
            wifiMac = "NA";
            Log.v("MacAdress_wifi", e.getLocalizedMessage());
        }

        try {
            // From Android Q onward the Ethernet MAC comes from NetworkInterface; older versions
            // read the sysfs file and normalise it through formatMacAddress.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ethMac = getEthernetMacAddress();
            } else {
                ethMac = Login.formatMacAddress(getEthernetMacFromFile());
            }
        } catch (Exception e) {
            ethMac = "NA";
            Log.v("MacAdress_eth0", e.getLocalizedMessage());
        }

        ConnectivityManager cm = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();

        // This if guards the whole chain below. With no active network, uid stays null and macView
        // keeps its layout text. Wi-Fi gives "wifi+eth", Ethernet repeats the Ethernet MAC twice,
        // mobile gives "wifi+eth0" with a literal suffix, and any other type gives "0+0".
        if (ni != null)
            if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
                uid = wifiMac + "+" + ethMac;
                macView.setText(wifiMac);
            } else if (ni.getType() == ConnectivityManager.TYPE_ETHERNET) {
                uid = ethMac + "+" + ethMac;
                macView.setText(ethMac);
            } else if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
                uid = wifiMac + "+eth0";
                macView.setText(wifiMac);
            } else {
                uid = "0+0";
                macView.setText("Not Connected !");
            }


        try {
            PackageInfo pi = getBaseContext().getPackageManager().getPackageInfo(getBaseContext().getPackageName(), 0);
            // If the package lookup fails, the version label shows "0.0".
            versionTV.setText(getResources().getString(R.string.version_prompt) + " " + pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            versionTV.setText(getResources().getString(R.string.version_prompt) + " " + "0.0");
            e.printStackTrace();
        }

        // Legacy mode and the newer mode keep separate preference files, and each mode decodes the
        // saved code differently.
        prefs = getSharedPreferences((global.isLegacyMode() == true ? "MyPrefs" : "MyPrefsNew"), MODE_PRIVATE);
        secretKey = global.getSecretKey();
        secretIv = global.getSecretIv();

        savedCode = prefs.getString("ACTIVECODE_SHARE", "null");

        try {
            // A code of only digits is used as is. An encoded code is decoded with global.decode
            // (or URL-decoded in legacy mode) and then decrypted. A decrypted "9999" is shown as
            // an empty field, because "9999" is what the button sends for an empty field.
            if (!savedCode.equals("null")) {
                if (!containsLetter(savedCode)) {
                    code = savedCode;
                    codeInput.setText(code);
                } else {
                    code = global.isLegacyMode() == false ? Global.decrypt(global.decode(savedCode), secretKey, secretIv) : Global.decrypt(URLDecoder.decode(savedCode, "UTF-8"), secretKey, secretIv);
                    if (!code.equals("9999")) codeInput.setText(code);
                    else codeInput.setText("");
                }
            } else {
                code = "";
                codeInput.setText("");
            }
        } catch (UnsupportedEncodingException e) {
            code = savedCode;
            codeInput.setText(code);
            e.printStackTrace();
        }

        String savedActiveCode = prefs.getString("ACTIVECODE_SHARE", null);
        String savedUID = prefs.getString("UID_SHARE", null);
        // Both flags are null when absent; equals on null then throws inside the try blocks below
        // and is swallowed, so nothing happens.
        String serverOK = prefs.getString("SERVER_OK", null);
        String accountValid = prefs.getString("ACCOUNT_VALIDE", null);

        // Spaces become underscores, e.g. "Box One 2" gives "Box_One_2".
        final String model = Build.MODEL.replaceAll(" ", "_");

        codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done hides the keyboard and moves focus to the login button. The field is made
                // non-focusable and nothing in this class makes it focusable again.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    codeInput.setFocusable(false);
                    codeInput.setFocusableInTouchMode(false);
                    loginButton.requestFocus();
                    return true;
                }
                return false;
            }
        });

        codeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button label switches to submit while text is present and back to auto-login
                // when the field is emptied.
                if (!s.toString().isEmpty()) {
                    loginButton.setText(getString(R.string.login_xml_submit));
                } else {
                    loginButton.setText(getString(R.string.login_xml_auto_login));
                }
            }
        });


        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                if (TextUtils.isEmpty(codeInput.getText().toString())) {
                    activeCode = "9999";
                    intent = new Intent(getBaseContext(), Enter.class);
                } else {
                    // Only 4 to 15 characters inclusive are accepted; otherwise a toast is shown
                    // and the activity stays open.
                    if (codeInput.length() < 4 || codeInput.length() > 15) {
                        Toast.makeText(getBaseContext(), "Code length is Invalid", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    activeCode = codeInput.getText().toString();
                    intent = new Intent(getBaseContext(), Enter.class);
                }

                intent.putExtra("ACTIVECODE", activeCode);
                intent.putExtra("UID", uid);
                intent.putExtra("SERIAL", serial);
                intent.putExtra("MODEL", model);
                startActivity(intent);
                // Finishing removes the login screen from the back stack once Enter starts.
                finish();
            }
        });

        try {
            // With both saved flags equal to "true", the restored code goes straight to Enter with
            // the same extras the button sends, and the screen closes before the user can act.
            if (serverOK.equals("true") && accountValid.equals("true")) {
                if (code != null) {
                    Intent intent = new Intent(getBaseContext(), Enter.class);
                    intent.putExtra("ACTIVECODE", code);
                    intent.putExtra("UID", uid);
                    intent.putExtra("SERIAL", serial);
                    intent.putExtra("MODEL", model);
                    startActivity(intent);
                    finish();
                }
            }
        } catch (Exception e) {
        }

        try {
            if (serverOK.equals("true") && accountValid.equals("false")) {

            }
        } catch (Exception e) {
        }

        try {
            if (serverOK.equals("false")) {

            }
        } catch (Exception e) {
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press shows a hint and arms the flag for 3000 ms; a second press within
        // that window opens the exit dialog. The method returns false for every key and never
        // calls super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (backPressed == false) {
                Toast.makeText(getBaseContext(), getResources().getString(R.string.press_back_again_to_return), Toast.LENGTH_LONG).show();
                backPressed = true;
                mainLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backPressed = false;
                    }
                }, 3000);
            } else {
                showExitDialog();
            }
        }
        return false;
    }
}
