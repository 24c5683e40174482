// Stand-in for the activation step, which checks the code with the subscription server and then
// opens Menu. Like that sign-in service's stand-in, it accepts no code, so it opens nothing.
package com.solroZa.ui;

import android.app.Activity;

public class Enter extends Activity {
}
