package com.dalvetia.watercleaners;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalvetia.watercleaners.activity.UserLogin;
import com.dalvetia.watercleaners.data.NativeDateService;
import com.dalvetia.watercleaners.server.LocalBackend;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the local backend, the app's own screens opened as the system would,
 * and waiting on the main looper for replies that the backend sends.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected LocalBackend backend;

    @Before
    public void startBackend() {
        backend = LocalBackend.start();
        backend.reset();
        // The system's part of bindService, which Robolectric leaves out: the manifest's NativeDateService.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, NativeDateService.class),
                new ComponentName(app, NativeDateService.class), Robolectric.setupService(NativeDateService.class).onBind(null));
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void idleUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Waits until the activity starts another one and returns that intent. */
    protected static Intent nextStarted(final Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        idleUntil("a started activity", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /** Waits until a toast with this text shows. */
    protected static void toastShows(final String text) throws Exception {
        idleUntil("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    /**
     * Logs in on the launcher screen as a user would (phone, password, 登录) and returns the
     * screen it goes on to: MainActivity, or UserInfo for a profile not yet completed.
     */
    protected static Intent loginThroughScreens(String mobile, String password) throws Exception {
        UserLogin login = open(UserLogin.class);
        type(login, R.id.et_phone, mobile);
        type(login, R.id.pwd, password);
        click(login, R.id.login);
        return nextStarted(login);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }
}
