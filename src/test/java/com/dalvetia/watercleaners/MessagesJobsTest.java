package com.dalvetia.watercleaners;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dalvetia.watercleaners.activity.MainActivity;
import com.dalvetia.watercleaners.activity.UserLogin;
import com.dalvetia.watercleaners.bean.MessageBean;
import com.dalvetia.watercleaners.db.DB_Inst;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J24: the messages tab (Fragment2), its pages, its cache and the new-message dot. */
public class MessagesJobsTest extends AppTest {

    private static final String PHONE = "13800000001", NEWS = "/v1.0/message/newslist";

    @Test
    public void messagesTabListsNewestFirstPageByPageAndKeepsThem() throws Exception {
        backend.addUser(PHONE, "123456", "小明");
        for (int i = 1; i <= 25; i++) {
            backend.pushMessage(PHONE, "消息" + i);
        }
        MainActivity main = loginToMain(PHONE, "123456");
        List<String> shown = shows(main, 20);
        assertEquals("消息25", shown.get(0));
        assertEquals("消息6", shown.get(19));

        // load more: tapping the footer appends page 2
        list(main).findViewById(R.id.xlistview_footer_content).performClick();
        assertEquals("消息1", shows(main, 25).get(24));

        // pull to refresh: page 1 again, in place of what was there
        pull(list(main));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("消息25", shows(main, 20).get(0));
        // the cache holds the list once, as last shown
        List<MessageBean> kept = DB_Inst.create(main).dbFindAll(MessageBean.class);
        assertEquals(20, kept.size());
        assertEquals("消息25", kept.get(0).getContent());
    }

    @Test
    public void aFailedPageStopsTheSpinnerAndIsAskedForAgainAndALatePageIsDropped() throws Exception {
        backend.addUser(PHONE, "123456", "小明");
        for (int i = 1; i <= 25; i++) {
            backend.pushMessage(PHONE, "消息" + i);
        }
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, loginThroughScreens(PHONE, "123456")).setup();
        MainActivity main = c.get();
        shows(main, 20);
        backend.outage(NEWS, false);
        pull(list(main));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        final View header = list(main).findViewById(R.id.xlistview_header_container);
        idleUntil("the spinner stops", () -> header.getLayoutParams().height == 0);

        // load more fails, then brings page 2 once the server answers
        loadMoreAnswered(main);
        backend.outage(NEWS, null);
        list(main).findViewById(R.id.xlistview_footer_content).performClick();
        assertEquals("消息1", shows(main, 25).get(24));

        // a page that comes after the screen has gone
        int asked = backend.requests(NEWS);
        list(main).findViewById(R.id.xlistview_footer_content).performClick();
        c.pause().stop().destroy();
        answered(asked + 1);
    }

    @Test
    public void onlyAMessageNewerThanTheKeptOnesLightsTheDotAndChoosingTheTabClearsIt() throws Exception {
        backend.addUser(PHONE, "123456", "小明");
        final MainActivity first = loginToMain(PHONE, "123456");
        idleUntil("the empty text", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return first.findViewById(R.id.fragment_empty_tv).getVisibility() == View.VISIBLE;
            }
        });

        // nothing kept yet: no check, the message is only listed
        backend.pushMessage(PHONE, "旧消息");
        MainActivity main = restart();
        shows(main, 1);
        assertEquals(View.GONE, main.findViewById(R.id.fragment_empty_tv).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.news_new_news).getVisibility());

        // kept, and nothing newer: the check answers 0
        main = restart();
        shows(main, 1);
        assertEquals(View.GONE, main.findViewById(R.id.news_new_news).getVisibility());

        // a newer message: the next start lights the dot, choosing the tab clears it
        Thread.sleep(1000); // message times are whole seconds of the backend's clock
        backend.pushMessage(PHONE, "新消息");
        main = restart();
        assertEquals("新消息", shows(main, 2).get(0));
        assertEquals(View.VISIBLE, main.findViewById(R.id.news_new_news).getVisibility());
        board(main).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.news_new_news).getVisibility());

        // it was kept in that start, so the one after keeps the dot off
        main = restart();
        shows(main, 2);
        assertEquals(View.GONE, main.findViewById(R.id.news_new_news).getVisibility());
    }

    private void loadMoreAnswered(MainActivity main) throws Exception {
        int asked = backend.requests(NEWS);
        list(main).findViewById(R.id.xlistview_footer_content).performClick();
        answered(asked + 1);
    }

    /** Waits until the message pages have had n requests and their replies have been handled. */
    private void answered(final int n) throws Exception {
        idleUntil(n + " page requests", () -> backend.requests(NEWS) >= n);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages tab on the tab bar. */
    private static View board(MainActivity main) {
        return ((ViewGroup) main.findViewById(R.id.linearlayout_board)).getChildAt(1);
    }

    /** The next start: the launcher sees the stored login and goes straight to MainActivity. */
    private MainActivity restart() throws Exception {
        return openMain(nextStarted(open(UserLogin.class)));
    }

    private static ListView list(MainActivity main) {
        return (ListView) main.findViewById(R.id.fragment_message_listview);
    }

    /** Waits until the messages list shows count messages; returns their texts in order. */
    private static List<String> shows(final MainActivity main, final int count) throws Exception {
        final List<String> shown = new ArrayList<String>();
        idleUntil(count + " messages", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shown.clear();
                ListView list = list(main);
                ListAdapter adapter = list == null ? null : list.getAdapter();
                for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                    if (adapter.getItem(i) instanceof MessageBean) {
                        shown.add(((MessageBean) adapter.getItem(i)).getContent());
                    }
                }
                return shown.size() == count;
            }
        });
        return shown;
    }

    /** Drags the list down well past its header and lets go. */
    private static void pull(ListView list) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {10, 600, 600};
        for (int i = 0; i < 3; i++) {
            MotionEvent e = MotionEvent.obtain(t, t, actions[i], 50, ys[i], 0);
            list.onTouchEvent(e);
            e.recycle();
        }
    }
}
