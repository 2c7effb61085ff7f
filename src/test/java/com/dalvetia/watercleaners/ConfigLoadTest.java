package com.dalvetia.watercleaners;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.dalvetia.watercleaners.activity.MainActivity;
import com.dalvetia.watercleaners.bean.ProvinceBean;
import com.dalvetia.watercleaners.bean.TownBean;
import com.dalvetia.watercleaners.db.DBUtils;
import com.dalvetia.watercleaners.utils.UserInfoUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** B1, in a JVM of its own as on a phone where the app never ran: the first start loads config and places once. */
public class ConfigLoadTest extends AppTest {

    private static final String CONFIG = "/v1.0/common/config", PLACES = "/v1.0/common/PCT";

    @Test
    public void theFirstStartLoadsConfigAndPlacesRetryingAfterFailuresAndTheNextStartDoesNot() throws Exception {
        backend.addUser("13800000001", "123456", "alice");
        backend.bindDevice("13800000001", "DWR60000001");
        // a reply that lacks one of its lists is a failure, not a load
        Object states = backend.config.remove("repairStates"), towns = backend.places.remove("towns");
        MainActivity main = start();
        Dialog retry = retryDialogShows();
        assertFalse(UserInfoUtil.getConfigSaved() || UserInfoUtil.getPlaceSaved());
        assertNull(main.viewPager.getAdapter());

        backend.config.put("repairStates", states);
        backend.places.put("towns", towns);
        backend.outage(PLACES, true);
        retry.findViewById(R.id.mydialog_sure_tv).performClick();
        assertEquals(retry, retryDialogShows());
        reported("the config stored", UserInfoUtil::getConfigSaved);
        assertNull(main.viewPager.getAdapter());
        // on 重新加载 the config fails while the places load: the first try's config counts no more
        backend.outage(PLACES, null);
        backend.outage(CONFIG, false);
        retry.findViewById(R.id.mydialog_sure_tv).performClick();
        assertEquals(retry, retryDialogShows());
        reported("the places stored", UserInfoUtil::getPlaceSaved);
        assertNull(main.viewPager.getAdapter());

        backend.outage(CONFIG, null);
        retry.findViewById(R.id.mydialog_sure_tv).performClick();
        MainScreenJobsTest.rowsAre(main, "六级反渗透净水器 DW-R6 制水");
        assertEquals(1, UserInfoUtil.getVersion());
        assertEquals(3, DBUtils.getListFromDB("test", ProvinceBean.class).size());
        assertEquals(10, DBUtils.getListFromDB("test", TownBean.class).size());
        int requests = backend.requests(CONFIG);

        MainActivity next = start();
        assertNotNull(next.viewPager.getAdapter());
        MainScreenJobsTest.rowsAre(next, "六级反渗透净水器 DW-R6 制水");
        assertEquals(requests, backend.requests(CONFIG));
    }

    /** Logs in and opens the main screen it starts, without waiting for the config load that this test steers. */
    private static MainActivity start() throws Exception {
        Intent started = loginThroughScreens("13800000001", "123456");
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        return open(MainActivity.class, started);
    }

    /** Waits until a save has set its flag, and for the report that its thread sends right after. */
    private static void reported(String what, Callable<Boolean> saved) throws Exception {
        idleUntil(what, saved);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog retryDialogShows() throws Exception {
        idleUntil("the retry dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.mydialog_message) != null
                        && text(d, R.id.mydialog_message).startsWith("初始化信息失败");
            }
        });
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("重新加载", text(d, R.id.mydialog_sure_tv));
        return d;
    }
}
