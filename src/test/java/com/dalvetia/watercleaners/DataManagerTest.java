/*
 * Checks that DataManager service calls reach the test backend at the expected path and that each
 * reply reaches a main-looper Handler as SUCCESS_DATA, SUCCESS_ERROR or FAILED. The handler copies
 * every message into a list, and reply() idles the app until one is there and takes the oldest.
 * Each service call must therefore be followed by exactly one reply() to keep calls and replies
 * paired.
 */
package com.dalvetia.watercleaners;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalvetia.watercleaners.data.DataManager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** DataManager builds each kind of URL from its annotation and routes the reply to the Handler. */
public class DataManagerTest extends AppTest {

    /**
     * Holds the replies in arrival order. Message.obtain(msg) stores a copy because the looper
     * recycles the original once handleMessage returns.
     */
    private final List<Message> messages = new ArrayList<Message>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(Message.obtain(msg));
        }
    };

    private Message reply() throws Exception {
        idleUntil("a reply at the handler", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !messages.isEmpty();
            }
        });
        // Removing index 0 hands out replies first in, first out, so a later call never sees an
        // earlier reply.
        return messages.remove(0);
    }

    @Test
    public void restValuesBecomePathSegmentsAndDataGoesToTheHandler() throws Exception {
        // The value "37/1" contains a slash; the path asserted below shows it is sent as two path
        // segments rather than escaped.
        DataManager.getService().getAppraiseList("t", Collections.singletonMap("repairUserId", "37/1"), handler);
        Message msg = reply();
        assertEquals(DataManager.SUCCESS_DATA, msg.what);
        // On success the handler receives the data part of the reply as a string, here an empty
        // JSON array.
        assertEquals("[]", msg.obj);
        assertEquals(1, backend.requests("/v1.0/repair/appriselist/37/1"));
    }

    @Test
    public void anErrorEnvelopeAndAnUnreachableBackendHaveTheirOwnMessages() throws Exception {
        DataManager.getService().getRepairInfo("t", Collections.singletonMap("pageindex", "1"), handler);
        Message msg = reply();
        assertEquals(DataManager.SUCCESS_ERROR, msg.what);
        assertEquals("登录已失效，请重新登录", ((com.dalvetia.watercleaners.data.Error) msg.obj).getMsg());

        // The false form of outage is what this test treats as an unreachable backend, so the same
        // request now comes back as FAILED instead of the error envelope.
        backend.outage("/v1.0/repair/list", false);
        DataManager.getService().getRepairInfo("t", Collections.singletonMap("pageindex", "1"), handler);
        assertEquals(DataManager.FAILED, reply().what);
    }
}
