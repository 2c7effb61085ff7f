/*
 * Drives the "me" tab and the pages it leads to through the real screens under Robolectric,
 * against the local backend from AppTest. Each test seeds users in the backend, taps and types
 * through the activities, then checks the widgets, the backend's stored user record and the
 * "token" preferences file. Network replies arrive off the main thread, so checks go through
 * idleUntil with Callable conditions built by textIs, userHas and similar helpers. Most tests need
 * a session first, from loggedIn or a third-party login tap, because the pages read the login
 * state from the preferences. MediaScanner is registered as the media provider only by the camera
 * test.
 */
package com.dalvetia.watercleaners;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.accloud.cloudservice.AC;
import com.accloud.service.ACNotificationMgr;
import com.alibaba.fastjson.JSONObject;
import com.dalvetia.watercleaners.activity.AboutOurs;
import com.dalvetia.watercleaners.activity.BindAccountActivity;
import com.dalvetia.watercleaners.activity.EditPWD;
import com.dalvetia.watercleaners.activity.MainActivity;
import com.dalvetia.watercleaners.activity.MyInfo;
import com.dalvetia.watercleaners.activity.MySettingActivity;
import com.dalvetia.watercleaners.activity.NewMsgTipeActivity;
import com.dalvetia.watercleaners.activity.NickNameActivity1;
import com.dalvetia.watercleaners.activity.ProtocolguanwangActivity;
import com.dalvetia.watercleaners.activity.ProtocolhelpActivity;
import com.dalvetia.watercleaners.activity.ProtocolonlineshopActivity;
import com.dalvetia.watercleaners.activity.ShopindentActivity;
import com.dalvetia.watercleaners.activity.ShouJiBindingActivity;
import com.dalvetia.watercleaners.activity.UserAgreementActivity;
import com.dalvetia.watercleaners.activity.UserInfoThreeActivity;
import com.dalvetia.watercleaners.activity.UserLogin;
import com.dalvetia.watercleaners.controlor.WheelView;
import com.dalvetia.watercleaners.utils.MD5Utils;
import com.dalvetia.watercleaners.utils.SHA1Util;
import com.dalvetia.watercleaners.widget.MyProgressDialog;

import org.junit.Assume;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "me" tab and the pages it leads to (J3, J4, J8, J9, J25-J30), against the local backend. */
public class ProfileJobsTest extends AppTest {

    /**
     * Every phone user in this class is seeded with this password; the password test later expects
     * the backend to hold the SHA1 of the new one.
     */
    private static final String PHONE = "13800000001", PASSWORD = "123456";
    /** The users the ShareSDK stand-in signs in. */
    private static final String QQ_UID = "qq-openid-0001", WX_UID = "wechat-openid-0001";

