/*
 * Stand-in for the ZBar scanner library's inactivity timer (not served by any registry; part of the
 * camera scanner, a device). Plain stand-in: no idle timeout is kept.
 */
package com.zbar.lib.decode;

import android.app.Activity;

public class InactivityTimer {

    public InactivityTimer(Activity activity) {
    }

    public void onActivity() {
    }

    public void shutdown() {
    }
}
