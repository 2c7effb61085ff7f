/*
 * Stand-in for the AbleCloud IoT cloud SDK (not served by any registry): the push-notification
 * manager. Plain stand-in with no push channel: it keeps the user's alias and reports success on
 * the main thread.
 */
package com.accloud.service;

import android.os.Handler;
import android.os.Looper;

import com.accloud.cloudservice.VoidCallback;

public class ACNotificationMgr {
    private final Handler main = new Handler(Looper.getMainLooper());
    private Long alias;

    public void init() {
    }

    public void addAlias(long userId, VoidCallback callback) {
        alias = userId;
        succeed(callback);
    }

    public void removeAlias(long userId, VoidCallback callback) {
        if (alias != null && alias == userId) {
            alias = null;
        }
        succeed(callback);
    }

    private void succeed(final VoidCallback callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.success();
            }
        });
    }
}
