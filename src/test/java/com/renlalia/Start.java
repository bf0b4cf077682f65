package com.renlalia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** Logs in through the login screen (MainActivity) as a user does, and follows the screens it opens. */
final class Start {
    private Start() {
    }

    /**
     * The device's network: Wi-Fi connected, or nothing connected. (Robolectric's own networks have no type
     * name, which General.checkInternetConnection reads.)
     */
    static void network(boolean connected) throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            boolean on = connected && type == ConnectivityManager.TYPE_WIFI;
            NetworkInfo info = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, on ? NetworkInfo.State.CONNECTED
                    : NetworkInfo.State.DISCONNECTED);
            ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
            shadowOf(cm).setNetworkInfo(type, info);
        }
    }

    /** The login screen after a login with the seeded password: its next started activity is the screen it opened. */
    static MainActivity login(String loginid, String password) throws Exception {
        network(true);
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.txtUserID)).setText(loginid);
        ((EditText) screen.findViewById(R.id.txtPassword)).setText(password);
        screen.findViewById(R.id.cmdLogin).performClick();
        TextView message = screen.findViewById(R.id.txtMessage);
        Wait.until(() -> screen.isFinishing() || message.getText().length() > 0);
        return screen;
    }

    /** Logs in and starts the screen the login opened, as Android would. */
    static <T extends Activity> T home(String loginid, Class<T> home) throws Exception {
        Intent next = shadowOf(login(loginid, "1234")).getNextStartedActivity();
        if (next.getComponent().getClassName().equals(frmEULA.class.getName())) {
            frmEULA eula = Robolectric.buildActivity(frmEULA.class, next).setup().get();
            eula.findViewById(R.id.cardNext).performClick();
            next = shadowOf(eula).getNextStartedActivity();
        }
        return Robolectric.buildActivity(home, next).setup().get();
    }

    /** Page i of a home's period pager, laid out (the pager shows it). */
    static View page(ViewPager2 pager, int i) {
        pager.setCurrentItem(i, false);
        pager.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1000, 2000);
        return ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(i).itemView;
    }
}
