/*
 * Stand-in for the ShareSDK social sign-in SDK (not served by any registry): the entry point.
 * Plain stand-in for the QQ/WeChat sign-in services; only the members the app calls.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {
    private static Context appContext;

    public static void initSDK(Context context) {
        appContext = context.getApplicationContext();
    }

    /** A platform by its NAME, or null for a name this stand-in does not know. */
    public static Platform getPlatform(String name) {
        if (QQ.NAME.equals(name)) {
            return new QQ(appContext);
        }
        if (Wechat.NAME.equals(name)) {
            return new Wechat(appContext);
        }
        return null;
    }

    /** Usage statistics are not collected; the event is only logged. */
    public static void logDemoEvent(int event, Platform platform) {
        Log.d("ShareSDK", "event " + event + " on " + (platform == null ? null : platform.getName()));
    }
}
