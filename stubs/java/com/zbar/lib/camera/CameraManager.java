/*
 * Stand-in for the ZBar scanner library's camera manager (not served by any registry; the camera
 * is a device). Plain stand-in that opens no camera and has no light: it reports the screen
 * size, in landscape, as the camera resolution.
 */
package com.zbar.lib.camera;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

public class CameraManager {
    private static CameraManager instance;

    private final Context context;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        instance = new CameraManager(context.getApplicationContext());
    }

    public static CameraManager get() {
        return instance;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
    }

    public void closeDriver() {
    }

    public Point getCameraResolution() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(Math.max(metrics.widthPixels, metrics.heightPixels),
                Math.min(metrics.widthPixels, metrics.heightPixels));
    }

    public void openLight() {
    }

    public void offLight() {
    }
}
