/*
 * Drives the add-device screens end to end against the local backend, checking both what each
 * screen shows and what the backend stored. Private helpers chain the steps: ownerDetailsOf walks
 * from the main screen through scan, activation check and Wi-Fi link to the owner page, bindAs
 * fills the owner and dealer pages and submits, and scanFilter feeds a filter code to
 * FilterTestActivity and waits for its check dialog. Each screen is opened with follow, so every
 * step also asserts which activity the previous one started. The tests share the backend that
 * AppTest resets before each one.
 */
package com.dalvetia.watercleaners;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dalvetia.watercleaners.activity.BindDeviceActivity;
import com.dalvetia.watercleaners.activity.BindDeviceActivity2;
import com.dalvetia.watercleaners.activity.DeviceScanOkActivity;
import com.dalvetia.watercleaners.activity.FilterTestActivity;
import com.dalvetia.watercleaners.activity.LinkAbleCloudActivity;
import com.dalvetia.watercleaners.activity.LinkFailedActivity;
import com.dalvetia.watercleaners.activity.LinkOkActivity;
import com.dalvetia.watercleaners.activity.MainActivity;
import com.dalvetia.watercleaners.activity.ScanDeviceActivity2;
import com.dalvetia.watercleaners.activity.UserLogin;
import com.dalvetia.watercleaners.utils.MD5Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding a device: scan, Wi-Fi link, owner and dealer details, filter activation; share codes. */
public class AddDeviceJobsTest extends AppTest {

    /**
     * Phone of the user most tests log in as; the owner page is expected to prefill it, and the
     * backend looks up devices and users by it.
     */
    private static final String PHONE = "13800000001";

    /** Logs in a new user through the screens and opens the MainActivity it starts. */
    private MainActivity loggedIn(String phone) throws Exception {
        // Registers the account in the local backend first so the login screen's request finds it;
        // the password must match the one passed to loginToMain.
        backend.addUser(phone, "123456", "小明");
        return loginToMain(phone, "123456");
    }

    /** Hands a decoded filter code to the screen and returns its check dialog once it shows. */
    private static Dialog scanFilter(FilterTestActivity screen, String code) throws Exception {
        // A check dialog left open by an earlier scan is cancelled first, otherwise the wait below
        // could return that older dialog as soon as it is seen showing.
        Dialog open = ShadowDialog.getLatestDialog();
        if (open != null && open.isShowing()) {
            open.findViewById(R.id.button_dialog_logout_cancle).performClick();
        }
        screen.handleDecode(code);
        // A one-element array lets the lambda hand the dialog back, since a captured local must be
        // effectively final.
        final Dialog[] shown = new Dialog[1];
        idleUntil("the check of " + code, () -> {
            shown[0] = ShadowDialog.getLatestDialog();
            // A dialog counts only when it is showing and has the title view, which tells the
            // check dialog apart from other dialogs.
            return shown[0] != null && shown[0].isShowing() && shown[0].findViewById(R.id.textView_dialog_title) != null;
        });
        return shown[0];
    }

    /** From MainActivity's "+" through the scan, first activation and Wi-Fi link of this serial to the owner details. */
    private static BindDeviceActivity ownerDetailsOf(MainActivity main, String sn) throws Exception {
        // The title's right-hand image opens the scanner.
        click(main, R.id.imageview_title_right);
        ScanDeviceActivity2 scan = follow(ScanDeviceActivity2.class, main);
        scan.handleDecode(sn);
        DeviceScanOkActivity ok = follow(DeviceScanOkActivity.class, scan);
        // Next is tapped only after the result page shows 首次激活, the text expected for a serial
        // that has never been activated.
        idleUntil("first activation", () -> "首次激活".equals(text(ok, R.id.tv_device_ok_time)));
        click(ok, R.id.btn_device_ok_next_step);

        LinkAbleCloudActivity wifi = follow(LinkAbleCloudActivity.class, ok);
        // Wi-Fi name and password go into the link page, whose next step leads through
        // LinkOkActivity to the owner page.
        type(wifi, R.id.et_link_ableclund, "HomeWiFi");
        type(wifi, R.id.et_link_ableclund2, "wifi-pass");
        click(wifi, R.id.tv_linkother_next_step);
        LinkOkActivity link = follow(LinkOkActivity.class, wifi);
        return follow(BindDeviceActivity.class, link);
    }

