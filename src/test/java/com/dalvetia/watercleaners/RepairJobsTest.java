/*
 * Drives the after-sales screens from end to end under Robolectric. Each test logs in through the
 * UI, opens the repair list from the profile tab, and files or seeds orders against the test
 * backend. It then checks screens, toasts, started intents and the records the backend stored. The
 * helpers chain in a set order: login waits for the bind flag, repairs opens the list, form waits
 * for the type list and for no dialog, saveContact and fileOrder fill the form, and detail reopens
 * the list at the newest order. Replies are awaited by idling the main looper through idleUntil,
 * and the latest toast, dialog and popup are shared between steps, so steps that expect a repeated
 * text reset ShadowToast first.
 */
package com.dalvetia.watercleaners;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalvetia.watercleaners.activity.AddRepairActivity;
import com.dalvetia.watercleaners.activity.AddressActivity;
import com.dalvetia.watercleaners.activity.AppraiseActivity;
import com.dalvetia.watercleaners.activity.ComplainActivity;
import com.dalvetia.watercleaners.activity.MainActivity;
import com.dalvetia.watercleaners.activity.RemarkActivity;
import com.dalvetia.watercleaners.activity.RepairActivity;
import com.dalvetia.watercleaners.activity.RepairDetailActivity;
import com.dalvetia.watercleaners.activity.RepairUserDetailActivity;
import com.dalvetia.watercleaners.activity.ServiceStateActivity;
import com.dalvetia.watercleaners.activity.UserLogin;
import com.dalvetia.watercleaners.adapter.SingleListAdapter;
import com.dalvetia.watercleaners.bean.DeviceBean;
import com.dalvetia.watercleaners.data.DataManager;
import com.dalvetia.watercleaners.data.NativeDateService;
import com.dalvetia.watercleaners.fragment.Fragment3;
import com.dalvetia.watercleaners.fragment.Fragment4;
import com.dalvetia.watercleaners.utils.UserInfoUtil;
import com.dalvetia.watercleaners.widget.DevicePicker;
import com.dalvetia.watercleaners.widget.ScrollerNumberPicker;
import com.dalvetia.watercleaners.widget.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The after-sales and repair jobs (J31-J40), from the logged-in main screen on. */
public class RepairJobsTest extends AppTest {

    /**
     * The login account and the key for every backend lookup here (user, repairIds, deviceIds);
     * login registers it before each test.
     */
    private static final String PHONE = "13800000031";

    // ------------------------------------------------------------------ J31-J40

