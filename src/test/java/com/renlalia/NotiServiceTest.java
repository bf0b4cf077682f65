/*
 * Runs NotiService on Robolectric's paused main looper against the Backend, logged in as the
 * customer, and advances virtual time to set off its polls. Seeded notifications and code rates
 * let one test check which notifications are posted, how the hot lists in Globals are filled, and
 * that each notification is shown once.
 */
package com.renlalia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.renlalia.stub.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The notification service polls the office, shows what is new once, and refreshes the hot lists. */
@RunWith(RobolectricTestRunner.class)
public class NotiServiceTest {
    @Test
    public void newNotificationsAreShownOnceAndTheHotListsRefreshed() throws Exception {
        Backend backend = Backend.start();
        backend.reset();
        Session.login(backend, "cust");
        Start.network(true);
        Globals g = Globals.getInstance();
        // With a 30 second interval, the 31 seconds idled later reach the next poll.
        g.setNotiServiceInterval(30);
        // Codes 12 and 34 on period 1 and 123 on period 6 are what the hot lists must read back.
        backend.insert("INSERT INTO coderate (periodunkid, code) VALUES (1, '12'), (1, '34'), (6, '123')");
        // Rows for user 4 and user 0 reach the customer, the user 5 row does not, so two are
        // expected.
        backend.insert("INSERT INTO notifications (userunkid, notititle, notimsg) VALUES (4, 'Result', '2D 45'),"
                + " (0, 'Office', 'Closed tomorrow'), (5, 'Other', 'Not for the customer')");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // as the homes' ConifgNotification starts it
        Robolectric.buildService(NotiService.class).create().startCommand(0, 1);
        // the first poll comes after 10 seconds
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        Wait.until(() -> shadowOf(nm).getAllNotifications().size() == 2);
        // Notification ids follow the notifications rows: 1 is the first inserted, and 4 below is
        // the Top-up row.
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals("Result", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("12,34", g.getD2AHotListString());
        assertEquals(2, g.getD2AHotListCount());
        assertEquals("123", g.getD3HotListString());
        // Both shown notifications are recorded for user 4.
        assertEquals(2, (int) backend.num("SELECT COUNT(*) FROM notidelivered WHERE userunkid = 4"));
        // the next poll, after the interval, has nothing new; a new one is shown alone
        backend.insert("INSERT INTO notifications (userunkid, notititle, notimsg) VALUES (4, 'Top-up', 'Approved')");
        // Only the new Top-up row adds a notification, making three rather than five.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        Wait.until(() -> shadowOf(nm).getAllNotifications().size() == 3);
        assertEquals("Approved", shadowOf(nm).getNotification(4).extras.getString(Notification.EXTRA_TEXT));
    }
}
