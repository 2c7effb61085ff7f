/*
 * Static helpers that read and write small values in Android SharedPreferences files; the class
 * keeps no state of its own. Each call opens the named file in private mode. Every setter does
 * nothing when context is null; otherwise it puts one key through a fresh editor and calls commit.
 * Getters for the push_message and added-count files return their default on a null context, while
 * getters for the dalvetia file use context directly. Most keys come from the constants below, but
 * some methods use string literals, so a setter and its getter stay paired only by spelling the
 * same literal.
 */
package com.dalvetia.watercleaners.bean;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharePreferance管理器
 */
public class SPData {
    /**
     * Account and device values go to the "dalvetia" file. Push data uses "push_message", and added
     * sensor counts use their own file.
     */
    private static final String DALVETIA_FILE = "dalvetia";
    /**
     * Keys used inside the dalvetia file unless noted; TOKEN and DSTOKEN are separate keys, so the
     * two tokens are stored independently.
     */
    private static final String TOKEN = "token";
    private static final String NICK_NAME = "nick_name";
    private static final String SENSORLISTVERSION = "sensorlistversion";
    private static final String USER_NAME = "user_name";
    private static final String USER_PASSWORD = "user_password";
    private static final String CURRENT_DEVICE_ITEM = "currentDevice_item";
    private static final String PUSH_MESSAGE_FILE = "push_message";
    /**
     * These two keys live in the push_message file, next to the per-sensor count entries written
     * by setRemindMessageSensorCount.
     */
    private static final String PUSH_MESSAGE_LAST_TIME = "last_time";
    private static final String PUSH_MESSAGE_UNREAD_STATUS = "unread_status";
    private static final String PHONE_ACCOUNT = "phone_acount";
    private static final String IS_PHONE_LOGIN = "is_phone_login";
    private static final String DSTOKEN = "dstoken";
    private static final String ITYPE = "itype";
    private static final String UTYPE = "utype";
    private static final String UID = "uid";
    private static final String EID = "eid";
    /**
     * Default for getLastUpdateTime, so a missing entry reads as 0.
     */
    private static final long DEFAULT_LONG = 0;