    @Test
    public void meTabShowsTheProfileAndLeadsOn() throws Exception {
        // loggedIn seeds 小明 at PHONE, and meTab waits for that nickname in the header, so the
        // profile has loaded before the asserts read it.
        final MainActivity main = loggedIn();
        meTab(main);
        assertEquals("男", text(main, R.id.tv_sex));
        // The expected age is only the difference between the current year and 1990, so the seeded
        // profile must carry a 1990 birthday and the page must not adjust for whether that day has
        // passed yet.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1990), text(main, R.id.tv_age));
        // The head image is set asynchronously, so the test polls for a drawable instead of
        // checking once.
        idleUntil("the default head image", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) main.findViewById(R.id.user_head_icon)).getDrawable() != null;
            }
        });
        // Here the row only has to start MyInfo; the page itself is not opened.
        click(main, R.id.rl_myinfo);
        assertStarts(MyInfo.class, main);
        click(main, R.id.rl_setting);
        assertStarts(MySettingActivity.class, main);
    }

    @Test
    public void meTabWithoutABirthdayShowsNoAge() throws Exception {
        backend.addUser(PHONE, PASSWORD, "小明");
        // An empty birthday in the backend profile must leave the age blank instead of showing a
        // number.
        backend.setProfile(PHONE, "birthday", "");
        MainActivity main = loginToMain(PHONE, PASSWORD);
        meTab(main);
        assertEquals("", text(main, R.id.tv_age));
        // its wait dialog, closed before it ever showed
        new MyProgressDialog(main).dismiss();
    }

    @Test
    public void shopRowsOpenTheShopPages() throws Exception {
        MainActivity main = loggedIn();
        meTab(main);
        click(main, R.id.my_indent);
        // follow gives the activity the click started, so its title bar can be read.
        assertEquals("商城订单", title(follow(ShopindentActivity.class, main)));
        click(main, R.id.my_device);
        Activity shop = follow(ProtocolonlineshopActivity.class, main);
        assertEquals("在线商城", title(shop));
        // The back button of the shop page finishes it.
        click(shop, R.id.btn_back);
        assertTrue(shop.isFinishing());
    }

    @Test
    public void myInfoUploadsTheCroppedHeadImageAndSavesSexAndBirthday() throws Exception {
        loggedIn();
        // MyInfo is created directly; it finds the session that loggedIn left in the preferences.
        final MyInfo info = open(MyInfo.class);
        idleUntil("the profile", textIs(info, R.id.tv_nickname, "小明"));
        click(info, R.id.user_head_icon);
        // The gallery choice in the head popup must start an ACTION_PICK for a result.
        popupView(R.id.tv_camera_shouji).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Returning the picked address makes MyInfo start a crop on that same address.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(picked, crop.intent.getData());
        // The crop result carries the bitmap in the "data" extra; that bitmap is what gets
        // uploaded.
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        // The upload is asynchronous; the backend record's logo turns non-empty when it lands, and
        // the image store must then hold it.
        idleUntil("the uploaded head image", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !backend.user(PHONE).getString("logo").isEmpty();
            }
        });
        assertNotNull(backend.image(backend.user(PHONE).getString("logo")));

        click(info, R.id.rl_sex);
        // Choosing 女 must show at once and reach the backend as sex "0".
        popupView(R.id.tv_women).performClick();
        assertEquals("女", text(info, R.id.tv_sex));
        idleUntil("sex saved", userHas("sex", "0"));

        click(info, R.id.rl_birthday);
        // pickDate takes a calendar month from 1 to 12 and a day from 1, and converts them to
        // wheel positions.
        pickDate(1985, 5, 20);
        idleUntil("birthday saved", userHas("birthday", "1985-05-20"));
    }

    @Test
    public void cameraShotIsCroppedAndAFutureBirthdayIsRefused() throws Exception {
        loggedIn();
        // Registered under MediaStore.AUTHORITY so the camera path's provider call returns a
        // content address instead of failing.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        MyInfo info = open(MyInfo.class);
        idleUntil("the profile", textIs(info, R.id.tv_nickname, "小明"));
        click(info, R.id.user_head_icon);
        popupView(R.id.tv_camera).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The camera writes to a file, so its result has no intent; the crop is then started on a
        // file address named after the session token with a .png suffix.
        shadowOf(info).receiveResult(shot.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("file", crop.intent.getData().getScheme());
        assertTrue(crop.intent.getData().getPath().endsWith("/" + prefs().getString("token", "") + ".png"));
        // A cancelled crop uploads nothing.
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // The test is skipped when tomorrow falls in another year than today.
        Assume.assumeTrue(tomorrow.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR));
        click(info, R.id.rl_birthday);
        pickDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH) + 1, tomorrow.get(Calendar.DAY_OF_MONTH));
        // A future date is refused with a toast, and the field keeps 1991-11-14, which is also the
        // value the backend ends up with.
        toastShows("您选择的日期有误");
        assertEquals("1991-11-14", text(info, R.id.tv_birthday));
        idleUntil("the default birthday saved", userHas("birthday", "1991-11-14"));
        // The logo is still empty, which shows that the cancelled crop uploaded nothing.
        assertEquals("", backend.user(PHONE).getString("logo"));
    }

    @Test
    public void nicknameIsEditedOnItsOwnPage() throws Exception {
        loggedIn();
        MyInfo info = open(MyInfo.class);
        click(info, R.id.rl_nickname);
        // Tapping the nickname row finishes MyInfo and starts the nickname page.
        assertTrue(info.isFinishing());
        NickNameActivity1 nick = follow(NickNameActivity1.class, info);
        idleUntil("the nickname", textIs(nick, R.id.et_nickname, "小明"));
        // Fifteen characters exceed the limit the toast names, so the save is refused and the page
        // stays open.
        type(nick, R.id.et_nickname, "一二三四五六七八九十一二三四五");
        click(nick, R.id.textview_title_right);
        toastShows("昵称不能大于14个字节");
        type(nick, R.id.et_nickname, "大明");
        click(nick, R.id.textview_title_right);
        // A valid save returns to MyInfo and updates both the backend and the "nicheng"
        // preference.
        assertStarts(MyInfo.class, nick);
        assertEquals("大明", backend.user(PHONE).getString("nickname"));
        assertEquals("大明", prefs().getString("nicheng", ""));

        // after logging out, the next user on the phone finds their own nickname
        MySettingActivity settings = open(MySettingActivity.class);
        // After logout a second user signs in; the nickname page must show 小红, not the 小明 left
        // from the first session.
        click(settings, R.id.btn_exit);
        assertStarts(UserLogin.class, settings);
        backend.addUser("13800000002", PASSWORD, "小红");
        loginThroughScreens("13800000002", PASSWORD);
        idleUntil("the next user's nickname", textIs(open(NickNameActivity1.class), R.id.et_nickname, "小红"));
    }

    @Test
    public void qqLoginOfAKnownAccountOpensMain() throws Exception {
        // Type "3" is the QQ account; eid hashes the openid followed by its first four characters,
        // so "qq-openid-0001" becomes md5 of "qq-openid-0001qq-o".
        String uid = backend.addThirdUser("3", QQ_UID, eid(QQ_UID), "QQ用户");
        UserLogin login = open(UserLogin.class);
        click(login, R.id.iv_qq);
        // A known account goes from the login page straight to MainActivity with no profile step.
        openMain(nextStarted(login));
        assertTrue(prefs().getBoolean("islogin", false));
        assertEquals("qq", prefs().getString("nowlogin", ""));
        // The uid is unchanged, so the login reused the account instead of creating one.
        assertEquals(uid, backend.thirdUser("3", QQ_UID).getString("uid"));
    }

    @Test
    public void firstWechatLoginCompletesTheProfileThenOpensMain() throws Exception {
        UserLogin login = open(UserLogin.class);
        click(login, R.id.iv_wechat);
        Intent started = assertStarts(UserInfoThreeActivity.class, login);
        assertEquals("2", started.getStringExtra("utype"));
        UserInfoThreeActivity three = open(UserInfoThreeActivity.class, started);
        assertEquals("Wechat用户", text(three, R.id.et_nickname));
        assertEquals("男", text(three, R.id.et_sex));
        // Next is refused until a birthday is chosen.
        click(three, R.id.tv_next);
        toastShows("请选择生日");
        click(three, R.id.et_birthday);
        pickDate(1990, 1, 2);
        uploadHead(three);
        // url is a static field of the page, set when the head upload returns; continuing earlier
        // would save the profile without a logo.
        idleUntil("the uploaded head image", () -> UserInfoThreeActivity.url != null);
        click(three, R.id.tv_next);
        openMain(nextStarted(three));
        JSONObject user = backend.thirdUser("2", WX_UID);
        assertEquals("Wechat用户", user.getString("nickname"));
        assertEquals("1990-01-02", user.getString("birthday"));
        // Sex "1" is what the page showed as 男 above.
        assertEquals("1", user.getString("sex"));
        assertEquals(UserInfoThreeActivity.url, user.getString("logo"));
        assertEquals("weixin", prefs().getString("nowlogin", ""));
    }

    @Test
    public void aThirdPartyAccountIsBoundAndUnbound() throws Exception {
        loggedIn();
        BindAccountActivity bind = open(BindAccountActivity.class);
        // The phone row shows the login number once the bind list has arrived.
        idleUntil("the bind list", textIs(bind, R.id.tv_phonebindstate, PHONE));
        assertEquals("未绑定", text(bind, R.id.tv_qqbindstate));
        click(bind, R.id.rl_phone);
        // Tapping the row of the account used to log in only shows an alert and binds nothing.
        assertEquals("该手机号是您当前登录的账号！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // Binding QQ completes from a single tap and is kept in the user's "binds" map under type
        // "3".
        click(bind, R.id.rl_qq);
        toastShows("绑定成功");
        assertEquals("QQ用户", text(bind, R.id.tv_qqbindstate));
        assertTrue(backend.user(PHONE).getJSONObject("binds").containsKey("3"));

        click(bind, R.id.rl_qq);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定解除QQ账号绑定吗", shadowOf(confirm).getMessage());
        // Confirming the unbind restarts BindAccountActivity and finishes the old page.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertStarts(BindAccountActivity.class, bind);
        assertTrue(bind.isFinishing());
        assertFalse(backend.user(PHONE).getJSONObject("binds").containsKey("3"));
    }

    @Test
    public void aQqAccountBindsAPhoneWithAnSmsCode() throws Exception {
        // Here QQ is the login account, so the phone row starts unbound and the QQ row is the one
        // refused.
        String uid = backend.addThirdUser("3", QQ_UID, eid(QQ_UID), "QQ用户");
        UserLogin login = open(UserLogin.class);
        click(login, R.id.iv_qq);
        openMain(nextStarted(login));
        BindAccountActivity bind = open(BindAccountActivity.class);
        idleUntil("the bind list", textIs(bind, R.id.tv_qqbindstate, "QQ用户"));
        assertEquals("未绑定", text(bind, R.id.tv_phonebindstate));
        click(bind, R.id.rl_qq);
        assertEquals("该qq号是您当前登录的账号！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        click(bind, R.id.rl_phone);
        ShouJiBindingActivity phone = follow(ShouJiBindingActivity.class, bind);
        final String mobile = "13900000002";
        type(phone, R.id.et_phone, mobile);
        click(phone, R.id.btn_vcode);
        idleUntil("the SMS code", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.lastSmsCode(mobile) != null;
            }
        });
        String code = backend.lastSmsCode(mobile);
        // The wrong code is picked to differ from the real one: "111111" when the real code is
        // "000000", otherwise "000000".
        type(phone, R.id.et_num, code.equals("000000") ? "111111" : "000000");
        type(phone, R.id.pwd, "654321");
        click(phone, R.id.bt_reregist);
        toastShows("验证码错误");
        type(phone, R.id.et_num, code);
        click(phone, R.id.bt_reregist);
        toastShows("更换解绑绑定手机信息成功");
        assertStarts(BindAccountActivity.class, phone);
        // The bound phone's user carries the QQ account's uid, so both logins now reach one
        // account.
        assertEquals(uid, backend.user(mobile).getString("uid"));
        idleUntil("the bound phone", textIs(open(BindAccountActivity.class), R.id.tv_phonebindstate, mobile));
    }

    @Test
    public void passwordChangeNeedsTheOldPasswordAndTwoEqualNewOnes() throws Exception {
        loggedIn();
        EditPWD edit = open(EditPWD.class);
        // Three attempts follow: a mismatched confirmation is refused on the page, a wrong old
        // password is refused by the backend, and the correct one succeeds.
        type(edit, R.id.et_oldpwd, "999999");
        type(edit, R.id.et_newold, "abcdef");
        type(edit, R.id.et_surepwd, "abcdeg");
        click(edit, R.id.btn_sureedit);
        toastShows("两次输入的密码不一致");
        type(edit, R.id.et_surepwd, "abcdef");
        click(edit, R.id.btn_sureedit);
        toastShows("原密码错误");
        assertFalse(edit.isFinishing());
        type(edit, R.id.et_oldpwd, PASSWORD);
        click(edit, R.id.btn_sureedit);
        toastShows("密码重置成功");
        assertTrue(edit.isFinishing());
        // The backend stores the SHA1 of the new password, not the text.
        assertEquals(SHA1Util.encode("abcdef"), backend.user(PHONE).getString("password"));
        // The login page is prefilled with the new password.
        assertEquals("abcdef", text(open(UserLogin.class), R.id.pwd));

        // offline, the change is not sent
        EditPWD offline = open(EditPWD.class);
        // Clearing both mobile and WiFi network info makes the page see no connection.
        ConnectivityManager cm = (ConnectivityManager) offline.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        type(offline, R.id.et_oldpwd, "abcdef");
        type(offline, R.id.et_newold, "ghijkl");
        type(offline, R.id.et_surepwd, "ghijkl");
        click(offline, R.id.btn_sureedit);
        toastShows("请检查网络连接");
        // The pause and idle give any stray request time to land before counting; 2 means only the
        // wrong-old-password and the successful attempts reached the backend.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, backend.requests("/v1.0/user/editpwd"));
        assertFalse(offline.isFinishing());
    }

    @Test
    public void logoutClearsTheSessionAndTheNextStartShowsTheForm() throws Exception {
        MainActivity main = loggedIn();
        // The "acuid" preference must match the push alias before logout, and the alias must
        // become null after it.
        Long acuid = Long.valueOf(prefs().getString("acuid", ""));
        assertEquals(acuid, alias());
        MySettingActivity settings = open(MySettingActivity.class);
        click(settings, R.id.btn_exit);
        Intent started = assertStarts(UserLogin.class, settings);
        // Logout restarts UserLogin with CLEAR_TOP and finishes both the settings page and
        // MainActivity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(settings.isFinishing());
        assertTrue(main.isFinishing());
        // The token is set to an empty string, not removed; a removed key would give the null
        // default instead.
        assertEquals("", prefs().getString("token", null));
        assertFalse(prefs().getBoolean("islogin", true));
        idleUntil("the alias removed", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return alias() == null;
            }
        });

        UserLogin login = open(UserLogin.class, started);
        // After logout the login page shows its form and starts nothing, with the last phone
        // number kept.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(PHONE, text(login, R.id.et_phone));
    }

    @Test
    public void messagePushSwitchIsKeptByTheBackend() throws Exception {
        loggedIn();
        final NewMsgTipeActivity tip = open(NewMsgTipeActivity.class);
        // A tap does nothing until the setting has arrived (shown on), then switches it off.
        idleUntil("push switched off", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The tap repeats on each poll, because taps before the setting arrives change
                // nothing.
                click(tip, R.id.rl_swith);
                return tip.findViewById(R.id.iv_swith_close).getVisibility() == View.VISIBLE;
            }
        });
        idleUntil("push off saved", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // "0" is the backend's push-off value.
                return "0".equals(backend.user(PHONE).getString("push"));
            }
        });
        NewMsgTipeActivity again = open(NewMsgTipeActivity.class);
        // A fresh page reads the off state back from the backend.
        idleUntil("push shown off", visible(again, R.id.iv_swith_close));
        assertEquals(View.GONE, again.findViewById(R.id.iv_swith_open).getVisibility());
    }

    @Test
    public void settingsLeadToTheirPagesAndAboutToItsOwn() throws Exception {
        // No login is done here; these pages open without a session.
        MySettingActivity settings = open(MySettingActivity.class);
        click(settings, R.id.rl_newmsg);
        assertStarts(NewMsgTipeActivity.class, settings);
        click(settings, R.id.rl_editpwd);
        assertStarts(EditPWD.class, settings);
        click(settings, R.id.rl_aboutours);
        AboutOurs about = follow(AboutOurs.class, settings);
        click(about, R.id.rl_userhelp);
        assertEquals("使用帮助", title(follow(ProtocolhelpActivity.class, about)));
        click(about, R.id.rl_guanwang);
        assertEquals("官方网站", title(follow(ProtocolguanwangActivity.class, about)));
        click(about, R.id.rl_onlineshop);
        assertEquals("在线商城", title(follow(ProtocolonlineshopActivity.class, about)));
        click(about, R.id.rl_userxieyi);
        UserAgreementActivity agreement = follow(UserAgreementActivity.class, about);
        assertEquals("用户协议", title(agreement));
        // The agreement page loads a fixed address into its WebView instead of a bundled page.
        assertEquals("http://www.watercleaner.example/phone/service.html",
                shadowOf((android.webkit.WebView) agreement.findViewById(R.id.detailWebView)).getLastLoadedUrl());
    }

    // ---------------------------------------------------------------- helpers

    /** The system's media provider, which gives the camera intent's output file a content address. */
    public static class MediaScanner extends ContentProvider {
        /**
         * Only call matters to the app: it answers with a content address under EXTRA_STREAM; the
         * other methods return null or 0.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/8"));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded so calls reach it.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Logs a seeded user in through the screens and opens the MainActivity it starts. */
    private MainActivity loggedIn() throws Exception {
        // Every test using this helper gets 小明 at PHONE with PASSWORD.
        backend.addUser(PHONE, PASSWORD, "小明");
        return loginToMain(PHONE, PASSWORD);
    }

    private void meTab(MainActivity main) throws Exception {
        // Child 2 of the tab bar is the "me" tab; the messages tab is child 1.
        tabs(main).getChildAt(2).performClick();
        idleUntil("the profile header", textIs(main, R.id.tv_nickname, "小明"));
    }

    private static LinearLayout tabs(MainActivity main) {
        return (LinearLayout) main.findViewById(R.id.linearlayout_board);
    }

    /** Turns the wheels of the date picker that shows and confirms. */
    private static void pickDate(int year, int month, int day) {
        // The picker's first child holds three WheelViews for year, month and day, indexed from
        // 1900, month 0 and day 0: 1985, 5, 20 becomes positions 85, 4 and 19.
        ViewGroup wheels = (ViewGroup) ((ViewGroup) popupView(R.id.timePicker)).getChildAt(0);
        ((WheelView) wheels.getChildAt(0)).setDefault(year - 1900);
        ((WheelView) wheels.getChildAt(1)).setDefault(month - 1);
        ((WheelView) wheels.getChildAt(2)).setDefault(day - 1);
        // Confirming the picker hands the chosen date to the page that opened it.
        popupView(R.id.btn_sure).performClick();
    }

    private static String eid(String uid) {
        // Builds the value the backend expects as a third-party user's second key from the openid
        // alone.
        return MD5Utils.md5(uid + uid.substring(0, 4));
    }

    private static Long alias() throws Exception {
        // Reads the notification manager's private alias field by reflection; it is null when no
        // alias is set.
        Field alias = ACNotificationMgr.class.getDeclaredField("alias");
        alias.setAccessible(true);
        return (Long) alias.get(AC.notificationMgr());
    }

    private static SharedPreferences prefs() {
        // All session values the app keeps are in the preferences file named "token".
        return RuntimeEnvironment.getApplication().getSharedPreferences("token", Context.MODE_PRIVATE);
    }

    private static String title(Activity activity) {
        return text(activity, R.id.textview_title);
    }

    /**
     * Builds a poll condition comparing a view's text, read again on each call.
     */
    private static Callable<Boolean> textIs(final Activity activity, final int id, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(activity, id));
            }
        };
    }

    /**
     * Checks the stored record of PHONE only, reading it from the backend on each poll.
     */
    private Callable<Boolean> userHas(final String key, final String value) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return value.equals(backend.user(PHONE).getString(key));
            }
        };
    }
}
