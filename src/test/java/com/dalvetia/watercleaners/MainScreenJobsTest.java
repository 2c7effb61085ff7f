/*
 * Robolectric tests of the main screen: the tab bar, the device list and its pull-to-refresh, the
 * dialog for pending shares, removing rows, and the no-network banner. Two users are seeded before
 * each test, and most tests log one of them in through the screens. List checks go through rows(),
 * which forces a fixed-size layout and joins each row's title, model and state texts. rowsAre()
 * polls that until the list equals the expected rows exactly and in order, so one helper covers
 * both waiting and asserting.
 */
package com.dalvetia.watercleaners;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvetia.watercleaners.activity.MainActivity;
import com.dalvetia.watercleaners.activity.ScanDeviceActivity2;
import com.dalvetia.watercleaners.fragment.Fragment1;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: its tabs, my devices (J11), a device shared with me (J12), removing one (J13), the no-network banner (B4). */
public class MainScreenJobsTest extends AppTest {

    /**
     * Both users get password "123456" in seedUsers and are logged in with it.
     */
    private static final String ALICE = "13800000001", BOB = "13800000002";

    @Before
    public void seedUsers() {
        backend.addUser(ALICE, "123456", "alice");
        backend.addUser(BOB, "123456", "bob");
    }

    @Test
    public void eachTabIsChosenByItsButtonAndPlusOpensTheScanner() throws Exception {
        MainActivity main = loginToMain(ALICE, "123456");
        ViewGroup board = (ViewGroup) main.findViewById(R.id.linearlayout_board);
        int[] icons = {R.id.img_main1, R.id.img_main2, R.id.img_main3, R.id.img_main4};
        int[] on = {R.drawable.btn_board1_u, R.drawable.btn_board2_u, R.drawable.btn_board3_u, R.drawable.btn_board4_u};
        int[] off = {R.drawable.btn_board1_d, R.drawable.btn_board2_d, R.drawable.btn_board3_d, R.drawable.btn_board4_d};
        int[] labels = {R.id.tv_main1, R.id.tv_main2, R.id.tv_main3, R.id.tv_main4};
        String[] titles = {"我的设备", "消息", "我", "售后服务"};
        // Visits tab 2, then 1, 3 and 0, so each tab is entered from a different one and the loop
        // ends back on the devices tab.
        for (int tab : new int[] {2, 1, 3, 0}) {
            board.getChildAt(tab).performClick();
            // Runs the main looper's queued work so the page change and the redraw of the icons
            // are done before checking.
            idle();
            assertEquals(tab, main.viewPager.getCurrentItem());
            assertEquals(tab, main.getCurrentIndex());
            assertEquals(titles[tab], text(main, R.id.textview_title));
            for (int i = 0; i < 4; i++) {
                ImageView icon = (ImageView) main.findViewById(icons[i]);
                // Only the chosen tab's icon uses its _u drawable; the other three use their _d
                // drawables.
                assertEquals(i == tab ? on[i] : off[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
                // The chosen label is drawn in #23c0fe and the others in #7E7F80.
                assertEquals(Color.parseColor(i == tab ? "#23c0fe" : "#7E7F80"), ((TextView) main.findViewById(labels[i])).getCurrentTextColor());
            }
            // The title bar's right area is shown only on tab 0, and the plus icon there starts
            // the scanner.
            assertEquals(tab == 0 ? View.VISIBLE : View.INVISIBLE, main.findViewById(R.id.linearlayout_right).getVisibility());
        }
        click(main, R.id.imageview_title_right);
        assertStarts(ScanDeviceActivity2.class, main);
    }

    @Test
    public void myDevicesShowTheirModelAndStateAndPullToRefreshBringsNewOnes() throws Exception {
        MainActivity main = loginToMain(ALICE, "123456");
        // A user with no devices first sees the empty view.
        idleUntil("the empty view", visible(main, R.id.devicefragment_emptyview_tv));

        String own = backend.bindDevice(ALICE, "DWR50000001");
        backend.reportDeviceState(own, 4);
        String waiting = backend.bindDevice(ALICE, "DWR50000002");
        // The -1 state gives the row its state-loading text.
        backend.reportDeviceState(waiting, -1);
        String bobs = backend.bindDevice(BOB, "DWR60000001");
        backend.reportDeviceState(bobs, 3, 21);
        backend.shareDevice(bobs, ALICE, true);
        // A share left pending (false) does not appear in the list.
        backend.shareDevice(backend.bindDevice(BOB, "DWR60000002"), ALICE, false);
        // a model newer than the stored config is listed without one
        backend.bindNewModel(ALICE, "DWR90000001", 9, "新款净水器");
        pullToRefresh(main);
        // Four rows in order: two own devices, the accepted share, and the new model. The new
        // model's model text is empty, which leaves two spaces in its row.
        rowsAre(main, "五级反渗透净水器 DW-R5 满水", "五级反渗透净水器 DW-R5 状态获取中", "六级反渗透净水器 DW-R6 离线", "新款净水器  制水");
        assertEquals(View.GONE, main.findViewById(R.id.devicefragment_emptyview_tv).getVisibility());
    }

    @Test
    public void aPendingShareIsAcceptedOrRefusedAndTheAcceptedOneJoinsTheList() throws Exception {
        String five = backend.bindDevice(BOB, "DWR50000001"), six = backend.bindDevice(BOB, "DWR60000001");
        backend.shareDevice(five, ALICE, false);
        backend.shareDevice(six, ALICE, false);
        // A controller is kept here, unlike loginToMain, so the test can pause and resume the
        // activity.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, loginThroughScreens(ALICE, "123456")).setup();
        MainActivity main = c.get();
        // backing out of the dialog, leaving the app and coming back asks each share once again
        sharedDialogShows("分享设备“五级反渗透净水器”给你").onBackPressed();
        // Pause then resume stands for leaving the app and coming back; the first share must be
        // asked again.
        c.pause().resume();

        final Dialog dialog = sharedDialogShows("分享设备“五级反渗透净水器”给你");
        assertEquals("bob", text(dialog, R.id.tv_shared_dialog_name1));
        // The upper button accepts the five-filter share, and the dialog moves on to the next
        // share.
        dialog.findViewById(R.id.btn_shared_dialog_dialog_up).performClick();
        idleUntil("the next share", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(dialog, R.id.tv_shared_dialog_name2).equals("分享设备“六级反渗透净水器”给你");
            }
        });
        // The lower button refuses the six-filter share and closes the dialog.
        dialog.findViewById(R.id.btn_shared_dialog_dialog_bellow).performClick();
        idleUntil("the dialog closes", gone(dialog));

        // Only the accepted device joins the list. The backend then holds status 1 for it and 2
        // for the refused one.
        rowsAre(main, "五级反渗透净水器 DW-R5 制水");
        assertEquals(Integer.valueOf(1), backend.shareStatus(five, ALICE));
        assertEquals(Integer.valueOf(2), backend.shareStatus(six, ALICE));
    }