    /** Fills the owner's name and address, goes on (下一步) and binds with the dealer and installer details. */
    private static BindDeviceActivity2 bindAs(BindDeviceActivity owner, String name) throws Exception {
        type(owner, R.id.et_bind_device_user_name, name);
        // The area field opens a popup picker; confirming it unchanged keeps its default
        // selection, so no place has to be chosen.
        click(owner, R.id.et_bind_device_area);
        popupView(R.id.mypopwindow_sure_btn).performClick();
        type(owner, R.id.et_bind_device_towns, "建国门街道");
        type(owner, R.id.et_bind_device_location, "一号楼101");
        // On the owner page this button only moves on to the dealer page; the bind request goes
        // out from the dealer page's button with the same id.
        click(owner, R.id.btn_sure_activation);

        BindDeviceActivity2 dealer = follow(BindDeviceActivity2.class, owner);
        type(dealer, R.id.et_bind_device_sail_name, "李经销");
        type(dealer, R.id.et_bind_device_sail_phone, "13700000001");
        type(dealer, R.id.et_bind_device_install_name, "王安装");
        type(dealer, R.id.et_bind_install_phone, "13900000037");
        click(dealer, R.id.btn_sure_activation);
        // The dealer page is returned so callers can follow the screen it starts after the bind.
        return dealer;
    }

    @Test
    public void addDeviceFromScanThroughFilterActivation() throws Exception {
        BindDeviceActivity owner = ownerDetailsOf(loggedIn(PHONE), "DWR50000001");
        // The owner's phone field fills in after the page opens, so the test waits for it instead
        // of reading it at once.
        idleUntil("owner phone filled", () -> PHONE.equals(text(owner, R.id.et_bind_device_user_phone)));
        // For a user who already has a phone the location field shows while the ll_bind_device_1
        // rows stay hidden; the QQ test checks the opposite case.
        assertTrue(owner.findViewById(R.id.et_bind_device_location).isShown());
        assertFalse(owner.findViewById(R.id.ll_bind_device_1).isShown());
        BindDeviceActivity2 dealer = bindAs(owner, "张三");
        toastShows("设备绑定成功");
        // The backend is reset per test, so the user's first device id is the one just bound.
        String deviceId = backend.deviceIds(PHONE).get(0);
        assertEquals("DWR50000001", backend.device(deviceId).getString("sn"));
        assertEquals("张三", backend.device(deviceId).getJSONObject("customer").getString("userName"));
        // Binding also stores the dealer phone typed on the dealer page as serviceMobile on the
        // user's record.
        assertEquals("13700000001", backend.user(PHONE).getString("serviceMobile"));

        FilterTestActivity filters = follow(FilterTestActivity.class, dealer);
        // filter_state5 is the row for filter position 5: it reads 未绑定 until a filter is activated
        // there, then 已验证.
        idleUntil("RO row unbound", () -> "未绑定".equals(text(filters, R.id.filter_state5)));
        scanFilter(filters, "F05000000001").findViewById(R.id.button_dialog_logout_sure).performClick();
        toastShows("滤芯激活成功");
        assertEquals("已验证", text(filters, R.id.filter_state5));
        click(filters, R.id.btn_filter_ok_next_step);
        MainActivity back = follow(MainActivity.class, filters);
        idleUntil("device listed", () -> ((ListView) back.findViewById(R.id.devicefragment_device_lv)).getAdapter().getCount() > 0);
        // Activation is recorded in the device's filters object under the key "5", matching the
        // row that changed.
        assertTrue(backend.device(deviceId).getJSONObject("filters").containsKey("5"));
    }

