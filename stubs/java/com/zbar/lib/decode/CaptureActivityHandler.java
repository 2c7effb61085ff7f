/*
 * Stand-in for the ZBar scanner library's capture handler (not served by any registry; the camera
 * is a device). Plain stand-in that decodes nothing: a scanned text reaches the activity through
 * its handleDecode(String).
 */
package com.zbar.lib.decode;

import android.os.Handler;
import android.os.Looper;

import com.dalvetia.watercleaners.base.BaseActivity;

public class CaptureActivityHandler extends Handler {

    public CaptureActivityHandler(BaseActivity activity) {
        super(Looper.getMainLooper());
    }

    public void quitSynchronously() {
        removeCallbacksAndMessages(null);
    }

    public void restartPreviewAndDecode() {
    }
}
