/*
 * Opens MainActivity for a signed-in doctor and checks what it saves from the profile: name,
 * hospital, admin flag and diseases. It also checks the three tab labels, and the unread badge on
 * the third tab when the server holds an unread notice. A profile missing its diseases and
 * certificate images must still be saved to the end, with the tabs built only once. Notification
 * clicks from PushAgent start MessageActivity for chatType "4" and MainActivity otherwise, both as
 * new tasks.
 */
package com.zalrotra.merit.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import com.zalrotra.merit.R;
import com.zalrotra.merit.main.ui.MainActivity;
import com.zalrotra.merit.server.State;
import com.zalrotra.merit.util.SPUtils;
import com.zalrotra.merit.view.MessageActivity;
import com.umeng.message.PushAgent;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Jobs 7 and 8: the main screen with its profile, tabs and unread badge; a notification click. */
public class MainScreenTest extends CoreTest {

    @Test
    public void mainScreenStoresProfileAndShowsBadge() {
        signIn("13800000001");
        // A notice for account 1 is added before the screen opens, so its first fetch finds
        // something unread.
        State.Notice unread = new State.Notice();
        unread.id = 9001;
        unread.accountId = 1;
        server.state().notices.add(unread);
        MainActivity main = open(MainActivity.class);
        TabWidget tabs = main.findViewById(android.R.id.tabs);
        // Profile saving, tab building and the badge all arrive asynchronously, so the test waits
        // for all three.
        idleUntil(() -> SPUtils.getInteger("accountid", 0) == 1 && tabs.getChildCount() == 3
                && tabs.getChildAt(2).findViewById(R.id.tab_item_round).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, tabs.getChildAt(2).findViewById(R.id.tab_item_round).getVisibility());
        assertEquals("张医生", SPUtils.getString("name", ""));
        assertEquals(11, SPUtils.getInteger("hospitalId", 0));
        assertEquals(1, SPUtils.getInteger("is_admin", 0));
        assertEquals(Arrays.asList("高血压", "冠心病"), SPUtils.getDataList("Diseases"));
        String[] labels = main.getResources().getStringArray(R.array.tab_name);
        for (int i = 0; i < 3; i++) {
            assertEquals(labels[i], ((TextView) tabs.getChildAt(i).findViewById(R.id.tab_item_text)).getText().toString());
        }
    }

    @Test
    public void profileWithoutDiseasesOrCertificatesIsSavedWhole() {
        signIn("13800000001");
        State.Doctor d = server.state().doctor(1);
        // With diseases and certificate images null, saving must not stop partway: diseases are
        // stored as an empty list, the image URL as an empty string, and the account id is still
        // stored.
        d.diseaseList = null;
        d.idCardImgUrl = null;
        d.practiceImgUrl = null;
        d.qualificationImgUrl = null;
        MainActivity main = open(MainActivity.class);
        TabWidget tabs = main.findViewById(android.R.id.tabs);
        idleUntil(() -> SPUtils.getInteger("accountid", 0) == 1 && tabs.getChildCount() > 0);
        assertEquals("the profile is stored to its end", 1, SPUtils.getInteger("accountid", 0));
        assertEquals(Collections.emptyList(), SPUtils.getDataList("Diseases"));
        assertEquals("", SPUtils.getString("qualification_ImgUrl", null));
        assertEquals("the tabs are built once", 3, tabs.getChildCount());
    }

    @Test
    public void notificationClickOpensNoticesOrMain() {
        signIn("13800000001");
        PushAgent push = PushAgent.getInstance(RuntimeEnvironment.getApplication());
        // A click carrying chatType "4" opens the notice screen; it is started from the
        // application, so it needs FLAG_ACTIVITY_NEW_TASK.
        push.deliverNotificationClick(Collections.singletonMap("chatType", "4"));
        Intent notices = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), notices.getComponent().getClassName());
        assertTrue("started from the application", (notices.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        keep(Robolectric.buildActivity(MessageActivity.class, notices).setup());
        // Any other chatType, such as "1", opens the main screen, also as a new task.
        push.deliverNotificationClick(Collections.singletonMap("chatType", "1"));
        Intent other = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), other.getComponent().getClassName());
        assertTrue((other.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