    @Test
    public void aQqUserWithoutAPhoneBindsWithANewPhoneAndItsSmsCode() throws Exception {
        backend.addUser(PHONE, "123456", "小明");
        String qq = "qq-openid-0001", mobile = "13900000003";
        // The third-party account of type "3" has as token the MD5 of the openid followed by its
        // first four characters; the iv_qq tap is expected to log in with it.
        backend.addThirdUser("3", qq, MD5Utils.md5(qq + qq.substring(0, 4)), "QQ用户");
        UserLogin login = open(UserLogin.class);
        click(login, R.id.iv_qq);
        // The QQ login starts MainActivity directly, and openMain waits for its config load before
        // the add-device steps.
        BindDeviceActivity owner = ownerDetailsOf(openMain(nextStarted(login)), "DWR50000003");
        idleUntil("the code and password rows", visible(owner, R.id.ll_bind_device_1));
        // A phone that already has an account is refused with 手机号码已存在, and the code and password
        // rows stay gone.
        type(owner, R.id.et_bind_device_user_phone, PHONE);
        toastShows("手机号码已存在");
        assertEquals(View.GONE, owner.findViewById(R.id.ll_bind_device_2).getVisibility());

        type(owner, R.id.et_bind_device_user_phone, mobile);
        idleUntil("the code and password rows", visible(owner, R.id.ll_bind_device_2));
        assertFalse(owner.findViewById(R.id.et_bind_device_sail_name).isShown());
        click(owner, R.id.tv_bind_device_send);
        toastShows("验证码发送成功");
        // After a send the button turns into a 60-second countdown text.
        assertEquals("60秒后重新发送", text(owner, R.id.tv_bind_device_send));
        String code = backend.lastSmsCode(mobile);
        // A code that surely differs from the sent one: if the sent code is 000000, 111111 is
        // typed, otherwise 000000.
        type(owner, R.id.et_bind_device_phone_verify, code.equals("000000") ? "111111" : "000000");
        type(owner, R.id.et_bind_device_passwords, "654321");
        type(owner, R.id.et_bind_device_sure_passwords, "654321");
        bindAs(owner, "赵六");
        toastShows("验证码错误");
        // A wrong code binds nothing and creates no account for the new phone.
        assertNull(backend.user(mobile));

        type(owner, R.id.et_bind_device_phone_verify, code);
        bindAs(owner, "赵六");
        toastShows("设备绑定成功");
        String deviceId = backend.deviceIds(mobile).get(0);
        assertEquals("DWR50000003", backend.device(deviceId).getString("sn"));
        // After the bind the new phone account and the QQ account share one uid.
        assertEquals(backend.thirdUser("3", qq).getString("uid"), backend.user(mobile).getString("uid"));
    }

    @Test
    public void unknownAndBoundSerialsStopWithTheirMessages() throws Exception {
        backend.addUser("13800000002", "123456", "小红");
        // The serial is bound to another user so the second scan meets an already bound device.
        backend.bindDevice("13800000002", "DWR60000001");
        ScanDeviceActivity2 scan = open(ScanDeviceActivity2.class);
        scan.handleDecode("DWR99999999");
        DeviceScanOkActivity unknown = follow(DeviceScanOkActivity.class, scan);
        toastShows("设备不存在");
        // An unknown serial finishes the result page right after its toast.
        assertTrue(unknown.isFinishing());

        scan = open(ScanDeviceActivity2.class);
        scan.handleDecode("DWR60000001");
        DeviceScanOkActivity bound = follow(DeviceScanOkActivity.class, scan);
        // The bound serial's page shows 首次激活时间 followed by a date of four, two and two digits and
        // then anything, instead of 首次激活.
        idleUntil("first activation time", () -> text(bound, R.id.tv_device_ok_time).matches("首次激活时间 \\d{4}-\\d\\d-\\d\\d .*"));
        click(bound, R.id.btn_device_ok_next_step);
        toastShows("设备已被绑定");
        assertTrue(bound.isFinishing());
        // A null next intent means the Next tap on a bound device launched no further screen.
        assertNull(shadowOf(bound).getNextStartedActivity());
    }

    @Test
    public void filterCodesAreCheckedAndOnlyAGenuineFittingRoFilterActivates() throws Exception {
        loggedIn(PHONE);
        String deviceId = backend.bindDevice(PHONE, "DWR50000002");
        FilterTestActivity screen = open(FilterTestActivity.class,
                new Intent().putExtra("acdeviceId", backend.device(deviceId).getString("acdeviceId")));
        idleUntil("RO row unbound", () -> "未绑定".equals(text(screen, R.id.filter_state5)));
        // Position 1 already reads 已验证 on the freshly bound device while position 5 waits for an
        // RO filter.
        assertEquals("已验证", text(screen, R.id.filter_state1));

        // Each refused code gets a dialog whose confirm button cannot be clicked: one judged 伪品,
        // one that is not an RO filter, and one that does not fit the device.
        Dialog check = scanFilter(screen, "F05900000001");
        assertEquals("伪品", text(check, R.id.textView_dialog_title));
        assertFalse(check.findViewById(R.id.button_dialog_logout_sure).isClickable());
        check = scanFilter(screen, "F01000000001");
        assertTrue(text(check, R.id.textView_dialog_content).contains("不是Ro膜滤芯"));
        assertFalse(check.findViewById(R.id.button_dialog_logout_sure).isClickable());
        check = scanFilter(screen, "F06000000001");
        assertTrue(text(check, R.id.textView_dialog_content).contains("不匹配"));
        assertFalse(check.findViewById(R.id.button_dialog_logout_sure).isClickable());
        // The last dialog is cancelled here because the next two codes are handed in directly and
        // answer with toasts, not through scanFilter, which would close it.
        check.findViewById(R.id.button_dialog_logout_cancle).performClick();
        screen.handleDecode("F05000000009");
        toastShows("滤芯编码不存在");
        // A code too short to be a filter code is refused with the app's filter_scan_illegal
        // string.
        screen.handleDecode("F0500");
        toastShows(screen.getString(R.string.filter_scan_illegal));

        check = scanFilter(screen, "F05000000001");
        assertEquals("正品", text(check, R.id.textView_dialog_title));
        check.findViewById(R.id.button_dialog_logout_sure).performClick();
        toastShows("滤芯激活成功");
        assertEquals("已验证", text(screen, R.id.filter_state5));
        assertTrue(backend.device(deviceId).getJSONObject("filters").containsKey("5"));
        // Scanning the same genuine code again shows it as already activated instead of activating
        // it twice.
        check = scanFilter(screen, "F05000000001");
        assertEquals("正品已被激活", text(check, R.id.textView_dialog_title));
        assertTrue(text(check, R.id.textView_dialog_content).contains("已激活"));
    }

