// Stand-in for the events screen, a screen of the larger program that is not here: it opens and does nothing else.
package com.solroZa.ui;

import android.app.Activity;

public class Events extends Activity {
}
