package com.dalvetia.watercleaners;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalvetia.watercleaners.activity.MainActivity;
import com.dalvetia.watercleaners.activity.UserLogin;
import com.dalvetia.watercleaners.data.NativeDateService;
import com.dalvetia.watercleaners.data.VolleyTool;
import com.dalvetia.watercleaners.server.LocalBackend;
import com.dalvetia.watercleaners.utils.UserInfoUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
        // The scan screens play R.raw.beep: the media player is told what it holds.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo();
            }
        });
    }

    /** ButterKnife's click debounce is static: let its re-enabling run before the next test. */
    @After
    public void idleMainLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The app's one Volley queue is static too, but Robolectric drops the main looper's pending
     * replies between tests, and Volley holds back each later request to a URL whose reply was
     * never delivered: each test gets a new queue, as a new process would.
     */
    @After
    public void dropRequestQueue() throws Exception {
        Field instance = VolleyTool.class.getDeclaredField("instance");
        instance.setAccessible(true);
        VolleyTool volley = (VolleyTool) instance.get(null);
        if (volley != null) {
            volley.getRequestQueue().stop();
            instance.set(null, null);
        }
    }

    /** Runs the main looper until the condition holds, for at most twenty seconds. */
    protected static void idleUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what + "; last toast: " + ShadowToast.getTextOfLatestToast());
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

    /** Waits until the activity starts the screen of this type and returns that intent. */
    protected static Intent assertStarts(Class<? extends Activity> type, Activity from) throws Exception {
        Intent started = nextStarted(from);
        assertEquals(type.getName(), from.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        return started;
    }

    /** Opens the screen of this type that the activity starts. */
    protected static <T extends Activity> T follow(Class<T> type, Activity from) throws Exception {
        return open(type, assertStarts(type, from));
    }

    /** Picks a picture from the gallery and crops it, as the head image's popup asks. */
    protected static void uploadHead(Activity screen) {
        click(screen, R.id.user_head_icon);
        popupView(R.id.tv_camera_shouji).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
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

    /** Logs in through the screens and opens the MainActivity it starts, its config load done. */
    protected static MainActivity loginToMain(String mobile, String password) throws Exception {
        return openMain(loginThroughScreens(mobile, password));
    }

    /**
     * Opens the MainActivity a screen started and waits until its config load has stored config
     * and places and the main view (its tabs) is built.
     */
    protected static MainActivity openMain(Intent started) throws Exception {
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        final MainActivity main = open(MainActivity.class, started);
        idleUntil("the config load", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserInfoUtil.getConfigSaved() && UserInfoUtil.getPlaceSaved() && main.viewPager.getAdapter() != null;
            }
        });
        return main;
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** A tap as a person makes it: ButterKnife's click debounce is released by the main looper between taps. */
    protected static void click(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(id).performClick();
    }

    /** The text of the TextView with this id in an activity, a dialog or a view. */
    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static Callable<Boolean> visible(final Activity activity, final int id) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(id).getVisibility() == View.VISIBLE;
            }
        };
    }

    /** A view in the popup window that shows last. */
    protected static View popupView(int id) {
        View view = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
        assertNotNull(view);
        return view;
    }
}