    @Test
    public void shareCodeAddsTheSharedDevice() throws Exception {
        String owner = backend.addUser("13800000002", "123456", "小红");
        String deviceId = backend.bindDevice("13800000002", "DWR60000002");
        MainActivity main = loggedIn(PHONE);
        click(main, R.id.imageview_title_right);
        ScanDeviceActivity2 scan = follow(ScanDeviceActivity2.class, main);
        // The share code is JSON with the device title, the owner's nickname, the device's
        // physicalDeviceId as mac and the owner's user id; scanning its text opens the share
        // dialog, not a result page.
        JSONObject code = new JSONObject().put("descr", backend.device(deviceId).getString("title")).put("nickname", "小红")
                .put("mac", backend.device(deviceId).getString("physicalDeviceId")).put("userId", owner);
        scan.handleDecode(code.toString());
        Dialog share = ShadowDialog.getLatestDialog();
        assertEquals("小红", text(share, R.id.tv_shared_name3));
        share.findViewById(R.id.btn_shared_list_up).performClick();
        toastShows("添加成功");
        // The backend then records a share of this device to the scanning user with status 1.
        assertEquals(Integer.valueOf(1), backend.shareStatus(deviceId, PHONE));
    }

    @Test
    public void aCancelledOrFailedLinkLeadsBackToLinkingTheSameDevice() throws Exception {
        // a re-link of a 6-filter device started from its details page
        Intent linking = new Intent(RuntimeEnvironment.getApplication(), LinkOkActivity.class).setAction("FilterListAdapter")
                .putExtra("sn", "DWR60000001").putExtra("sns", "6900000000001").putExtra("isBack", false).putExtra("typeId", 2);
        // each screen is left (and destroyed) before the stand-in's link, which never fails, reports
        ActivityController<LinkOkActivity> c = Robolectric.buildActivity(LinkOkActivity.class, linking).create();
        c.get().cancelLink(); // what 取消 runs (a tap on this unattached screen would hold ButterKnife's debounce)
        // Cancelling starts the Wi-Fi page again for the same device; sameLink checks each extra
        // of the first intent came along.
        sameLink(assertStarts(LinkAbleCloudActivity.class, c.destroy().get()));

        c = Robolectric.buildActivity(LinkOkActivity.class, linking).create();
        c.get().bindFailed(); // the activator's error callback
        // A failed bind opens LinkFailedActivity, whose retry starts the Wi-Fi page with the same
        // extras and finishes the failure page.
        LinkFailedActivity page = follow(LinkFailedActivity.class, c.destroy().get());
        click(page, R.id.tv_link_failed_retry);
        sameLink(assertStarts(LinkAbleCloudActivity.class, page));
        assertTrue(page.isFinishing());
    }

    /**
     * Each extra is read with a default unlike the expected value, so a missing extra fails:
     * isBack defaults to true and typeId to 1.
     */
    private static void sameLink(Intent retry) {
        assertEquals("FilterListAdapter", retry.getAction());
        assertEquals("DWR60000001", retry.getStringExtra("sn"));
        assertEquals("6900000000001", retry.getStringExtra("sns"));
        assertFalse(retry.getBooleanExtra("isBack", true));
        assertEquals(2, retry.getIntExtra("typeId", 1));
    }
}