    @Test
    public void removingMyDeviceUnbindsItAndRemovingASharedOneDropsTheShare() throws Exception {
        String mine = backend.bindDevice(ALICE, "DWR50000001"), bobs = backend.bindDevice(BOB, "DWR60000001");
        backend.shareDevice(bobs, ALICE, true);
        MainActivity main = loginToMain(ALICE, "123456");
        rowsAre(main, "五级反渗透净水器 DW-R5 制水", "六级反渗透净水器 DW-R6 制水");

        // Removing a device the user owns unbinds it: the backend forgets the device and the
        // user's id list is empty.
        deleteRow(main, 0);
        toastShows("解绑成功");
        rowsAre(main, "六级反渗透净水器 DW-R6 制水");
        assertEquals(Arrays.asList(), backend.deviceIds(ALICE));
        assertNull(backend.device(mine));

        // Removing the shared device deletes only the share record, and a different toast shows.
        deleteRow(main, 0);
        toastShows("删除成功了");
        rowsAre(main);
        assertNull(backend.shareStatus(bobs, ALICE));
        assertEquals(View.VISIBLE, main.findViewById(R.id.devicefragment_emptyview_tv).getVisibility());
    }

    @Test
    public void theSwipeListDropsTheDeviceItUnbinds() throws Exception {
        String first = backend.bindDevice(ALICE, "DWR50000001");
        backend.bindDevice(ALICE, "DWR60000001");
        MainActivity main = loginToMain(ALICE, "123456");
        // A separate Fragment1 is attached to the content view so that its deleteDevice can be
        // called directly, without the swipe menu.
        final Fragment1 list = new Fragment1();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        // The new fragment loads its own list; both bound devices must be there before the
        // deletion.
        idleUntil("two rows", () -> list.listview.getAdapter().getCount() == 2);

        // deleteDevice takes the adapter position and needs no confirmation dialog.
        list.deleteDevice(0);
        toastShows("解绑成功");
        assertNull(backend.device(first));
        assertEquals(1, list.listview.getAdapter().getCount());
    }

