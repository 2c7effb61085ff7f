/*
 * Keeps string, boolean and long values in the private preferences file "find_parking" through one
 * shared instance. getInstance records the application context and, on its first call with a
 * non-null context, opens the file and creates a single editor that all save methods reuse; each
 * save puts one key and commits right away. The file and editor are static and are set only by
 * getInstance or the public constructor. getInstance must therefore run with a non-null context
 * before anything else, because apart from clearAllData the accessors use them without a null
 * check.
 */
package com.dalvetia.watercleaners.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SharedPreferencesUtil {
    private static final String SHARED_PREFERENCE_NAME = "find_parking";

    /**
     * Created during class initialization while mContext is still null, so its constructor opens
     * nothing; getInstance opens the preferences later.
     */
    private static SharedPreferencesUtil spUtil = new SharedPreferencesUtil();
    private static Context mContext;
    private static SharedPreferences saveInfo;
    /**
     * One editor is shared by every instance and method; each save commits right after its put, so
     * no pending edit is left over for another method to commit.
     */
    private static SharedPreferences.Editor saveEditor;

    private final String FIRST_USE = "first_use";
    private final String USER_NAME = "userName";
    private final String USER_NICK_NAME = "userNickName";
    private final String USER_TOKEN = "token";
    private final String USER_ID = "user_id";
    private final String USER_GENDER = "gender";
    private final String USER_BIRTHDAY = "birthday";
    private final String USER_MAIL = "mail";
    private final String USER_PHONE = "phone";
    private final String USER_CAR = "car";
    private final String USER_AVATAR = "avatar";
    private final String SEARCH_HISTORY = "searchHistory";
    private final String USER_PWD = "user_pwd";
    private final String NFC_NUMBER = "nfc_number";
    private final String NFC_STATE = "nfc_sate";
    private final String NFC_CREATE_TIME = "nfc_create_time";
    private final String AUTO_UPDATE_TIMESTAMP = "autoUpdate";

    /**
     * A new instance shares the static file and editor; if mContext is already set, it reopens the
     * file and replaces the shared editor for all instances.
     */
    public SharedPreferencesUtil() {
        if (mContext != null) {
            saveInfo = mContext.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
            saveEditor = saveInfo.edit();
        }
    }

    public static SharedPreferencesUtil getInstance(Context context) {
        // The application's context, so a static field keeps no activity alive.
        mContext = context == null ? null : context.getApplicationContext();
        // saveInfo is opened only once, so later calls with another context keep the first file
        // handle; a null context sets mContext to null but leaves saveInfo and saveEditor usable.
        if (saveInfo == null && mContext != null) {
            saveInfo = mContext.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
            saveEditor = saveInfo.edit();
        }
        return spUtil;
    }

    public void setBoolean(String key, boolean flag) {
        saveEditor.putBoolean(key, flag);
        saveEditor.commit();
    }

    public boolean getBoolean(String key) {
        // An unset key reads true, not false, so setBoolean(key, false) is needed to get a false
        // answer.
        return saveInfo.getBoolean(key, true);
    }

    protected String getString(String key) {
        return saveInfo.getString(key, "");
    }

    public void setFirstUse(boolean flag) {
        saveEditor.putBoolean(FIRST_USE, flag);
        saveEditor.commit();
    }

    public boolean getFirstUse() {
        // Reports true until setFirstUse(false) is committed, and again after clearAllData removes
        // the key.
        return saveInfo.getBoolean(FIRST_USE, true);
    }

    public void saveUserName(String userName) {
        saveEditor.putString(USER_NAME, userName);
        saveEditor.commit();
    }

    public String getUserName() {
        String name = saveInfo.getString(USER_NAME, "");
        return name;
    }

    public void saveUserPwd(String password) {
        // The password is kept under user_pwd in find_parking, a different file and key from
        // SPData's password entry.
        saveEditor.putString(USER_PWD, password);
        saveEditor.commit();
    }

    public String getUserPwd() {
        String password = saveInfo.getString(USER_PWD, "");
        return password;
    }

    public void saveUserNickName(String nickName) {
        saveEditor.putString(USER_NICK_NAME, nickName);
        saveEditor.commit();
    }

    public String getUserNickName() {
        String name = saveInfo.getString(USER_NICK_NAME, "");
        return name;
    }

    public void clearAllData() {
        if (saveEditor != null) {
            // clear empties the whole file, so the token, ids and first-use flag all go back to
            // their defaults: getToken gives null and getFirstUse gives true.
            saveEditor.clear().commit();
        }
    }

    public void saveToken(String token) {
        saveEditor.putString(USER_TOKEN, token);
        saveEditor.commit();
    }

    public String getToken() {
        // The default is null here, unlike the "" of getUserName, so callers must null-check the
        // token, and likewise the id, gender, birthday, mail, phone, car, avatar and NFC getters.
        String token = saveInfo.getString(USER_TOKEN, null);
        return token;
    }

    public void clearToken() {
        // remove followed by commit deletes only the token key, and getToken returns null
        // afterwards.
        saveEditor.remove(USER_TOKEN);
        saveEditor.commit();
    }

    public void saveUserId(String id) {
        // The id is stored as text, and getUserId returns it unchanged, or null when it was never
        // saved.
        saveEditor.putString(USER_ID, id);
        saveEditor.commit();
    }

    public String getUserId() {
        String id = saveInfo.getString(USER_ID, null);
        return id;
    }

    public void saveUserGender(String gender) {
        saveEditor.putString(USER_GENDER, gender);
        saveEditor.commit();
    }

    public String getUserGender() {
        String gender = saveInfo.getString(USER_GENDER, null);
        return gender;
    }

    public void saveUserBirthday(String birthday) {
        saveEditor.putString(USER_BIRTHDAY, birthday);
        saveEditor.commit();
    }

    public String getUserBirthday() {
        String birthday = saveInfo.getString(USER_BIRTHDAY, null);
        return birthday;
    }

    public void saveUserMail(String mail) {
        saveEditor.putString(USER_MAIL, mail);
        saveEditor.commit();
    }

    public String getUserMail() {
        String mail = saveInfo.getString(USER_MAIL, null);
        return mail;
    }

    public void saveUserPhone(String phone) {
        saveEditor.putString(USER_PHONE, phone);
        saveEditor.commit();
    }

    public String getUserPhone() {
        String phone = saveInfo.getString(USER_PHONE, null);
        return phone;
    }

    public void saveUserCar(String car) {
        saveEditor.putString(USER_CAR, car);
        saveEditor.commit();
    }

    public String getUserCar() {
        String car = saveInfo.getString(USER_CAR, null);
        return car;
    }

    public void saveUserAvatar(String avatar) {
        saveEditor.putString(USER_AVATAR, avatar);
        saveEditor.commit();
    }

    public String getUserAvatar() {
        String avatar = saveInfo.getString(USER_AVATAR, null);
        return avatar;
    }

    public String getSearchHistory() {
        String history = saveInfo.getString(SEARCH_HISTORY, "");
        return history;
    }

    public void saveAutoUpdateTime(long currentTime) {
        Log.d("TomasR", "saveAutoUpdateTime currentTime=" + currentTime);
        // Stored as a long, so reading this key through getString would throw ClassCastException.
        saveEditor.putLong(AUTO_UPDATE_TIMESTAMP, currentTime);
        saveEditor.commit();
    }

    public long getAutoUpdateTime() {
        // With no saved value the current time is returned, so the current time minus this result
        // is about 0 on first use rather than the whole epoch.
        long lastTime = saveInfo.getLong(AUTO_UPDATE_TIMESTAMP, System.currentTimeMillis());
        Log.d("TomasR", "getAutoUpdateTime LastTime=" + lastTime);
        return lastTime;
    }

    public void saveNfcNumber(String num) {
        saveEditor.putString(NFC_NUMBER, num);
        saveEditor.commit();
    }

    public String getNfcNumber() {
        String nfcnumber = saveInfo.getString(NFC_NUMBER, null);
        return nfcnumber;
    }

    public void saveNfcState(String state) {
        saveEditor.putString(NFC_STATE, state);
        saveEditor.commit();
    }

    public String getNfcState() {
        String state = saveInfo.getString(NFC_STATE, null);
        return state;
    }

    public void saveNfcCreateTime(String time) {
        saveEditor.putString(NFC_CREATE_TIME, time);
        saveEditor.commit();
    }

    public String getNfcCreateTime() {
        String time = saveInfo.getString(NFC_CREATE_TIME, null);
        return time;
    }
}
