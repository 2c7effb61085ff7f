/*
 * Robolectric tests that drive the device screens reached from the main list: details with polled
 * state, re-linking, the filter detail screens, filter scan verdicts, sharing, the second details
 * screen and the "more" page. Each test seeds the fake backend, logs in through the screens, then
 * moves from screen to screen by taking the intent the current activity started and opening it.
 * Waits are Callables that idleUntil polls until they return true. Details screens built by
 * details() are kept in opened and paused and stopped after each test, so their polling cannot
 * reach into the next test.
 */
package com.dalvetia.watercleaners;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvetia.watercleaners.activity.ChangeFilterActivity;
import com.dalvetia.watercleaners.activity.DeviceDetailsActivity;
import com.dalvetia.watercleaners.activity.DeviceDetailsActivity2;
import com.dalvetia.watercleaners.activity.DeviceDetailsMoreActivity;
import com.dalvetia.watercleaners.activity.DeviceInformationActivity;
import com.dalvetia.watercleaners.activity.FilterDetailsActivity;
import com.dalvetia.watercleaners.activity.FilterDetailsFiveActivity;
import com.dalvetia.watercleaners.activity.LinkAbleCloudActivity;
import com.dalvetia.watercleaners.activity.LinkOkActivity;
import com.dalvetia.watercleaners.activity.MainActivity;
import com.dalvetia.watercleaners.activity.ProtocolonlineshopActivity;
import com.dalvetia.watercleaners.activity.ShareDeviceActivity;
import com.dalvetia.watercleaners.activity.ShareDeviceListActivity;
import com.dalvetia.watercleaners.activity.SharedListActivity;
import com.dalvetia.watercleaners.bean.SharedConfirmList;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Device details, filters, re-linking, the "more" page and sharing (J16-J21, J23). */
public class DeviceJobsTest extends AppTest {

    /**
     * Owner account; login() and most tests seed it with password "secret1".
     */
    private static final String PHONE = "13800000001";
    /**
     * Second account, used as the target of shares and as the user who sees a shared device.
     */
    private static final String FRIEND = "13800000002";

    /** Details screens opened by a test; stopped after it, so their 6 s polls end with it. */
    private final List<ActivityController<DeviceDetailsActivity>> opened = new ArrayList<ActivityController<DeviceDetailsActivity>>();

    @After
    public void stopPolling() {
        // Pausing and then stopping each controller runs the screen's own pause and stop handling,
        // which is where its 6 s poll has to end.
        for (ActivityController<DeviceDetailsActivity> c : opened) {
            c.pause().stop();
        }
    }

    /** Logs the owner in through the screens and opens the main screen, its config load done. */
    private static MainActivity login() throws Exception {
        // Goes through the login screens and not a shortcut, so the app's stored session matches
        // what a real user would have.
        return loginToMain(PHONE, "secret1");
    }

