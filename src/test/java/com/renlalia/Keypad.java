package com.renlalia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;

/** The 2D keypads a voucher form opens: typed on as the user does, their result handed back to the form. */
final class Keypad {
    final Activity form;
    final Intent request;
    final frmD2KeypadForAdmin screen;

    private Keypad(Activity form, Intent request) {
        this.form = form;
        this.request = request;
        this.screen = Robolectric.buildActivity(keypadClass(request), request).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends frmD2KeypadForAdmin> keypadClass(Intent request) {
        try {
            return (Class<? extends frmD2KeypadForAdmin>) Class.forName(request.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The keypad the form opened last. */
    static Keypad of(Activity form) {
        return new Keypad(form, Keypad.started(form, frmD2KeypadForAdmin.class));
    }

    /** The last screen of a kind that an activity started (its class or a subclass). */
    static Intent started(Activity from, Class<?> kind) throws AssertionError {
        Intent last = null;
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            try {
                if (kind.isAssignableFrom(Class.forName(i.getComponent().getClassName()))) {
                    last = i;
                }
            } catch (ClassNotFoundException | NullPointerException ignored) {
                // a system screen (Bluetooth enable, ...)
            }
        }
        if (last == null) {
            throw new AssertionError("no " + kind.getSimpleName() + " started");
        }
        return last;
    }

    Keypad code(String code) {
        screen.txtCode.setText(code);
        screen.btnenter.performClick();
        return this;
    }

    Keypad price(String price) {
        screen.txtPrice.setText(price);
        screen.btnenter.performClick();
        return this;
    }

    /** The form receives what the keypad returned. */
    void back() {
        shadowOf(form).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Opens the form's keypad with its Entry button, types a line and gives it to the form. */
    static void line(Activity form, android.view.View entry, String code, String price) {
        entry.performClick();
        Keypad.of(form).code(code).price(price).back();
    }
}
