/*
 * Calls Api directly with a Handler that copies every reply message into a list. Tests can then
 * check the arg1 status, the callback name in the data bundle and the parsed obj. They cover a
 * stopped server, an unknown session, and how request bodies are sent.
 */
package com.melberel.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Message;

import com.melberel.project.api.Api;
import com.melberel.project.app.bean.CommonStatus;
import com.melberel.project.app.bean.NewsDetails;
import com.melberel.project.utils.SharedPrefUtils;
import com.melberel.project.utils.UserManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class ApiTest extends AppTest {
    private final List<Message> messages = new ArrayList<>();
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The message is copied with Message.obtain because the looper recycles the original
            // once handleMessage returns.
            messages.add(Message.obtain(msg));
        }
    };

    @Test
    public void aServerThatIsDownGivesOneNetworkErrorMessage() throws Exception {
        server.stop();
        Api.getNews(101, NewsDetails.class, handler, "onApiUpdateNews");
        idleUntil(() -> !messages.isEmpty());
        // Sleeping and draining again would catch a second message, which would make the count 2.
        Thread.sleep(200);
        idleUntil(() -> true);
        assertEquals(1, messages.size());
        // The failure arrives with arg1 -2 and still carries the callback name that was passed in.
        assertEquals(-2, messages.get(0).arg1);
        assertEquals("onApiUpdateNews", messages.get(0).getData().getString("callback"));
    }

    @Test
    public void aSessionTheServerDoesNotKnowEndsTheLogin() throws Exception {
        SharedPrefUtils.setString("login_username", "demo");
        SharedPrefUtils.setString("login_token", "forgotten");
        launch();
        idleUntil(() -> !UserManager.isLogin());
        assertTrue(ShadowToast.showedToast("登录状态已失效，请重新登录"));
    }

    @Test
    public void rawTextIsEncodedAndFormsGoAsGiven() throws Exception {
        loginAs("demo");
        Api.sendComment("101", "1+1=2 & more", CommonStatus.class, handler, "onApiSendComment");
        // The forget body is given as a ready-made form string, with %40 already in it, and is
        // sent as given.
        Api.forget("username=demo&email=DEMO%40example.com", CommonStatus.class, handler, "onApiLoginResult");
        idleUntil(() -> messages.size() == 2);
        assertEquals("1+1=2 & more", server.comments.getJSONObject(0).getString("text"));
        for (Message msg : messages) {
            assertEquals("success", ((CommonStatus) msg.obj).message);
        }
        // Both replies report arg1 1.
        assertTrue(messages.get(0).arg1 == 1 && messages.get(1).arg1 == 1);
    }
}
