package com.renlalia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.renlalia.stub.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (not one of the tests: its name keeps it out of `mvn test`):
 *
 *     mvn -q test -Dtest=StartApp [-Dlogin=cust -Dpassword=1234]
 *
 * starts the backend replacement, runs the launcher (MainActivity, the login) under Robolectric and
 * prints what the screen shows; given a login id and password it logs in and prints each screen
 * that opens, down to the user's home as the backend filled it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Backend.start();
        Start.network(true);
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        show(login);
        String id = System.getProperty("login");
        if (id == null) {
            return;
        }
        ((EditText) login.findViewById(R.id.txtUserID)).setText(id);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(System.getProperty("password", ""));
        login.findViewById(R.id.cmdLogin).performClick();
        TextView message = login.findViewById(R.id.txtMessage);
        Wait.until(() -> login.isFinishing() || message.getText().length() > 0);
        if (!login.isFinishing()) {
            show(login);
            return;
        }
        Activity screen = open(shadowOf(login).getNextStartedActivity());
        if (screen instanceof frmEULA) {
            show(screen);
            System.out.println("(Next)");
            screen.findViewById(R.id.cardNext).performClick();
            screen = open(shadowOf(screen).getNextStartedActivity());
        }
        // the home's period data
        for (int i = 0; i < 50; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        show(screen);
    }

    private static Activity open(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    /** The screen's visible texts, one line a view: its id and what it shows (an empty box: its hint). */
    private static void show(Activity screen) {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        System.out.println("==== " + screen.getClass().getSimpleName());
        print(root);
    }

    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().length() > 0 ? t.getText().toString() : t.getHint() != null ? "[" + t.getHint() + "]" : "";
            String kind = v instanceof EditText ? "box" : v instanceof android.widget.CompoundButton
                    ? (((android.widget.CompoundButton) v).isChecked() ? "on" : "off") : v instanceof android.widget.Button ? "button" : "";
            if (!text.isEmpty() || !kind.isEmpty()) {
                String name = v.getId() == View.NO_ID ? "title" : v.getResources().getResourceEntryName(v.getId());
                System.out.println("  " + name + (kind.isEmpty() ? "" : " (" + kind + ")") + ": " + text.replace("\n", " / "));
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
