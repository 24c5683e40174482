// Stand-in for the IPTV player, a screen of the larger program that is not here: it opens and does nothing else.
package com.solroZa.ui;

import android.app.Activity;

public class PlayerIPTV extends Activity {
}
