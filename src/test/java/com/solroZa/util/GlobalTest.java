/*
 * Checks that Global's decode and decrypt undo Fixtures.stored, and that other input yields an
 * empty string.
 */
package com.solroZa.util;

import com.solroZa.Fixtures;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GlobalTest {

    @Test
    public void decodeAndDecryptGiveBackWhatWasStoredAndNothingElse() throws Exception {
        Global global = (Global) RuntimeEnvironment.getApplication();
        // Spaces and "+" check that URL decoding restores the Base64 exactly.
        String stored = Fixtures.stored("http://icons.example/a b+c.png");
        assertEquals("http://icons.example/a b+c.png", Global.decrypt(global.decode(stored), global.getSecretKey(), global.getSecretIv()));
        // Plain text, and cipher text tried with key and IV swapped, must both come back as "",
        // since decrypt turns any exception into that.
        assertEquals("", Global.decrypt(global.decode("l_audio"), global.getSecretKey(), global.getSecretIv()));
        assertEquals("", Global.decrypt(global.decode(stored), global.getSecretIv(), global.getSecretKey()));
    }
}