    @Test
    public void hotlineTapOpensTheDialler() throws Exception {
        MainActivity main = login(true);
        // Board index 3 must yield a Fragment4; its first list is kept so a rebuilt list can later
        // be told apart by identity.
        final Fragment4 after = tab(main, 3, Fragment4.class);
        final ListView first = after.listView;
        // The hotlines arrive after an asynchronous read, so the test waits for exactly three
        // entries rather than asserting at once.
        idleUntil("the hotlines", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return first.getAdapter() != null && first.getAdapter().getCount() == 3;
            }
        });
        // Fragment.class matches any fragment, so this call only switches away and takes whatever
        // fragment tab finds first.
        tab(main, 0, Fragment.class);
        final Fragment4 back = tab(main, 3, Fragment4.class);
        // coming back makes the view again and reads the hotlines again: each number shows once
        idleUntil("the hotlines read again", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return back.listView != first && back.listView.getAdapter() != null;
            }
        });
        // Still 3 rather than 6: reading the numbers a second time replaces the rows instead of
        // appending to them.
        assertEquals(3, back.listView.getAdapter().getCount());
        // The tap must start an ACTION_DIAL intent whose tel: URI holds that row's number.
        after.listView.performItemClick(null, 1, 1);
        // getNextStartedActivity takes the oldest intent from the shadow's queue of started
        // activities.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008005678", dial.getDataString());
    }

    @Test
    public void myOrdersComePageByPage() throws Exception {
        // One order is filed through the form first because it also stores the contact, whose
        // contactId seedOrders reads.
        RepairActivity repairs = repairs(login(true));
        fileOrder(form(repairs), 0);
        // 20 more unrated orders, so the backend holds 21 in all: one full page of 20 plus one.
        seedOrders(20, false);
        // A fresh list screen, so it reads all 21 orders from the first page.
        repairs = open(RepairActivity.class);
        XListView list = (XListView) repairs.findViewById(R.id.repair_repair_lv);
        // rows subtracts the header and footer, so 20 here means exactly one page of data rows.
        rows(list, 20);
        // a page that fails can be asked for again
        backend.outage("/v1.0/repair/list", true);
        // Tapping the footer asks for the next page; a failure must leave the page available to
        // ask for again.
        list.findViewById(R.id.xlistview_footer_content).performClick();
        toastShows("服务暂不可用");
        backend.outage("/v1.0/repair/list", null);
        list.findViewById(R.id.xlistview_footer_content).performClick();
        // The retried second page brings the 21st order.
        rows(list, 21);
        // Position 0 is the header, so position 21 is the last data row.
        assertEquals("待派单", ((TextView) list.getAdapter().getView(21, null, list).findViewById(R.id.item_repair_state_tv)).getText());
        list.findViewById(R.id.xlistview_footer_content).performClick();
        // With no orders left, a third request gives the last-page toast and adds no rows.
        toastShows("已经是最后一页了");
        rows(list, 21);
    }

    @Test
    public void fileATypeThreeOrderWithContactAndMemo() throws Exception {
        MainActivity main = login(true);
        // A second device gives the device picker two rows, so scrolling one row selects this one.
        backend.bindDevice(PHONE, "DWR50000002"); // a second device of the same title
        AddRepairActivity add = form(repairs(main));
        saveContact(add);
        // Type row 2 is sent as typeId 3: the backend receives the row index plus one.
        pickType(add, 2);
        click(add, R.id.addrepair_device_rlayout);
        scroll((ScrollerNumberPicker) popup().getContentView().findViewById(R.id.device), 1);
        confirmPopup();
        click(add, R.id.addrepair_filter_rlayout);
        ListView filters = (ListView) popup().getContentView().findViewById(R.id.dialog_muti_lv);
        // Filter rows 1 and 4 are sent as "2,5", each row index plus one, joined by a comma.
        check(filters, 1);
        check(filters, 4);
        confirmPopup();
        assertEquals("颗粒活性炭滤芯,RO膜滤芯", text(add, R.id.addrepair_filter_tv));
        pickTimes(add);
        click(add, R.id.addrepair_remark_rlayout);
        // peek leaves the intent queued for follow; the request code is kept so returnResult can
        // hand the memo back.
        int toRemark = shadowOf(add).peekNextStartedActivityForResult().requestCode;
        RemarkActivity remark = follow(RemarkActivity.class, add);
        type(remark, R.id.remark_memo_edit, "请周末上门");
        titleRight(remark);
        // The memo screen's result is handed to the form here; until then the form's memo text
        // stays unchanged.
        returnResult(add, toRemark, remark);
        assertEquals("请周末上门", text(add, R.id.addrepair_remark_tv));
        click(add, R.id.addrepair_submit_btn);
        toastShows("提交成功了");

        // The phone has only this one order, so index 0 is it.
        JSONObject order = backend.repair(backend.repairIds(PHONE).get(0));
        assertEquals(3, order.getIntValue("typeId"));
        assertEquals("2,5", order.getString("filterTypeIds"));
        assertEquals("请周末上门", order.getString("memo"));
        // Index 1 is the second bound device, the one the picker was scrolled to.
        assertEquals(backend.deviceIds(PHONE).get(1), order.getString("deviceId"));
        assertEquals(text(add, R.id.addrepair_date_tv), order.getString("orderTime"));
        assertEquals(text(add, R.id.addrepair_endtitme_tv), order.getString("end"));
        assertEquals("西湖路1号", order.getString("contactAddress"));
        // The newest state comes first in states, so index 0 is the state just after filing.
        assertEquals("待派单", order.getJSONArray("states").getJSONObject(0).getString("state"));
        // A successful submit closes the form.
        assertTrue(add.isFinishing());
    }

    @Test
    public void contactIsStoredAndEditedAgain() throws Exception {
        RepairActivity repairs = repairs(login(true));
        saveContact(form(repairs));
        // The contact is kept on the user record; its province and city codes come from the picker
        // row chosen in saveContact.
        JSONObject contact = backend.user(PHONE).getJSONObject("contact");
        assertEquals("张三", contact.getString("contact"));
        assertEquals("33", contact.getString("pid"));
        assertEquals("3301", contact.getString("cid"));

        final AddRepairActivity add = form(repairs);
        // the contact's reply may come after the device list's, which form() waits for
        idleUntil("the stored contact", () -> "张三  13900001111".equals(text(add, R.id.addrepair_namephone_tv)));
        // Reopening the contact screen fills its fields from the stored contact before anything is
        // typed.
        click(add, R.id.addrepair_pserinfo_rlayout);
        final AddressActivity address = follow(AddressActivity.class, add);
        idleUntil("the stored place", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(address, R.id.address_selectplace_tv).startsWith("浙江省 杭州市 ");
            }
        });
        assertEquals("男", text(address, R.id.address_sex_tv));
        // Only the mobile number changes; every other field keeps its stored value.
        type(address, R.id.address_phone_edit, "13900002222");
        ShadowToast.reset(); // the first save's toast shares its text
        titleRight(address);
        toastShows(address.getString(R.string.store_suc));
        assertEquals("13900002222", backend.user(PHONE).getJSONObject("contact").getString("mobile"));
        // The same contactId proves the edit updated the stored contact instead of adding a second
        // one.
        assertEquals(contact.getString("contactId"), backend.user(PHONE).getJSONObject("contact").getString("contactId"));
    }

    @Test
    public void detailShowsTheStatesOfAnOrder() throws Exception {
        RepairActivity repairs = repairs(login(true));
        fileOrder(form(repairs), 0);
        // Moving the order on in the backend gives the detail a second state to show.
        backend.advanceRepair(backend.repairIds(PHONE).get(0), "已派单");
        RepairDetailActivity detail = detail(repairs);
        ListView rows = (ListView) detail.findViewById(R.id.repairdetail_content_lv);
        // Detail rows are "label&value" strings; row 1 holds the current state.
        assertTrue(((String) rows.getAdapter().getItem(1)).startsWith("已派单&"));
        // The type row shows the name of form row 0, the type fileOrder picked.
        assertEquals("类  型 :&安装", rows.getAdapter().getItem(3));
        // A dispatched order offers neither cancel nor rating, so the action button is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.repairdetail_submit_btn).getVisibility());
        rows.performItemClick(null, 1, 1);
        ServiceStateActivity states = follow(ServiceStateActivity.class, detail);
        ListView timeline = (ListView) states.findViewById(R.id.servicestate_state_lv);
        // Two states, newest first: the dispatched one at index 0 and the first state at index 1.
        assertEquals(2, timeline.getAdapter().getCount());
        assertEquals("待派单", ((TextView) timeline.getAdapter().getView(1, null, timeline)
                .findViewById(R.id.item_servicestate_state_tv)).getText());
    }

    @Test
    public void cancelWhileWaitingForDispatch() throws Exception {
        RepairActivity repairs = repairs(login(true));
        fileOrder(form(repairs), 0);
        RepairDetailActivity detail = detail(repairs);
        // An order still waiting for dispatch offers cancelling on the action button.
        assertEquals(detail.getString(R.string.cancel_repair), text(detail, R.id.repairdetail_submit_btn));
        click(detail, R.id.repairdetail_submit_btn);
        // Cancelling goes through a confirm dialog; only its sure button sends the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_sure_tv).performClick();
        toastShows("成功取消了订单");
        assertTrue(detail.isFinishing());
        // The backend's newest state must now be the cancelled one.
        assertEquals("已取消", backend.repair(backend.repairIds(PHONE).get(0)).getJSONArray("states").getJSONObject(0).getString("state"));
    }

    @Test
    public void rateADoneOrderThenComplain() throws Exception {
        RepairActivity repairs = repairs(login(true));
        fileOrder(form(repairs), 0);
        String id = backend.repairIds(PHONE).get(0);
        // Completing the order makes the action button offer a rating instead of cancelling.
        backend.advanceRepair(id, "已完成");
        RepairDetailActivity detail = detail(repairs);
        assertEquals(detail.getString(R.string.go_phraise), text(detail, R.id.repairdetail_submit_btn));
        click(detail, R.id.repairdetail_submit_btn);
        AppraiseActivity rate = follow(AppraiseActivity.class, detail);
        assertEquals("王建国", text(rate, R.id.repairuser_name_tv));
        // Submitting with no stars is refused with a prompt, and nothing is stored.
        click(rate, R.id.appraise_submit_btn);
        toastShows("请进行评价...");
        View stars = rate.findViewById(R.id.appraise_star_rbar);
        // A single ACTION_DOWN one pixel from the bar's right edge sets it near its full value,
        // which is enough for the submit check.
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, stars.getWidth() - 1, 1, 0));
        type(rate, R.id.appraise_content_edit, "准时，专业");
        click(rate, R.id.appraise_submit_btn);
        toastShows("评价成功了");
        assertEquals("已评价", backend.repair(id).getJSONArray("states").getJSONObject(0).getString("state"));

        // J39: the title's complaint, on the same order
        titleRight(detail);
        ComplainActivity complain = follow(ComplainActivity.class, detail);
        // An empty complaint is refused before anything is sent.
        titleRight(complain);
        toastShows("请输入投诉内容");
        type(complain, R.id.complain_content_edit, "师傅迟到了");
        type(complain, R.id.complain_contact_edit, "13900003333");
        titleRight(complain);
        toastShows("提交成功，我们会尽快与你联系！");
        // The order's complaints array holds only this complaint, at index 0.
        JSONObject filed = backend.repair(id).getJSONArray("complaints").getJSONObject(0);
        assertEquals("师傅迟到了", filed.getString("content"));
        assertEquals("13900003333", filed.getString("contact"));
    }

    @Test
    public void technicianRatingsComePageByPageAndTheCardDials() throws Exception {
        RepairActivity repairs = repairs(login(true));
        // The filed order gives the detail a technician and stores the contact that seedOrders
        // needs.
        fileOrder(form(repairs), 0);
        // 21 orders, each rated 5 for technician 37, so the ratings list has one full page of 20
        // plus one.
        seedOrders(21, true);
        RepairDetailActivity detail = detail(repairs);
        detail.findViewById(R.id.repairdetail_userinfo_rlayout).performClick();
        RepairUserDetailActivity user = follow(RepairUserDetailActivity.class, detail);
        XListView list = (XListView) user.findViewById(R.id.repairuserinfo_appraise_lv);
        rows(list, 20);
        // a page that fails can be asked for again
        backend.outage("/v1.0/repair/appriselist/37/2", true);
        list.findViewById(R.id.xlistview_footer_content).performClick();
        // The screen sends its request after a delay, so the looper clock is moved on 1.5 s before
        // the toast is checked.
        shadowOf(Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS); // the screen asks after a pause
        toastShows("服务暂不可用");
        backend.outage("/v1.0/repair/appriselist/37/2", null);
        list.findViewById(R.id.xlistview_footer_content).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS);
        rows(list, 21);
        assertEquals("王建国", text(user, R.id.repairuser_name_tv));
        // The phone icon on the technician card must start the dialler.
        user.findViewById(R.id.repairuser_phone_img).performClick();
        Intent dial = shadowOf(user).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
    }

    // ------------------------------------------------------------------ the form's rules

    @Test
    public void formNeedsContactTypeDeviceFiltersAndTimes() throws Exception {
        AddRepairActivity add = form(repairs(login(true)));
        // On an empty form the contact is checked first.
        click(add, R.id.addrepair_submit_btn);
        toastShows(add.getString(R.string.please_edit_adress));
        // The device picker will not open before a service type is chosen.
        click(add, R.id.addrepair_device_rlayout);
        toastShows("请先选择服务类型");
        saveContact(add);
        click(add, R.id.addrepair_submit_btn);
        toastShows(add.getString(R.string.please_select_service_type));

        pickType(add, 2);
        click(add, R.id.addrepair_submit_btn);
        toastShows(add.getString(R.string.please_select_device));
        click(add, R.id.addrepair_device_rlayout);
        // Confirming without scrolling keeps the picker's first device.
        confirmPopup();
        click(add, R.id.addrepair_submit_btn);
        toastShows(add.getString(R.string.please_select_filter));
        // another device drops the filters chosen for the first
        click(add, R.id.addrepair_filter_rlayout);
        // Filter row 1 is ticked for the first device before another device is chosen.
        check((ListView) popup().getContentView().findViewById(R.id.dialog_muti_lv), 1);
        confirmPopup();
        click(add, R.id.addrepair_device_rlayout);
        confirmPopup();
        // Cleared so the toast checked next can only come from this submit.
        ShadowToast.reset();
        click(add, R.id.addrepair_submit_btn);
        toastShows(add.getString(R.string.please_select_filter));
        // Every attempt above was refused, so no order reached the backend.
        assertTrue(backend.repairIds(PHONE).isEmpty());
    }

    @Test
    public void timeWindowFollowsDateAndStart() throws Exception {
        AddRepairActivity add = form(repairs(login(true)));
        saveContact(add);
        // With type row 0, submit goes straight to the time checks without asking for a device,
        // unlike row 2 in the test above.
        pickType(add, 0);
        // A start time cannot be chosen before a date.
        click(add, R.id.addrepair_starttime_rlayout);
        toastShows(add.getString(R.string.please_select_date));
        click(add, R.id.addrepair_date_rlayout);
        confirmPopup();
        // An end time cannot be chosen before a start.
        click(add, R.id.addrepair_endtime_rlayout);
        toastShows(add.getString(R.string.please_select_start_time));
        ShadowToast.reset();
        click(add, R.id.addrepair_submit_btn);
        toastShows(add.getString(R.string.please_select_start_time));
        click(add, R.id.addrepair_starttime_rlayout);
        confirmPopup();
        click(add, R.id.addrepair_submit_btn);
        toastShows(add.getString(R.string.please_select_end_time));
        click(add, R.id.addrepair_endtime_rlayout);
        confirmPopup();
        // the earliest end is half an hour after the start
        String[] start = text(add, R.id.addrepair_startitme_tv).split(":");
        // A worked case: start 9:30 gives 570 + 30 = 600 minutes and "10:00"; start 9:00 gives 570
        // and "9:30". The hour is not zero-padded.
        int end = Integer.parseInt(start[0]) * 60 + Integer.parseInt(start[1]) + 30;
        assertEquals(end / 60 + ":" + (end % 60 == 0 ? "00" : "30"), text(add, R.id.addrepair_endtitme_tv));
        // a new start clears the end, and a new date both times
        click(add, R.id.addrepair_starttime_rlayout);
        confirmPopup();
        // Picking the start again empties the end.
        assertEquals("", text(add, R.id.addrepair_endtitme_tv));
        ShadowToast.reset();
        click(add, R.id.addrepair_submit_btn);
        toastShows(add.getString(R.string.please_select_end_time));
        click(add, R.id.addrepair_endtime_rlayout);
        confirmPopup();
        click(add, R.id.addrepair_date_rlayout);
        // A new date clears both times, so submit then asks for the start first.
        confirmPopup();
        ShadowToast.reset();
        click(add, R.id.addrepair_submit_btn);
        toastShows(add.getString(R.string.please_select_start_time));
        assertTrue(backend.repairIds(PHONE).isEmpty());
    }

    @Test
    public void noBoundDeviceNoForm() throws Exception {
        // login(false) binds no device, so the stored bind flag is false.
        RepairActivity repairs = repairs(login(false));
        titleRight(repairs);
        toastShows(repairs.getString(R.string.non_device_bind));
        // The form is not started when no device is bound.
        assertNull(shadowOf(repairs).getNextStartedActivity());
    }

    @Test
    public void thePickersKeepTheRowPickedLast() {
        Context app = RuntimeEnvironment.getApplication();
        // A bare ListView, with no activity around it, is enough to drive the adapter.
        ListView types = new ListView(app);
        SingleListAdapter adapter = new SingleListAdapter(app);
        types.setAdapter(adapter);
        adapter.setList(Arrays.asList("上门安装", "维修", "更换滤芯"));
        // Row 2 is ticked on the three-row list before the list is replaced.
        check(types, 2);
        adapter.setList(Arrays.asList("维修"));
        check(types, 0);
        // After the list shrinks to one row and row 0 is ticked, the selection must be 0 rather
        // than the earlier 2.
        assertEquals(0, adapter.getSelectedId());

        // The device picker is inflated straight from its dialog layout, with no dialog shown.
        DevicePicker devices = (DevicePicker) LayoutInflater.from(app).inflate(R.layout.dialog_devicepicker, null).findViewById(R.id.citypicker);
        DeviceBean kitchen = new DeviceBean(), hall = new DeviceBean();
        kitchen.setTitle("厨房");
        hall.setTitle("客厅");
        devices.setList(Arrays.asList(kitchen, hall));
        // Scrolling one row moves the picker from the first device to the second.
        scroll((ScrollerNumberPicker) devices.findViewById(R.id.device), 1);
        assertEquals(hall, devices.getSelectedDevice());
    }

    // ------------------------------------------------------------------ helpers

    /** Logs in through the screens (with or without a bound device) and waits until the main screen has loaded its config and device list. */
    private MainActivity login(final boolean withDevice) throws Exception {
        // Registers the account with the password that loginToMain uses below.
        backend.addUser(PHONE, "secret1", "小王");
        if (withDevice) {
            backend.bindDevice(PHONE, "DWR50000001");
        }
        final MainActivity main = loginToMain(PHONE, "secret1");
        idleUntil("device list read", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The default is the opposite of the expected value, so the wait holds until the
                // flag is written: with a device, the default false reads true only once the
                // stored flag is true.
                return UserInfoUtil.getBoolean(UserInfoUtil.IS_BIND_DEVICE, !withDevice) == withDevice;
            }
        });
        return main;
    }

    private static <T extends Fragment> T tab(MainActivity main, int index, Class<T> type) {
        // Selecting a board button queues a fragment transaction; idling the main looper runs it
        // before the fragments are searched.
        main.boardBtnSelect(index);
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the first attached fragment of the asked type and fails the test if there is
        // none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** J32's way in: the profile tab's after-sales link. */
    private static RepairActivity repairs(MainActivity main) throws Exception {
        // Tab 2 must hold a Fragment3 whose view has the after-sales link.
        tab(main, 2, Fragment3.class).getView().findViewById(R.id.custom_service_tv).performClick();
        return follow(RepairActivity.class, main);
    }

    /** The order form from the list's "+", once its contact and device list are read. */
    private static AddRepairActivity form(RepairActivity repairs) throws Exception {
        // The list's right title control starts the order form.
        titleRight(repairs);
        final AddRepairActivity add = follow(AddRepairActivity.class, repairs);
        idleUntil("the form's contact and devices", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The type list's adapter is set once the form has read its data, and no loading
                // dialog may still be showing.
                return ((ListView) add.findViewById(R.id.addrepair_repairtype_lv)).getAdapter() != null && !dialogShows();
            }
        });
        return add;
    }

    /** J34 from the form: name, sex, 浙江省/杭州市 from the picker, address, mobile; the result goes back to the form. */
    private static void saveContact(AddRepairActivity add) throws Exception {
        click(add, R.id.addrepair_pserinfo_rlayout);
        // The request code is read before follow takes the started screen, so the result can be
        // handed back at the end.
        int toAddress = shadowOf(add).peekNextStartedActivityForResult().requestCode;
        AddressActivity address = follow(AddressActivity.class, add);
        idleUntil("the stored places", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the loading dialog to close, so the stored places are read before any
                // field is filled.
                return !dialogShows();
            }
        });
        // the user's tap on the field (Robolectric reports focus only when told)
        shadowOf(address).setCurrentFocus(address.findViewById(R.id.address_contact_edit));
        type(address, R.id.address_contact_edit, "张三");
        click(address, R.id.address_sex_tv);
        // Confirming the sex popup without scrolling keeps its first choice.
        confirmPopup();
        click(address, R.id.address_selectplace_tv);
        View picker = popup().getContentView();
        // The province column moves down one row; the city column keeps its first row.
        scroll((ScrollerNumberPicker) picker.findViewById(R.id.province), 1);
        confirmPopup();
        type(address, R.id.address_detail_edit, "西湖路1号");
        type(address, R.id.address_phone_edit, "13900001111");
        titleRight(address);
        toastShows(address.getString(R.string.store_suc));
        // Without this, the form would never learn the saved contact.
        returnResult(add, toAddress, address);
    }

    /** Fills type (row of R.array.repair_type), device and the default date and times, and submits. */
    private static void fileOrder(AddRepairActivity add, int typeRow) throws Exception {
        saveContact(add);
        pickType(add, typeRow);
        click(add, R.id.addrepair_device_rlayout);
        confirmPopup();
        // Each picker is confirmed at its default, so the form gets a valid date, start and end.
        pickTimes(add);
        click(add, R.id.addrepair_submit_btn);
        toastShows("提交成功了");
        // Cleared so later toastShows checks cannot match this success toast.
        ShadowToast.reset();
    }

    private static void pickType(AddRepairActivity add, int row) {
        check((ListView) add.findViewById(R.id.addrepair_repairtype_lv), row);
    }

    private static void pickTimes(AddRepairActivity add) {
        // The order matters: the form refuses a start before a date and an end before a start.
        for (int id : new int[] {R.id.addrepair_date_rlayout, R.id.addrepair_starttime_rlayout, R.id.addrepair_endtime_rlayout}) {
            click(add, id);
            confirmPopup();
        }
    }

    /** n orders of type 1 filed with the app's own call, each done and rated 5 when rated. */
    private void seedOrders(int n, boolean rated) throws Exception {
        // Needs a contact already stored for PHONE; without one, the contact lookup finds nothing.
        String contactId = backend.user(PHONE).getJSONObject("contact").getString("contactId");
        for (int i = 0; i < n; i++) {
            Map<String, String> p = new HashMap<String, String>();
            p.put("typeId", "1");
            p.put("contactId", contactId);
            // Dates cycle through days 1 to 28 of one month: i = 27 gives day 28, and i = 28 gives
            // day 1 again.
            p.put("orderTime", "2030-1-" + (i % 28 + 1));
            p.put("start", "09:00");
            p.put("end", "09:30");
            p.put("repairUserId", "37");
            // An empty deviceId, so these orders name no device.
            p.put("deviceId", "");
            call("addRepair", p);
            if (rated) {
                // Index 0 is taken to be the order just added, so each pass completes and rates
                // its own order.
                String id = backend.repairIds(PHONE).get(0);
                backend.advanceRepair(id, "已完成");
                p = new HashMap<String, String>();
                p.put("repairId", id);
                p.put("star", "5");
                p.put("apprise", "好");
                p.put("anonymous", "0");
                // The method name is spelled exactly as the service declares it, since call looks
                // it up by name.
                call("sumbitAppraise", p);
            }
        }
    }

    /** One DataManager call, waiting for its success message. */
    private static void call(String method, Map<String, String> params) throws Exception {
        // A one-slot array lets the anonymous handler store the reply where the waiting code can
        // read it.
        final Message[] reply = new Message[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copied because the looper recycles a message once handleMessage returns, which
                // would clear its fields.
                reply[0] = Message.obtain(msg);
            }
        };
        Object service = DataManager.getService();
        // Looked up by name with a (String, Map, Handler) signature; the first argument is passed
        // as the test's name.
        service.getClass().getMethod(method, String.class, Map.class, Handler.class).invoke(service, "RepairJobsTest", params, handler);
        idleUntil(method, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reply[0] != null;
            }
        });
        // The reply's what must equal the service's success code; on failure the message names the
        // method that failed.
        assertEquals(method, 69905, reply[0].what);
    }

    /** The detail of the newest order, opened from the list. */
    private static RepairDetailActivity detail(RepairActivity repairs) throws Exception {
        // A fresh list screen, so it reads orders that changed after the passed screen loaded.
        repairs = open(RepairActivity.class);
        final XListView list = (XListView) repairs.findViewById(R.id.repair_repair_lv);
        idleUntil("the orders", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // More than 2 positions means at least one data row besides the header and footer.
                return list.getAdapter() != null && list.getAdapter().getCount() > 2 && !dialogShows();
            }
        });
        // Position 1 is the first data row, the newest order.
        list.performItemClick(null, 1, 1);
        final RepairDetailActivity detail = follow(RepairDetailActivity.class, repairs);
        idleUntil("the detail", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ListView) detail.findViewById(R.id.repairdetail_content_lv)).getAdapter() != null;
            }
        });
        return detail;
    }

    /** Waits until the list holds at least n rows besides its header and footer. */
    private static void rows(final XListView list, final int n) throws Exception {
        idleUntil(n + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for at least n rows; the assert below then fails if more than n arrived.
                return list.getAdapter() != null && list.getAdapter().getCount() - 2 >= n && !dialogShows();
            }
        });
        assertEquals(n, list.getAdapter().getCount() - 2);
    }

    /** Hands the child's result back to the screen that started it for a result. */
    private static void returnResult(Activity parent, int requestCode, Activity child) {
        // Passes the child's result code and intent, as set by the child, into the parent's
        // onActivityResult.
        shadowOf(parent).callOnActivityResult(requestCode, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static void titleRight(Activity activity) {
        click(activity, R.id.textview_title_right);
    }

    private static boolean dialogShows() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the most recent dialog is checked; an older dialog that is still showing is not
        // seen.
        return dialog != null && dialog.isShowing();
    }

    private static PopupWindow popup() {
        // The most recent popup window the application created, which is the one the last tap
        // opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void confirmPopup() {
        // Every popup used here shares this sure button, which applies its current choice.
        popup().getContentView().findViewById(R.id.mypopwindow_sure_btn).performClick();
    }

    /** Ticks a row's check box, as the list's own row view does. */
    private static void check(ListView list, int row) {
        ListAdapter adapter = list.getAdapter();
        // A new row view is built with no convertView and its check box clicked, so the selection
        // must be kept by the adapter and not by the view.
        adapter.getView(row, null, list).findViewById(R.id.singleview_single_chbox).performClick();
    }

    /** Drags a picker column up by rows, slowly, so that it settles on the next text. */
    private static void scroll(ScrollerNumberPicker picker, int rows) {
        // The drag is 40 times the display density per row; at density 1.0, one row is 40 px.
        float step = 40 * picker.getResources().getDisplayMetrics().density * rows;
        long t = SystemClock.uptimeMillis();
        // Down at step + 10 and up at 10 drags the column up by exactly step pixels.
        picker.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, step + 10, 0));
        // Two seconds between events keeps the speed low enough that the release causes no fling.
        picker.onTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, 10, 10, 0));
        picker.onTouchEvent(MotionEvent.obtain(t, t + 4000, MotionEvent.ACTION_UP, 10, 10, 0));
    }
}
