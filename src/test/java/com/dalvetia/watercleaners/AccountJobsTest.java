/*
 * Drives the login, registration, password reset, profile and contact-phone screens under
 * Robolectric, typing and clicking through inherited helpers. Checks use toasts, started
 * activities and the records held by the backend field. Each test seeds the backend as needed and
 * acts through the screens. Before asserting, it waits with idleUntil for asynchronous work such
 * as SMS codes and head image uploads.
 */
package com.dalvetia.watercleaners;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalvetia.watercleaners.activity.EditPhone;
import com.dalvetia.watercleaners.activity.ForgetPWDActivity;
import com.dalvetia.watercleaners.activity.MainActivity;
import com.dalvetia.watercleaners.activity.MyInfo;
import com.dalvetia.watercleaners.activity.RegistActivity;
import com.dalvetia.watercleaners.activity.UserInfo;
import com.dalvetia.watercleaners.activity.UserLogin;
import com.dalvetia.watercleaners.controlor.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs J1, J2, J5, J6, J7 and J10 through the app's screens against the local backend. */
public class AccountJobsTest extends AppTest {

    /**
     * IS_EXIST_PHONE is the lookup path used for outage and request-count checks when a code is
     * requested.
     */
    private static final String PHONE = "13912345678", IS_EXIST_PHONE = "/v1.0/user/isexistphone";

    @Test
    public void j1LogInWithPhoneAndPasswordAWrongOneShowsTheBackendsMessage() throws Exception {
        // Seeds an account whose password differs from the one typed, so the first attempt is
        // refused.
        backend.addUser(PHONE, "secret1", "小王");
        UserLogin login = open(UserLogin.class);
        type(login, R.id.et_phone, PHONE);
        type(login, R.id.pwd, "secret2");
        click(login, R.id.login);
        toastShows("手机号或密码错误");
        // A refused login starts no activity.
        assertNull(shadowOf(login).getNextStartedActivity());

        // loginThroughScreens returns the started Intent; the right password leads to
        // MainActivity.
        assertEquals(MainActivity.class.getName(), loginThroughScreens(PHONE, "secret1").getComponent().getClassName());
        toastShows("登陆成功");
    }