    @Test
    public void theNoNetworkBannerFollowsTheConnectionAndOpensTheSettings() throws Exception {
        MainActivity main = loginToMain(ALICE, "123456");
        View banner = main.findViewById(R.id.layout_dialog_popup_network_status);
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets the shadow's active flag and then sends the connectivity broadcast, which makes the
        // activity read the network state again.
        shadowOf(cm).setDefaultNetworkActive(false);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleUntil("the banner shows", visible(main, R.id.layout_dialog_popup_network_status));
        assertFalse(main.isNetworkConnected());

        shadowOf(cm).setDefaultNetworkActive(true);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleUntil("the banner hides", gone(banner));
        assertTrue(main.isNetworkConnected());

        // The banner is clicked while hidden; a click still starts the system settings screen.
        banner.performClick();
        assertEquals(Settings.ACTION_SETTINGS, nextStarted(main).getAction());
    }

    // ---------------------------------------------------------------- helpers

    private static void idle() {
        // Runs every task queued on the main looper without moving the clock, so delayed tasks
        // stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Callable<Boolean> gone(final Object what) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A Dialog counts as gone when it is not showing, any other object must be a View
                // that is GONE; INVISIBLE does not count.
                return what instanceof Dialog ? !((Dialog) what).isShowing() : ((View) what).getVisibility() == View.GONE;
            }
        };
    }

    private static Dialog sharedDialogShows(final String text) throws Exception {
        idleUntil("the share " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // Other dialogs have no tv_shared_dialog_name2, so the view is checked for null
                // before its text is read.
                return d != null && d.isShowing() && d.findViewById(R.id.tv_shared_dialog_name2) != null
                        && text.equals(text(d, R.id.tv_shared_dialog_name2));
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    /** The rows the device list shows, each "title model state", in order; null before the tabs are up. */
    private static List<String> rows(MainActivity main) {
        ListView lv = (ListView) main.findViewById(R.id.devicefragment_device_lv);
        // The list view exists only once the devices tab has been built, and null never equals an
        // expected list.
        if (lv == null) {
            return null;
        }
        // Robolectric does not lay views out by itself, so the list is measured and laid out at
        // 720 by 1280. Only rows that are then laid out as children can be read.
        lv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 720, 1280);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < lv.getChildCount(); i++) {
            View row = lv.getChildAt(i);
            // Header and other children without a title view are skipped, so only device rows are
            // counted.
            if (row.findViewById(R.id.devicelist_title_tv) != null) {
                rows.add(((TextView) row.findViewById(R.id.devicelist_title_tv)).getText() + " "
                        + ((TextView) row.findViewById(R.id.devicelist_model_tv)).getText() + " "
                        + ((TextView) row.findViewById(R.id.devicelist_state_tv)).getText());
            }
        }
        return rows;
    }

    static void rowsAre(final MainActivity main, final String... expected) throws Exception {
        idleUntil("rows " + Arrays.toString(expected), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // List equality means that count, order and text must all match; a null from
                // rows() keeps the wait going.
                return Arrays.asList(expected).equals(rows(main));
            }
        });
    }

    /** Swipes the row open and taps its delete button, then confirms. */
    private static void deleteRow(MainActivity main, int position) throws Exception {
        ListView lv = (ListView) main.findViewById(R.id.devicefragment_device_lv);
        // Child indexes include header views, so the header count is added. The row must be one of
        // the laid-out children.
        ViewGroup row = (ViewGroup) lv.getChildAt(position + lv.getHeaderViewsCount());
        // The row's last child is taken as its swipe menu, and its first child as the delete
        // button.
        ViewGroup menu = (ViewGroup) row.getChildAt(row.getChildCount() - 1);
        menu.getChildAt(0).performClick();
        // The click opens a confirmation whose message is checked before confirming.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定解除链接吗？", text(confirm, R.id.mydialog_message));
        confirm.findViewById(R.id.mydialog_sure_tv).performClick();
    }

    /** Drags the list down past its header and lets go; the list reloads half a second later. */
    private static void pullToRefresh(MainActivity main) {
        ListView lv = (ListView) main.findViewById(R.id.devicefragment_device_lv);
        long t = SystemClock.uptimeMillis();
        // All events share one timestamp. The pointer goes down at y = 10, moves in ten steps of
        // 60 up to 600, then lifts there.
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 600; y += 60) {
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
        // idleFor moves the clock 500 ms forward, so the delayed reload runs before the caller
        // checks the rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