    /** Taps a row (from 1) of the device list and opens the details screen it starts, with its filter rows. */
    private DeviceDetailsActivity details(MainActivity main, final int row) throws Exception {
        // This is the list on the main screen's devices tab; it is looked up once and read again
        // on every poll.
        final ListView devices = (ListView) main.findViewById(R.id.devicefragment_device_lv);
        idleUntil("device rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the adapter holds more than row + 1 items, for example at least 3
                // for row 1, before clicking. Without this wait the click could land before the
                // rows have loaded.
                return devices.getAdapter() != null && devices.getAdapter().getCount() > row + 1;
            }
        });
        // Clicks by adapter position with a null view and id 0. This is enough for the list's item
        // listener to start the details screen.
        devices.performItemClick(null, row, 0);
        // Builds the details activity from the intent the click started. setup() takes it through
        // create, start and resume, so its first load and its poll begin here.
        ActivityController<DeviceDetailsActivity> c = Robolectric.buildActivity(DeviceDetailsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        // Registered at once so stopPolling ends this screen's poll even if an assertion below
        // fails.
        opened.add(c);
        final ListView filters = (ListView) c.get().findViewById(R.id.device_filter_lv);
        idleUntil("filter rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A non-empty filter list is taken as the sign that the screen's data has arrived.
                return filters.getAdapter().getCount() > 0;
            }
        });
        return c.get();
    }

    private static String gif(DeviceDetailsActivity d) {
        // The state picture is drawn as HTML through loadDataWithBaseURL. Tests therefore search
        // the last data string for the gif file name and do not inspect an image.
        return shadowOf((WebView) d.findViewById(R.id.device_state_webView)).getLastLoadDataWithBaseURL().data;
    }

    private static String filterRow(DeviceDetailsActivity d, int row, int id) {
        ListView filters = (ListView) d.findViewById(R.id.device_filter_lv);
        // Builds a fresh row view through getView with no convertView. Any row index can be read
        // this way, whether or not the list has been laid out.
        return text(filters.getAdapter().getView(row, null, filters), id);
    }

    /** Taps a filter row and checks that the implicit intent names a declared screen. */
    private static Intent tapFilter(DeviceDetailsActivity d, int row) {
        ListView filters = (ListView) d.findViewById(R.id.device_filter_lv);
        // Clicking a filter row starts an implicit intent, taken from the activity's started queue
        // just below.
        filters.performItemClick(null, row, 0);
        Intent intent = shadowOf(d).getNextStartedActivity();
        // resolveActivity returns null when no declared activity matches the intent. In that case
        // the real app's start call would fail, so the assertion catches a mismatch between the
        // intent and the manifest.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        return intent;
    }

    private static Dialog dialogShowing() throws Exception {
        idleUntil("a dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The latest dialog may be one closed earlier, so it must be both present and
                // showing.
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    private static Callable<Boolean> finishing(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }

    private static String startedClass(Intent intent) {
        // Intended for explicit intents; an intent with no component makes this call throw.
        return intent.getComponent().getClassName();
    }

    @Test
    public void detailsShowStateTimeAndFilterLifeAndFollowTheDevice() throws Exception {
        backend.addUser(PHONE, "secret1", "小明");
        final String id = backend.bindDevice(PHONE, "DWR50000001");
        backend.fitFilter(id, "F01000000001", 90);
        backend.reportDeviceState(id, 4);
        // Opens the first device row after login; the state and filter values below follow from
        // the seeding just above.
        final DeviceDetailsActivity d = details(login(), 1);

        assertTrue(gif(d).contains("file:///android_asset/manshui.gif"));
        assertTrue(text(d, R.id.devicedetail_state_time_tv).startsWith("状态时间: 20"));
        // This model shows five filter rows, although only the first has been fitted.
        assertEquals(5, ((ListView) d.findViewById(R.id.device_filter_lv)).getAdapter().getCount());
        assertEquals("PP棉滤芯", filterRow(d, 0, R.id.tv_device_details_filter_title));
        assertEquals("50%", filterRow(d, 0, R.id.tv_percentage));
        assertEquals("预计可使用2160时", filterRow(d, 0, R.id.tv_device_details_filter_life));
        // Row 1 has no fitted filter, so it shows the unbound text in place of a life estimate.
        assertEquals("该滤芯未绑定", filterRow(d, 1, R.id.tv_device_details_filter_life));

        // The screen polls: a new report from the device shows without any action.
        backend.reportDeviceState(id, 1);
        // No click or refresh happens between the new report and this wait; only the screen's own
        // poll can bring the change.
        idleUntil("the polled state", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return gif(d).contains("queshui.gif");
            }
        });
        // An online device does not offer re-linking.
        click(d, R.id.device_conncect_btn);
        // A null next-started activity shows that the connect button started nothing for an online
        // device.
        assertNull(shadowOf(d).getNextStartedActivity());
    }

    @Test
    public void offlineDeviceIsLinkedAgainAndTheAppReturnsToMain() throws Exception {
        backend.addUser(PHONE, "secret1", "小明");
        // This overload of reportDeviceState takes a third argument; the details screen then shows
        // the shebeilixian gif checked below.
        backend.reportDeviceState(backend.bindDevice(PHONE, "DWR50000001"), 3, 30);
        DeviceDetailsActivity d = details(login(), 1);
        assertTrue(gif(d).contains("shebeilixian.gif"));

        click(d, R.id.device_conncect_btn);
        // The re-link intent is opened with the Wi-Fi form, and the linking screen it leads to is
        // opened in turn.
        Intent relink = shadowOf(d).getNextStartedActivity();
        LinkAbleCloudActivity wifi = open(LinkAbleCloudActivity.class, relink);
        type(wifi, R.id.et_link_ableclund, "HomeWiFi");
        type(wifi, R.id.et_link_ableclund2, "wifipass");
        click(wifi, R.id.tv_linkother_next_step);
        LinkOkActivity linking = open(LinkOkActivity.class, nextStarted(wifi));
        Intent back = nextStarted(linking);
        assertEquals(MainActivity.class.getName(), startedClass(back));
        // The intent back to the main screen must carry FLAG_ACTIVITY_CLEAR_TOP, which clears the
        // screens stacked above MainActivity. The bit is tested with a mask because other flags
        // may also be set.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The linking screen closes itself once it has started the main screen.
        assertTrue(linking.isFinishing());
    }

    @Test
    public void filterRowsOpenTheScreenOfTheFilterCountWithBuyOrAdd() throws Exception {
        backend.addUser(PHONE, "secret1", "小明");
        backend.bindDevice(PHONE, "DWR50000001");
        // A second, six-filter device becomes list row 2, and only its first filter is fitted.
        backend.fitFilter(backend.bindDevice(PHONE, "DWR60000001"), "F01000000001", 0);
        MainActivity main = login();

        // Five filters, none fitted: the five-filter screen offers adding one.
        FilterDetailsFiveActivity five = open(FilterDetailsFiveActivity.class, tapFilter(details(main, 1), 0));
        // The five-filter screen shows the not-present text, and its button then leads to
        // ChangeFilterActivity.
        assertEquals("滤芯不存在", text(five, R.id.tv_filter_details_percentage));
        click(five, R.id.btn_filter_details_buy);
        assertEquals(ChangeFilterActivity.class.getName(), startedClass(shadowOf(five).getNextStartedActivity()));

        // Six filters, the first fitted: the six-filter screen offers buying one.
        FilterDetailsActivity six = open(FilterDetailsActivity.class, tapFilter(details(main, 2), 0));
        assertEquals("PP棉滤芯", text(six, R.id.tv_filter_details_title));
        assertEquals("剩余100%", text(six, R.id.tv_filter_details_percentage));
        assertEquals("一键购买", text(six, R.id.btn_filter_details_buy));
        click(six, R.id.btn_filter_details_buy);
        assertEquals(ProtocolonlineshopActivity.class.getName(), startedClass(shadowOf(six).getNextStartedActivity()));
    }

    /** Opens ChangeFilterActivity from the scan icon of the details of the first filter of device row 1. */
    private ChangeFilterActivity changeFilterScreen() throws Exception {
        // Opens the details of the first device row, then the detail screen of its first filter.
        FilterDetailsFiveActivity five = open(FilterDetailsFiveActivity.class, tapFilter(details(login(), 1), 0));
        // The title bar's right icon is the scan entry that opens the change-filter screen.
        click(five, R.id.imageview_title_right);
        return open(ChangeFilterActivity.class, shadowOf(five).getNextStartedActivity());
    }

    /** Scans a code and waits for the verdict dialog with this title. */
    private static Dialog scan(ChangeFilterActivity change, String code, final String title) throws Exception {
        // Calls the decode handler directly with the code string, in place of a camera scan.
        change.handleDecode(code);
        idleUntil("verdict " + title, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // The title is read only from a dialog that is showing, so a closed verdict dialog
                // with the same title cannot end the wait early.
                TextView t = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.textView_dialog_title);
                // Exact title match: a wait for "正品" does not end on "正品已被激活".
                return t != null && title.equals(t.getText().toString());
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aDeviceSharedWithMeOffersNoSharingScanningOrBuying() throws Exception {
        backend.addUser(PHONE, "secret1", "小明");
        backend.addUser(FRIEND, "secret2", "小红");
        String id = backend.bindDevice(PHONE, "DWR50000001");
        backend.fitFilter(id, "F01000000001", 0);
        // The true form marks the share as accepted; the pending-share tests use false.
        backend.shareDevice(id, FRIEND, true);
        DeviceDetailsActivity d = details(loginToMain(FRIEND, "secret2"), 1);
        assertEquals("100%", filterRow(d, 0, R.id.tv_percentage));
        // For a device shared with this user, the title's right icon, which opens the share menu
        // elsewhere, is invisible.
        assertEquals(View.INVISIBLE, d.findViewById(R.id.imageview_right_divider).getVisibility());

        FilterDetailsFiveActivity five = open(FilterDetailsFiveActivity.class, tapFilter(d, 0));
        assertEquals("一键购买", text(five, R.id.btn_filter_details_buy));
        // The buy label is still shown, but the button is not clickable and the scan icon is not
        // shown, so the sharer's account cannot act on the filter.
        assertFalse(five.findViewById(R.id.btn_filter_details_buy).isClickable());
        assertFalse(five.findViewById(R.id.imageview_title_right).isShown());
    }

    @Test
    public void scannedFilterChangesAFittedTypeAndActivatesANewOne() throws Exception {
        backend.addUser(PHONE, "secret1", "小明");
        final String id = backend.bindDevice(PHONE, "DWR50000001");
        backend.fitFilter(id, "F01000000001", 100);
        ChangeFilterActivity change = changeFilterScreen();
        // filter_state1 reports the first filter type as fitted before any scan.
        assertEquals("已绑定", text(change, R.id.filter_state1));

        // A genuine code of a type already fitted gets a verdict dialog whose confirm button reads
        // as a change.
        Dialog verdict = scan(change, "F01000000002", "正品");
        assertEquals("更换", text(verdict, R.id.button_dialog_logout_sure));
        verdict.findViewById(R.id.button_dialog_logout_sure).performClick();
        toastShows("更换成功");
        // The backend's filters map, keyed by type number as a string, now holds the scanned code
        // under "1".
        assertEquals("F01000000002", backend.device(id).getJSONObject("filters").getJSONObject("1").getString("code"));
        assertEquals("未绑定", text(change, R.id.filter_state2));

        // A code of type 2, which is not fitted yet, gets a confirm button that activates it.
        verdict = scan(change, "F02000000001", "正品");
        assertEquals("激活", text(verdict, R.id.button_dialog_logout_sure));
        verdict.findViewById(R.id.button_dialog_logout_sure).performClick();
        toastShows("滤芯激活成功");
        // The backend record is polled because the success toast can show before the stored
        // filters hold type 2.
        idleUntil("row 2 fitted", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.device(id).getJSONObject("filters").containsKey("2");
            }
        });
        assertEquals("已绑定", text(change, R.id.filter_state2));
        // a second code of the type just fitted is a change
        assertEquals("更换", text(scan(change, "F02000000002", "正品"), R.id.button_dialog_logout_sure));
    }

    @Test
    public void scanRejectsCounterfeitUsedAndMismatchedFilters() throws Exception {
        backend.addUser(PHONE, "secret1", "小明");
        String id = backend.bindDevice(PHONE, "DWR50000001");
        backend.fitFilter(id, "F01000000001", 0);
        ChangeFilterActivity change = changeFilterScreen();

        // A counterfeit verdict leaves the confirm button unclickable, so it cannot be fitted.
        assertFalse(scan(change, "F02900000001", "伪品").findViewById(R.id.button_dialog_logout_sure).isClickable());
        // Scanning the code already fitted gives the already-activated title.
        scan(change, "F01000000001", "正品已被激活");
        // Type 6 does not fit this five-filter model; the title stays genuine, but the content
        // says they do not match and confirm is disabled.
        Dialog mismatch = scan(change, "F06000000001", "正品");
        assertTrue(text(mismatch, R.id.textView_dialog_content).contains("不匹配"));
        assertFalse(mismatch.findViewById(R.id.button_dialog_logout_sure).isClickable());
        // None of the three scans changed the stored filters; only the one fitted at setup
        // remains.
        assertEquals(1, backend.device(id).getJSONObject("filters").size());
    }

    @Test
    public void deviceIsSharedByAccountOrNickname() throws Exception {
        backend.addUser(PHONE, "secret1", "小明");
        backend.addUser(FRIEND, "secret2", "小红");
        backend.addUser("13800000003", "secret3", "小刚");
        String id = backend.bindDevice(PHONE, "DWR50000001");
        DeviceDetailsActivity d = details(login(), 1);

        // Each pair is an input and the toast expected for it: a phone number, a nickname, and a
        // nickname with no account.
        String[][] shares = {{FRIEND, "分享成功"}, {"小刚", "分享成功"}, {"小强", "该用户不存在"}};
        for (String[] share : shares) {
            // Each round reopens the share menu from the details screen, because the share screen
            // closes after each answer.
            click(d, R.id.imageview_right_divider);
            dialogShowing().findViewById(R.id.ll_dialog_share_menu1).performClick();
            Intent intent = shadowOf(d).getNextStartedActivity();
            assertEquals(ShareDeviceActivity.class.getName(), startedClass(intent));
            ShareDeviceActivity s = open(ShareDeviceActivity.class, intent);
            type(s, R.id.et_share_device_name, share[0]);
            click(s, R.id.btn_share_device_sure);
            // The toast is read only once the share screen is finishing, which happens after the
            // server has answered.
            idleUntil("the share's answer", finishing(s));
            assertEquals(share[1], ShadowToast.getTextOfLatestToast());
        }
        // The two successful shares are stored with status 0; the unknown nickname leaves no
        // record.
        assertEquals(Integer.valueOf(0), backend.shareStatus(id, FRIEND));
        assertEquals(Integer.valueOf(0), backend.shareStatus(id, "13800000003"));
    }

    @Test
    public void shareListShowsWhomAndRevokes() throws Exception {
        backend.addUser(PHONE, "secret1", "小明");
        backend.addUser(FRIEND, "secret2", "小红");
        String id = backend.bindDevice(PHONE, "DWR50000001");
        backend.shareDevice(id, FRIEND, true);
        DeviceDetailsActivity d = details(login(), 1);

        click(d, R.id.imageview_right_divider);
        // The fourth entry of the share menu opens the list of people the device is shared with.
        dialogShowing().findViewById(R.id.ll_dialog_share_menu4).performClick();
        ShareDeviceListActivity list = open(ShareDeviceListActivity.class, shadowOf(d).getNextStartedActivity());
        assertEquals("五级反渗透净水器", text(list, R.id.tv_share_list_title));
        final GridView grid = (GridView) list.findViewById(R.id.gv_share_list);
        idleUntil("the share list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Exactly one entry is expected, the single share seeded above.
                return grid.getAdapter() != null && grid.getAdapter().getCount() == 1;
            }
        });
        View item = grid.getAdapter().getView(0, null, grid);
        assertEquals("小红", text(item, R.id.tv_share_list_name));

        AdapterView.OnItemLongClickListener longClick = grid.getOnItemLongClickListener();
        // The long-click listener is called directly with the built item view, which opens the
        // revoke confirmation.
        longClick.onItemLongClick(grid, item, 0, 0);
        dialogShowing().findViewById(R.id.button_dialog_logout_sure).performClick();
        toastShows("取消分享成功");
        assertEquals(0, grid.getAdapter().getCount());
        // A null status means the share record is gone from the backend.
        assertNull(backend.shareStatus(id, FRIEND));

        // a list the server refuses shows its message
        backend.outage("/v1.0/device/sharelist", true);
        click(d, R.id.imageview_right_divider);
        dialogShowing().findViewById(R.id.ll_dialog_share_menu4).performClick();
        open(ShareDeviceListActivity.class, shadowOf(d).getNextStartedActivity());
        toastShows("服务暂不可用");
    }

    @Test
    public void aPendingShareStaysUntilTheServerTakesTheAnswer() throws Exception {
        backend.addUser(PHONE, "secret1", "小明");
        backend.addUser(FRIEND, "secret2", "小红");
        String id = backend.bindDevice(PHONE, "DWR50000001");
        backend.shareDevice(id, FRIEND, false);
        loginToMain(FRIEND, "secret2");
        SharedConfirmList share = new SharedConfirmList();
        share.setDeviceId(id);
        share.setUserId(backend.user(PHONE).getString("uid"));
        // The screen reads its pending shares from the "shared_list" extra, passed here as a
        // serializable LinkedList with one entry.
        SharedListActivity s = open(SharedListActivity.class, new Intent(RuntimeEnvironment.getApplication(), SharedListActivity.class)
                .putExtra("shared_list", new LinkedList<SharedConfirmList>(Collections.singletonList(share))));

        // With the confirm path out of reach, the answer fails; the screen shows the no-connection
        // text and stays open.
        backend.outage("/v1.0/device/sharedconfirm", false);
        click(s, R.id.btn_shared_activity_bellow);
        toastShows(s.getString(R.string.net_no_connect));
        assertFalse(s.isFinishing());
        // Passing null lifts the outage, so the same button now reaches the server and the page
        // closes.
        backend.outage("/v1.0/device/sharedconfirm", null);
        click(s, R.id.btn_shared_activity_bellow);
        idleUntil("the page to close", finishing(s));
        // The stored status becomes 2, the value the main-screen test also sees for a share
        // answered with the lower dialog button.
        assertEquals(Integer.valueOf(2), backend.shareStatus(id, FRIEND));
    }

    /** The second details screen, opened with the extras it reads, once its wait has ended. */
    private static DeviceDetailsActivity2 details2(String id, int typeId) throws Exception {
        // The screen reads deviceId as an int, so the backend's string id is parsed first.
        DeviceDetailsActivity2 d2 = open(DeviceDetailsActivity2.class, new Intent(RuntimeEnvironment.getApplication(),
                DeviceDetailsActivity2.class).putExtra("deviceId", Integer.parseInt(id)).putExtra("typeId", typeId));
        waitEnds();
        return d2;
    }

    private static void waitEnds() throws Exception {
        idleUntil("the wait to end", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Expects the screen to have shown a wait dialog already; getLatestDialog returns
                // null otherwise and this call would throw.
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
    }

    @Test
    public void secondDetailsScreenEndsItsWaitWhenARequestFails() throws Exception {
        backend.addUser(PHONE, "secret1", "小明");
        String id = backend.bindDevice(PHONE, "DWR50000001");
        login();
        // The settings request fails on the first open. details2 then returning at all shows that
        // the wait dialog still ends.
        backend.outage("/v1.0/common/devicesetting", false);
        DeviceDetailsActivity2 d2 = details2(id, 1);
        backend.outage("/v1.0/common/devicesetting", null);
        // With settings working again, the detail request fails instead. The refresh below must
        // still end its wait, and the backend must have seen the request.
        backend.outage("/v1.0/device/detail/" + id + "/0", false);
        d2.refresh();
        waitEnds();
        assertTrue(backend.requests("/v1.0/device/detail/" + id + "/0") > 0);
    }

    @Test
    public void secondDetailsScreenTakesMoreFiltersThanItListsAndDrawsTheWorkingState() throws Exception {
        backend.addUser(PHONE, "secret1", "小明");
        String id = backend.bindDevice(PHONE, "DWR60000001");
        // Fits one filter of each type, codes F01… to F06…, so the device reports six filters.
        for (int type = 1; type <= 6; type++) {
            backend.fitFilter(id, "F0" + type + "000000001", 0);
        }
        backend.reportDeviceState(id, 0);
        login();
        // the first row of the type table lists five filters, and the device reports six
        DeviceDetailsActivity2 d2 = details2(id, 0);
        // The screen shows only the five rows of its type's table, even though the device reports
        // six.
        assertEquals(5, ((ListView) d2.findViewById(R.id.lv_device_details)).getAdapter().getCount());
        backend.reportDeviceState(id, 3);
        d2.refresh(); // draws state 0, reads state 3
        waitEnds();
        // The second refresh draws the state that the first one read.
        d2.refresh();
        // The state image's background is an AnimationDrawable; two frames is what the state
        // reported above draws.
        assertEquals(2, ((AnimationDrawable) d2.findViewById(R.id.iv_state_device_details).getBackground()).getNumberOfFrames());
    }

    /** Opens the "more" page from the details' title bar; waits until its data has come. */
    private DeviceDetailsMoreActivity more(DeviceDetailsActivity d) throws Exception {
        click(d, R.id.imageview_title_right);
        // peek leaves the intent queued, so the rename test can later take it with
        // getNextStartedActivity and feed this screen's result back.
        final DeviceDetailsMoreActivity more = open(DeviceDetailsMoreActivity.class, shadowOf(d).peekNextStartedActivity());
        idleUntil("the more data", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The filter-push switch turns checked when the data arrives, so this wait needs a
                // device whose push is on at the start.
                return ((CheckBox) more.findViewById(R.id.setting_switch)).isChecked();
            }
        });
        return more;
    }

    @Test
    public void moreRenamesTheDeviceAndSwitchesFilterPush() throws Exception {
        backend.addUser(PHONE, "secret1", "小明");
        final String id = backend.bindDevice(PHONE, "DWR50000001");
        DeviceDetailsActivity d = details(login(), 1);
        DeviceDetailsMoreActivity more = more(d);

        click(more, R.id.setting_switch);
        idleUntil("filter push off", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The backend stores filterPush as the string "0" once the switch is turned off.
                return "0".equals(backend.device(id).getString("filterPush"));
            }
        });

        click(more, R.id.device_modifyname_tv);
        Dialog rename = dialogShowing();
        ((TextView) rename.findViewById(R.id.modify_remark_edittext)).setText("厨房净水器");
        // a rename that gets no answer ends its wait and can be sent again
        backend.outage("/v1.0/device/modify", false);
        rename.findViewById(R.id.modify_remark_surebtn).performClick();
        toastShows("修改失败");
        // After the failed rename the wait dialog is no longer showing, so the same button can
        // send again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        backend.outage("/v1.0/device/modify", null);
        rename.findViewById(R.id.modify_remark_surebtn).performClick();
        toastShows("修改成功");
        assertEquals("厨房净水器", backend.device(id).getString("title"));
        more.finish();
        // Robolectric does not deliver results by itself: the "more" screen's result code and
        // intent are handed to the details screen together with the intent that started it.
        shadowOf(d).receiveResult(shadowOf(d).getNextStartedActivity(), shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());
        // The details title takes the new name from that result.
        assertEquals("厨房净水器", text(d, R.id.textview_title));
    }

    @Test
    public void moreListsTheDeviceMessagesAndUnbindsIt() throws Exception {
        backend.addUser(PHONE, "secret1", "小明");
        String id = backend.bindDevice(PHONE, "DWR50000001");
        backend.pushDeviceMessage(id, "PP棉滤芯即将到期");
        DeviceDetailsMoreActivity more = more(details(login(), 1));

        click(more, R.id.device_information_tv);
        DeviceInformationActivity info = open(DeviceInformationActivity.class, shadowOf(more).getNextStartedActivity());
        ListView messages = (ListView) info.findViewById(R.id.devic_message_listview);
        HeaderViewListAdapter rows = (HeaderViewListAdapter) messages.getAdapter();
        // The wrapped adapter, read without the list's header views, holds two rows after the one
        // pushed message.
        assertEquals(2, rows.getWrappedAdapter().getCount());
        assertEquals("PP棉滤芯即将到期", text(rows.getWrappedAdapter().getView(0, null, messages), R.id.item_message_content_tv));

        click(more, R.id.relieve_tv);
        // Unbinding asks for confirmation; after it the owner has no device ids left.
        dialogShowing().findViewById(R.id.button_dialog_logout_sure).performClick();
        toastShows("设备解绑成功");
        assertTrue(backend.deviceIds(PHONE).isEmpty());
    }
}