    /**
     * @param context
     * @return
     * @describe:获取最终更新时间
     */
    public static long getLastUpdateTime(Context context) {
        // Starts at 0, so a null context returns the same value as an entry that was never
        // written, and callers can't tell the two apart.
        long lastTime = 0;

        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(
                    PUSH_MESSAGE_FILE, Context.MODE_PRIVATE);
            lastTime = sp.getLong(PUSH_MESSAGE_LAST_TIME, DEFAULT_LONG);
        }
        return lastTime;
    }

    /**
     * @param context
     * @param time
     * @describe:最终更新时间
     */
    public static void setLastUpdateTime(Context context, long time) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(
                    PUSH_MESSAGE_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong(PUSH_MESSAGE_LAST_TIME, time);
            // commit blocks until the write finishes and returns a success flag, which is ignored
            // here; every setter in this class does the same.
            editor.commit();
        }
    }

    /**
     * Counts are strings keyed by the raw sensor id in the push_message file, so sensor ids share
     * one key space with last_time and unread_status. An unknown id or a null context gives "0",
     * and a caller doing arithmetic must parse the text (a stored "3" becomes 3).
     */
    public static String getRemindMessageSensorCount(Context context, String sensorsid) {
        String count = "0";
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(
                    PUSH_MESSAGE_FILE, Context.MODE_PRIVATE);
            count = sp.getString(sensorsid, "0");
        }
        return count;
    }

    /**
     * Overwrites any earlier count for the id and adds nothing to the old value, so incrementing
     * means reading, parsing and writing back.
     */
    public static void setRemindMessageSensorCount(Context context, String sensorId, String count) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(
                    PUSH_MESSAGE_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // The count goes to putString as given; nothing checks that it is numeric, so the
            // matching getter can return any text.
            editor.putString(sensorId, count);
            editor.commit();
        }
    }

    /**
     * Reads from a separate file, AddRemindMessageSensorCount, so an id here is independent of the
     * same id in push_message: after setRemindMessageSensorCount(ctx, "7", "2"), this method still
     * returns "0" for "7".
     */
    public static String getAddRemindMessageSensorCount(Context context, String sensorsid) {
        String count = "0";
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(
                    "AddRemindMessageSensorCount", Context.MODE_PRIVATE);
            count = sp.getString(sensorsid, "0");
        }
        return count;
    }

    public static void setAddRemindMessageSensorCount(Context context, String sensorId, String count) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(
                    "AddRemindMessageSensorCount", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // Writes only to the AddRemindMessageSensorCount file and leaves the push_message
            // entry for the same id untouched.
            editor.putString(sensorId, count);
            editor.commit();
        }
    }

    /**
     * @param context
     * @return
     * @describe:获取是否已经推送消息
     */
    public static boolean getUnReadStatus(Context context) {
        // false is returned both when the flag was never written and when context is null.
        boolean messageStatus = false;

        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(
                    PUSH_MESSAGE_FILE, Context.MODE_PRIVATE);
            messageStatus = sp.getBoolean(PUSH_MESSAGE_UNREAD_STATUS, false);
        }
        return messageStatus;
    }

    /**
     * @param context
     * @describe:未推送消息
     */
    public static void setUnReadStatus(Context context, boolean messageStatus) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(
                    PUSH_MESSAGE_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(PUSH_MESSAGE_UNREAD_STATUS, messageStatus);
            editor.commit();
        }
    }

    /**
     * @param context
     * @param token
     * @describe:token
     */
    public static void setToken(Context context, String token) {
        // The token lives in dalvetia under "token", the same key that setString and getString
        // reach when given the key "token".
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(DALVETIA_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(TOKEN, token);
            editor.commit();
        }
    }

    /**
     * @param context
     * @param nickName
     * @describe:昵称
     */
    public static void setNickName(Context context, String nickName) {
        // Nick name and user name use separate keys, nick_name and user_name, so changing one
        // leaves the other as it was.
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(DALVETIA_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(NICK_NAME, nickName);
            editor.commit();
        }
    }


    /**
     * @param context
     * @return
     * @describe:获取昵称
     */
    public static String getNickName(Context context) {
        // Unlike the setter, this has no null check, so a null context throws here. The same holds
        // for every getter below that reads the dalvetia file.
        SharedPreferences sp = context.getSharedPreferences(DALVETIA_FILE, Context.MODE_PRIVATE);
        return sp.getString(NICK_NAME, "");

    }


    //    设置将要连接的设备
    public static void setWillSSID(Context context, String WillSSID) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(DALVETIA_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("WillSSID", WillSSID);
            editor.commit();
        }
    }

    //    获取要连接的设备
    public static String getWillSSID(Context context) {
        // Returns "" when nothing was stored, which can't be told apart from a stored empty
        // string.
        SharedPreferences sp = context.getSharedPreferences(DALVETIA_FILE, Context.MODE_PRIVATE);
        return sp.getString("WillSSID", "");

    }


    //    设置连接设备返回时的操作
    public static void setSource(Context context, String source) {
        // Uses the literal key "source" in dalvetia, which only getSource reads back.
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(DALVETIA_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("source", source);
            editor.commit();
        }
    }

    //    获取连接设备时的操作
    public static String getSource(Context context) {
        SharedPreferences sp = context.getSharedPreferences(DALVETIA_FILE, Context.MODE_PRIVATE);
        return sp.getString("source", "");

    }

    /**
     * @param context
     * @return
     * @describe:获取dstoken
     */
    public static String getDSToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences(DALVETIA_FILE, Context.MODE_PRIVATE);
        return sp.getString(DSTOKEN, "");

    }

    /**
     * @param context
     * @param token
     * @describe:DSToken
     */
    public static void setDSToken(Context context, String token) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(DALVETIA_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(DSTOKEN, token);
            editor.commit();
        }
    }

    /**
     * @param context
     * @return
     * @describe:获取token
     */
    public static String getToken(Context context) {
        // An empty string, not null, marks a missing token, so a caller that tests for null will
        // take a token that was never set as present.
        SharedPreferences sp = context.getSharedPreferences(DALVETIA_FILE, Context.MODE_PRIVATE);
        return sp.getString(TOKEN, "");

    }

    /**
     * @param context
     * @param version
     * @describe:sensorlistversion
     */
    public static void setSensorListVersion(Context context, int version) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(DALVETIA_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // Stored as an int, so it must be read with getInt; reading this key through getString
            // throws ClassCastException.
            editor.putInt(SENSORLISTVERSION, version);
            editor.commit();
        }
    }

    /**
     * @param context
     * @return
     * @describe:获取senssorlistversion
     */
    public static int getSensorListVersion(Context context) {
        SharedPreferences sp = context.getSharedPreferences(DALVETIA_FILE, Context.MODE_PRIVATE);
        // Returns 0 when no version was stored, so a stored version of 0 reads the same as none.
        return sp.getInt(SENSORLISTVERSION, 0);

    }

    /**
     * @param context
     * @param username
     * @describe:账号设置
     */
    public static void setUserName(Context context, String username) {
        // The user name goes to dalvetia under user_name, and the password setters write a
        // different key, so each can be replaced on its own.
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(DALVETIA_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(USER_NAME, username);
            editor.commit();
        }

    }

    /**
     * @param context
     * @return 账号
     * @describe:账号获取
     */
    public static String getUserName(Context context) {
        SharedPreferences sp = context.getSharedPreferences(DALVETIA_FILE, Context.MODE_PRIVATE);
        return sp.getString(USER_NAME, "");


    }

    /**
     * @param context
     * @param userpassword
     * @describe:密码设置
     */
    public static void setUserPassword(Context context, String userpassword) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(DALVETIA_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // Stored under "user_password2", not under the USER_PASSWORD constant's key.
            // getUserPassword reads the same key.
            editor.putString("user_password2", userpassword);
            editor.commit();
        }

    }

    /**
     * @param context
     * @return 密码获取
     * @describe:密码获取
     */
    public static String getUserPassword(Context context) {
        SharedPreferences sp = context.getSharedPreferences(DALVETIA_FILE, Context.MODE_PRIVATE);
        return sp.getString("user_password2", "");


    }

    /**
     * @param context
     * @param userpassword
     * @describe:密码设置
     */
    public static void setUserPassword222(Context context, String userpassword) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(DALVETIA_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("user_password2", userpassword);
            editor.commit();
        }

    }

    /**
     * @param context
     * @return 获取 密码
     * @describe:获取密码
     */
    public static String getUserPassword2222(Context context) {
        // Reads the same key as getUserPassword and so always returns the same value.
        SharedPreferences sp = context.getSharedPreferences(DALVETIA_FILE, Context.MODE_PRIVATE);
        return sp.getString("user_password2", "");


    }

    /**
     * @param context
     * @param deviceText
     * @describe:设备
     */
    public static void setCurrentDeviceitem(Context context, String deviceText) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(DALVETIA_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // The device is kept as one string under currentDevice_item; any structure inside it
            // is built and parsed by the caller.
            editor.putString(CURRENT_DEVICE_ITEM, deviceText);
            editor.commit();
        }
    }

    /**
     * @param context
     * @return
     * @describe:获取当前设备
     */
    public static String getCurrentDeviceitem(Context context) {
        // Returns "" when no device was saved, so callers parsing the string must handle that
        // empty case.
        SharedPreferences sp = context.getSharedPreferences(DALVETIA_FILE, Context.MODE_PRIVATE);
        return sp.getString(CURRENT_DEVICE_ITEM, "");

    }


    /**
     * @param context
     * @param username
     * @param accessToken
     * @describe:设置accessToken
     */
    public static void setSinaWeiboAccessToken(Context context,
                                               String username, String accessToken) {
        // The key is built per user: username "u1" gives "sinaWeiboAccessToken_u1", and a null
        // username gives "sinaWeiboAccessToken_null" through string concatenation, so all
        // null-name calls share one entry.
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(DALVETIA_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("sinaWeiboAccessToken_" + username, accessToken);
            editor.commit();
        }
    }

    /**
     * @param context
     * @return
     * @describe:获取accessToken
     */
    public static String getSinaWeiboAccessToken(Context context, String username) {
        // The key must be built from the same username passed to the setter; any difference in
        // case or spacing finds nothing and returns "".
        SharedPreferences sp = context.getSharedPreferences(DALVETIA_FILE, Context.MODE_PRIVATE);
        return sp.getString("sinaWeiboAccessToken_" + username, "");

    }

    /**
     * @param context
     * @param username
     * @param expires
     * @describe:设置token过期时间
     */
    public static void setSinaWeiboTokenExpires(Context context,
                                                String username, String expires) {
        // The expiry is stored as the caller's string, unparsed, under a per-user key built the
        // same way as the access token's key.
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(DALVETIA_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("sinaWeiboTokenExpires_" + username, expires);
            editor.commit();
        }
    }

    /**
     * @param context
     * @return
     * @describe:获取token过期时间
     */
    public static String getSinaWeiboTokenExpires(Context context, String username) {
        // Returns the stored expiry text or ""; nothing here compares it with the current time.
        SharedPreferences sp = context.getSharedPreferences(DALVETIA_FILE, Context.MODE_PRIVATE);
        return sp.getString("sinaWeiboTokenExpires_" + username, "");

    }


    /**
     * @param context
     * @param username
     * @param accessToken
     * @describe:设置accessToken
     */
    public static void setTencentWeiboAccessToken(Context context,
                                                  String username, String accessToken) {
        // Same per-user scheme with the tencentWeiboAccessToken_ prefix, so tokens for both
        // services and the same username sit side by side in dalvetia.
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(DALVETIA_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("tencentWeiboAccessToken_" + username, accessToken);
            editor.commit();
        }
    }

    /**
     * @param context
     * @return
     * @describe:获取accessToken
     */
    public static String getTencentWeiboAccessToken(Context context, String username) {
        SharedPreferences sp = context.getSharedPreferences(DALVETIA_FILE, Context.MODE_PRIVATE);
        return sp.getString("tencentWeiboAccessToken_" + username, "");

    }

    /**
     * @param context
     * @param username
     * @param expires
     * @describe:设置token过期时间
     */
    public static void setTencentWeiboTokenExpires(Context context,
                                                   String username, String expires) {
        // Per-user key with the tencentWeiboTokenExpires_ prefix, read back by
        // getTencentWeiboTokenExpires with the same username.
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(DALVETIA_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("tencentWeiboTokenExpires_" + username, expires);
            editor.commit();
        }
    }

    /**
     * @param context
     * @return
     * @describe:获取token过期时间
     */
    public static String getTencentWeiboTokenExpires(Context context, String username) {
        SharedPreferences sp = context.getSharedPreferences(DALVETIA_FILE, Context.MODE_PRIVATE);
        return sp.getString("tencentWeiboTokenExpires_" + username, "");

    }

    /**
     * @param context
     * @param key
     * @param value
     * @describe:通用设置
     */
    public static void setString(Context context,
                                 String key, String value) {
        // Writes any key into dalvetia, so it can replace a value owned by a named setter:
        // setString(ctx, "uid", "5") makes getUid return "5".
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(DALVETIA_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    /**
     * @param context
     * @return
     * @describe:通用获取
     */
    public static String getString(Context context, String key, String defaultValue) {
        // Returns defaultValue unchanged when the key is absent, and that includes null if the
        // caller passes null.
        SharedPreferences sp = context.getSharedPreferences(DALVETIA_FILE, Context.MODE_PRIVATE);
        return sp.getString(key, defaultValue);

    }

    /**
     * @param context
     * @param loginType
     * @describe:登录方式
     */
    public static void setLoginType(Context context,
                                    String loginType) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(DALVETIA_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // Stored under is_phone_login even though the value is a free-form login-type string;
            // getLoginTypeState reads the same key and returns "" when it is unset.
            editor.putString(IS_PHONE_LOGIN, loginType);
            editor.commit();
        }
    }


    /**
     * @param context
     * @return
     * @describe:获取登录方式
     */
    public static String getLoginTypeState(Context context) {
        SharedPreferences sp = context.getSharedPreferences(DALVETIA_FILE, Context.MODE_PRIVATE);
        return sp.getString(IS_PHONE_LOGIN, "");

    }

    /**
     * @param context
     * @param itype
     * @describe:itype
     */
    public static void setItype(Context context,
                                String itype) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(DALVETIA_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // The key is "itype", taken from ITYPE.
            editor.putString(ITYPE, itype);
            editor.commit();
        }
    }

    /**
     * @param context
     * @return
     * @describe:获取itype
     */
    public static String getItype(Context context) {
        // itype and utype are separate keys, so each reads "" until its own setter has run.
        SharedPreferences sp = context.getSharedPreferences(DALVETIA_FILE, Context.MODE_PRIVATE);
        return sp.getString(ITYPE, "");

    }


    /**
     * @param context
     * @param utype
     * @describe:utype
     */
    public static void setUtype(Context context,
                                String utype) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(DALVETIA_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(UTYPE, utype);
            editor.commit();
        }
    }

    /**
     * @param context
     * @return
     * @describe:获取utype
     */
    public static String getUtype(Context context) {
        SharedPreferences sp = context.getSharedPreferences(DALVETIA_FILE, Context.MODE_PRIVATE);
        return sp.getString(UTYPE, "");

    }

    /**
     * @param context
     * @param uid
     * @describe:UId
     */
    public static void setUid(Context context,
                              String uid) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(DALVETIA_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // The uid is kept as a string, so a caller holding a number must convert it before
            // storing and after reading.
            editor.putString(UID, uid);
            editor.commit();
        }
    }


    /**
     * @param context
     * @return
     * @describe:获取Uid
     */
    public static String getUid(Context context) {
        SharedPreferences sp = context.getSharedPreferences(DALVETIA_FILE, Context.MODE_PRIVATE);
        return sp.getString(UID, "");

    }

    /**
     * @param context
     * @param eid
     * @describe:eid
     */
    public static void setEid(Context context,
                              String eid) {
        // Like setUid, stores the id text as given, with no validation.
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(DALVETIA_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(EID, eid);
            editor.commit();
        }
    }

    /**
     * @param context
     * @return
     * @describe:获取Eid
     */
    public static String getEid(Context context) {
        // As with the other dalvetia getters, an unset eid reads as "".
        SharedPreferences sp = context.getSharedPreferences(DALVETIA_FILE, Context.MODE_PRIVATE);
        return sp.getString(EID, "");

    }

}
