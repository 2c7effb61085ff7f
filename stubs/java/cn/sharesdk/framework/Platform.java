/*
 * Stand-in for the ShareSDK social sign-in SDK (not served by any registry): a sign-in platform.
 * Plain stand-in: showUser signs in at once, asynchronously on the main thread, with this
 * platform's one user (stable id, name, gender, icon) and reports it to the listener.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8;

    /** Icons of the platform users, served by the app's backend. */
    private static final String ICON_BASE = "http://203.0.113.10:8000/images/logo/";

    private final String name;
    private final PlatformDb db;
    private final Handler main = new Handler(Looper.getMainLooper());
    private PlatformActionListener listener;

    protected Platform(Context context, String name) {
        this.name = name;
        this.db = new PlatformDb(name);
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    /** True while a signed-in user is held. */
    public boolean isValid() {
        return db.getUserId() != null;
    }

    /** The platform's client is taken as installed. */
    public boolean isClientValid() {
        return true;
    }

    public void removeAccount(boolean removeCookie) {
        db.clear();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disableSSO) {
    }

    /** Signs in (when not yet) and reports the user; account is null for the signed-in user. */
    public void showUser(String account) {
        main.post(new Runnable() {
            @Override
            public void run() {
                String key = name.toLowerCase();
                if (!isValid()) {
                    db.set(key + "-openid-0001", name + "用户", "m", ICON_BASE + key + ".png");
                }
                HashMap<String, Object> user = new HashMap<String, Object>();
                user.put("id", db.getUserId());
                user.put("nickname", db.getUserName());
                user.put("gender", db.getUserGender());
                user.put("icon", db.getUserIcon());
                if (listener != null) {
                    listener.onComplete(Platform.this, ACTION_USER_INFOR, user);
                }
            }
        });
    }
}