    @Test
    public void j2NextStartGoesOnToMainActivity() throws Exception {
        backend.addUser(PHONE, "secret1", "小王");
        loginThroughScreens(PHONE, "secret1");
        UserLogin again = open(UserLogin.class);
        // After one login, opening the login screen again forwards straight to MainActivity and
        // finishes itself.
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void j5RegisterWithSmsCodeThenJ6CompleteProfile() throws Exception {
        UserLogin login = open(UserLogin.class);
        click(login, R.id.tv_regist);
        RegistActivity regist = open(RegistActivity.class, nextStarted(login));
        type(regist, R.id.et_phone, PHONE);
        click(regist, R.id.btn_vcode);
        smsSentTo(PHONE);
        TextView button = (TextView) regist.findViewById(R.id.btn_vcode);
        // The code button counts down once a second: idling the main looper for one second moves
        // 60 to 59, and the button stays unclickable meanwhile.
        assertEquals("验证码已发送(60)", button.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("验证码已发送(59)", button.getText().toString());
        assertFalse(button.isClickable());
        // Types the code the backend recorded as sent to this phone.
        type(regist, R.id.et_num, backend.lastSmsCode(PHONE));
        type(regist, R.id.pwd, "secret1");
        click(regist, R.id.bt_regist);
        UserInfo info = follow(UserInfo.class, regist);
        uploadHead(info);
        headSavedFor(PHONE);
        type(info, R.id.et_nickname, "小李");
        click(info, R.id.et_sex);
        popupView(R.id.tv_women).performClick();
        click(info, R.id.et_birthday);
        ViewGroup wheels = (ViewGroup) ((ViewGroup) popupView(R.id.timePicker)).getChildAt(0);
        ((WheelView) wheels.getChildAt(0)).setDefault(1990 - 1900);
        popupView(R.id.btn_sure).performClick();
        click(info, R.id.tv_next);
        toastShows("信息完善成功");
        assertStarts(MainActivity.class, info);
        JSONObject user = backend.user(PHONE);
        assertEquals("小李", user.getString("nickname"));
        // Choosing tv_women is stored as sex "0".
        assertEquals("0", user.getString("sex"));
        assertTrue(user.getString("birthday"), user.getString("birthday").startsWith("1990-"));
        // Saving the profile sets the finish flag to 1.
        assertEquals(1, user.getIntValue("finish"));
        // MyInfo shows the registered phone as the account.
        assertEquals(PHONE, text(open(MyInfo.class), R.id.tv_account));
    }

    @Test
    public void j7ResetForgottenPasswordThenLogInWithIt() throws Exception {
        backend.addUser(PHONE, "secret1", "小王");
        UserLogin login = open(UserLogin.class);
        click(login, R.id.tv_forget);
        ForgetPWDActivity forget = open(ForgetPWDActivity.class, nextStarted(login));
        type(forget, R.id.et_phone, PHONE);
        click(forget, R.id.btn_vcode);
        smsSentTo(PHONE);
        type(forget, R.id.et_num, backend.lastSmsCode(PHONE));
        type(forget, R.id.pwd, "newpass2");
        click(forget, R.id.bt_reregist);
        toastShows("密码重置成功");
        // A reset returns to the login screen, where only the new password is then used.
        assertStarts(UserLogin.class, forget);
        assertEquals(MainActivity.class.getName(), loginThroughScreens(PHONE, "newpass2").getComponent().getClassName());
    }

    @Test
    public void j10BackTwiceOnLoginLeavesTheApp() throws Exception {
        UserLogin login = open(UserLogin.class);
        back(login);
        // The first back only shows the quit tip and keeps the activity.
        assertEquals(login.getString(R.string.quit_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        SecurityManager before = System.getSecurityManager();
        // Allows everything but turns System.exit into an exception, so the second back can be
        // observed without ending the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            back(login);
            fail("the app did not exit");
        } catch (SecurityException expected) {
            // The app exits with status 0.
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // The previous manager is restored even on failure, so later tests run with it.
            System.setSecurityManager(before);
        }
        // The activity is finishing as well as exiting.
        assertTrue(login.isFinishing());
    }

    /** An existing phone, a wrong SMS code and an unknown phone are refused; the screen stays. */
    @Test
    public void refusalsShowTheBackendsMessageAndGoNowhere() throws Exception {
        backend.addUser(PHONE, "secret1", "小王");
        RegistActivity regist = open(RegistActivity.class);
        type(regist, R.id.et_phone, PHONE);
        click(regist, R.id.btn_vcode);
        toastShows("手机号已存在");
        // No code was sent to an existing phone.
        assertNull(backend.lastSmsCode(PHONE));

        type(regist, R.id.et_phone, "13700000002");
        click(regist, R.id.btn_vcode);
        smsSentTo("13700000002");
        // Types a code sure to differ from the one sent: 111111 when the sent one is 000000,
        // otherwise 000000.
        type(regist, R.id.et_num, "000000".equals(backend.lastSmsCode("13700000002")) ? "111111" : "000000");
        type(regist, R.id.pwd, "secret1");
        click(regist, R.id.bt_regist);
        toastShows("验证码错误");
        assertNull(shadowOf(regist).getNextStartedActivity());

        ForgetPWDActivity forget = open(ForgetPWDActivity.class);
        type(forget, R.id.et_phone, "13600000003");
        type(forget, R.id.et_num, "123456");
        type(forget, R.id.pwd, "newpass2");
        click(forget, R.id.bt_reregist);
        // Resetting for an unregistered phone is refused even with a code and a valid password
        // typed.
        toastShows("该手机号未注册");
        assertNull(shadowOf(forget).getNextStartedActivity());
    }

    /** A malformed phone, a failed lookup or a down network sends no code and leaves no waiting dialog; a short password registers nobody. */
    @Test
    public void registrationFormChecksStopBeforeSending() throws Exception {
        RegistActivity regist = open(RegistActivity.class);
        // Ten digits fail the phone format check.
        type(regist, R.id.et_phone, "1231234567");
        click(regist, R.id.btn_vcode);
        toastShows("请输入正确的手机号码");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The waiting dialog either never showed or has closed.
        assertTrue(dialog == null || !dialog.isShowing());

        type(regist, R.id.et_phone, PHONE);
        type(regist, R.id.et_num, "123456");
        // Five characters is one short of the six-character minimum.
        type(regist, R.id.pwd, "12345");
        click(regist, R.id.bt_regist);
        toastShows("密码不能少于6位");

        backend.outage(IS_EXIST_PHONE, true);
        click(regist, R.id.btn_vcode);
        // The wait ends once exactly one lookup request arrived and the waiting dialog closed.
        idleUntil("the lookup answered", () -> backend.requests(IS_EXIST_PHONE) == 1 && !ShadowDialog.getLatestDialog().isShowing());
        backend.outage(IS_EXIST_PHONE, null);

        // with the network down no code is asked for and the waiting dialog goes
        ConnectivityManager cm = (ConnectivityManager) regist.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With both mobile and Wi-Fi network info removed, the app sees no network.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        click(regist, R.id.btn_vcode);
        toastShows("当前网络不可用");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Nothing reached the backend: no code and no account for this phone.
        assertNull(backend.lastSmsCode(PHONE));
        assertNull(backend.user(PHONE));
    }

    /** Saving the profile needs a nickname of at most 14, an uploaded head image and a birthday. */
    @Test
    public void profileFormNeedsShortNicknameHeadImageAndBirthday() throws Exception {
        backend.addUser(PHONE, "secret1", "小王");
        loginThroughScreens(PHONE, "secret1");
        UserInfo info = open(UserInfo.class, new Intent().putExtra("phone", PHONE));
        // Fifteen characters, one over the limit of 14.
        type(info, R.id.et_nickname, "一二三四五六七八九十一二三四五");
        click(info, R.id.tv_next);
        toastShows("昵称不能大于14个字符");
        type(info, R.id.et_nickname, "小李");
        click(info, R.id.tv_next);
        // The checks run in order (nickname, head image, birthday), and each toast only appears
        // once the earlier ones pass.
        toastShows("请上传头像");
        uploadHead(info);
        headSavedFor(PHONE);
        click(info, R.id.tv_next);
        toastShows("请选择生日");
        // No attempt got past the checks.
        assertNull(shadowOf(info).getNextStartedActivity());
    }

    /** 保存 in the contact phone page's title bar takes the number back to the profile form. */
    @Test
    public void contactPhoneIsSavedFromTheTitleBar() throws Exception {
        EditPhone edit = open(EditPhone.class);
        type(edit, R.id.et_phone, PHONE);
        click(edit, R.id.textview_title_right);
        // assertStarts returns the started Intent, whose phone extra carries the typed number.
        assertEquals(PHONE, assertStarts(UserInfo.class, edit).getStringExtra("phone"));
    }

    private static void back(Activity activity) {
        // Sends only a back key down event through the activity's key dispatch.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private void headSavedFor(final String mobile) throws Exception {
        idleUntil("the head image saved", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Done when the user record has a non-empty logo and the backend holds an image
                // under that name.
                String logo = backend.user(mobile).getString("logo");
                return !logo.isEmpty() && backend.image(logo) != null;
            }
        });
    }

    private void smsSentTo(final String mobile) throws Exception {
        idleUntil("an SMS code to " + mobile, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls until the backend has recorded a code for this phone.
                return backend.lastSmsCode(mobile) != null;
            }
        });
    }
}
