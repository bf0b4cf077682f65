package com.renlalia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.robolectric.Robolectric;

/** The 3D keypads a voucher form opens: their keys pressed (by view id) as the user does, their answer given back. */
final class Keys {
    private Keys() {
    }

    /** Clicks `entry`, starts the keypad the form asked for, presses the keys and hands the form the result. */
    @SuppressWarnings("unchecked")
    static Activity press(Activity form, View entry, String... keys) throws Exception {
        entry.performClick();
        Intent opened = Keypad.started(form, Activity.class);
        Activity keypad = Robolectric.buildActivity((Class<Activity>) Class.forName(opened.getComponent().getClassName()),
                opened).setup().get();
        for (String key : keys) {
            keypad.findViewById(keypad.getResources().getIdentifier(key, "id", keypad.getPackageName())).performClick();
        }
        assertTrue("the keypad answered", keypad.isFinishing());
        shadowOf(form).receiveResult(opened, shadowOf(keypad).getResultCode(), shadowOf(keypad).getResultIntent());
        return keypad;
    }
}
