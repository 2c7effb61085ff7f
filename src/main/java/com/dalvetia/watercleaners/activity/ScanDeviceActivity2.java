/*
 * Turns a camera scan into one of two next steps: a share code opens the add-shared-device dialog,
 * and any other non-empty text is taken as a device serial. onCreate prepares the camera manager
 * and timer. onResume opens the camera at once if the preview surface already exists, or else
 * waits for surfaceCreated. onPause stops the decode handler and closes the camera, so each resume
 * opens it again. The hasSurface flag, set and cleared by the surface callbacks, decides which of
 * the two opening paths onResume takes.
 */
package com.dalvetia.watercleaners.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.base.BaseActivity;
import com.dalvetia.watercleaners.utils.MyActivityManager;
import com.dalvetia.watercleaners.utils.ShareScanDeviceDialog;
import com.dalvetia.watercleaners.utils.WinToast;
import com.zbar.lib.camera.CameraManager;
import com.zbar.lib.decode.CaptureActivityHandler;
import com.zbar.lib.decode.InactivityTimer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Scans a device code. A device serial number goes on to DeviceScanOkActivity; a share code, a
 * JSON object with descr, nickname, mac and userId, opens the dialog that adds the shared device.
 */
public class ScanDeviceActivity2 extends BaseActivity implements SurfaceHolder.Callback {

    /**
     * Created only once the camera driver has opened; null while paused or after a failed open,
     * and that null is what getHandler returns.
     */
    private CaptureActivityHandler handler;
    private InactivityTimer inactivityTimer;
    /**
     * True from surfaceCreated until surfaceDestroyed, so a surface that survived a pause lets
     * onResume open the camera directly.
     */
    private boolean hasSurface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_device);
        MyActivityManager.getInstance().addActivity(this);
        setTitleMiddleText("扫描设备");
        // Runs before onResume, which is where CameraManager.get() is first used.
        CameraManager.init(getApplication());
        inactivityTimer = new InactivityTimer(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            // Cleared after quitting so that initCamera, which only builds a handler when none
            // exists, makes a fresh one on the next resume.
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    @Override
    public void handleDecode(String result) {
        inactivityTimer.onActivity();
        if (TextUtils.isEmpty(result)) {
            WinToast.toast(this, "扫描失败");
        } else if (result.startsWith("{")) {
            try {
                JSONObject share = new JSONObject(result);
                new ShareScanDeviceDialog(this, share.optString("descr"), share.optString("nickname"),
                        share.optString("mac"), share.optString("userId")).show();
            } catch (JSONException e) {
                WinToast.toast(this, "无法识别的二维码");
            }
        } else {
            // Any other text, for example "ABC123", goes on as the "sn" extra. This screen
            // finishes only on this path; the share dialog opens over the still-running scanner.
            Intent intent = new Intent(this, DeviceScanOkActivity.class);
            intent.putExtra("sn", result);
            startActivity(intent);
            finish();
        }
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            // If opening fails, the method returns before a handler is made, so getHandler stays
            // null and no decode loop is started.
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        }
        if (handler == null) {
            handler = new CaptureActivityHandler(this);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag stops a second initCamera for a surface that has already been handled.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }
}
