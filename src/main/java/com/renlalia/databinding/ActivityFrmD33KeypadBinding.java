/*
 * Gives an activity typed access to the keypad layout's views. That layout is a grid of digit and
 * action buttons, a switch and two text fields. The inflate methods inflate the layout and pass
 * its root to bind. bind finds each child by id, stops at the first id it cannot find, and reports
 * it by resource name. Only a complete lookup builds the object.
 */
package com.renlalia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renlalia.R;

/**
 * Each public field is final and set once, and the private constructor means only bind can create
 * one.
 */
public final class ActivityFrmD33KeypadBinding implements ViewBinding {
  /**
   * The root is a LinearLayout here, and bind casts to that type; a root of another type throws a
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The grid is held as the framework GridLayout, not a library variant.
   */
  @NonNull
  public final GridLayout KBLayout;

  @NonNull
  public final Switch KBSwitch;

  /**
   * Every key button is only stored; this class attaches no listeners and does not tie any button
   * to a digit or action.
   */
  @NonNull
  public final Button btn0;

  @NonNull
  public final Button btn00;

  @NonNull
  public final Button btn000;

  @NonNull
  public final Button btn1;

  @NonNull
  public final Button btn2;

  @NonNull
  public final Button btn3;

  @NonNull
  public final Button btn4;

  @NonNull
  public final Button btn5;

  @NonNull
  public final Button btn6;

  @NonNull
  public final Button btn7;

  @NonNull
  public final Button btn8;

  @NonNull
  public final Button btn9;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnback;

  @NonNull
  public final Button btnenter;

  @NonNull
  public final Button btnms;

  /**
   * The two text fields are only held; reading, filling or checking their text is left to the
   * caller.
   */
  @NonNull
  public final EditText txtCode;

  @NonNull
  public final EditText txtPrice;

  /**
   * Private so that every instance comes out of bind with all 20 views found.
   */
  private ActivityFrmD33KeypadBinding(@NonNull LinearLayout rootView, @NonNull GridLayout KBLayout,
      @NonNull Switch KBSwitch, @NonNull Button btn0, @NonNull Button btn00,
      @NonNull Button btn000, @NonNull Button btn1, @NonNull Button btn2, @NonNull Button btn3,
      @NonNull Button btn4, @NonNull Button btn5, @NonNull Button btn6, @NonNull Button btn7,
      @NonNull Button btn8, @NonNull Button btn9, @NonNull Button btnCancel,
      @NonNull Button btnback, @NonNull Button btnenter, @NonNull Button btnms,
      @NonNull EditText txtCode, @NonNull EditText txtPrice) {
    this.rootView = rootView;
    this.KBLayout = KBLayout;
    this.KBSwitch = KBSwitch;
    this.btn0 = btn0;
    this.btn00 = btn00;
    this.btn000 = btn000;
    this.btn1 = btn1;
    this.btn2 = btn2;
    this.btn3 = btn3;
    this.btn4 = btn4;
    this.btn5 = btn5;
    this.btn6 = btn6;
    this.btn7 = btn7;
    this.btn8 = btn8;
    this.btn9 = btn9;
    this.btnCancel = btnCancel;
    this.btnback = btnback;
    this.btnenter = btnenter;
    this.btnms = btnms;
    this.txtCode = txtCode;
    this.txtPrice = txtPrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFrmD33KeypadBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is neither attached nor given layout params by a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFrmD33KeypadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false so the inflater returns the layout root itself, the view
    // that bind must search.
    View root = inflater.inflate(R.layout.activity_frm_d33_keypad, parent, false);
    // A true attachToParent with a null parent throws at addView, because parent is used without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFrmD33KeypadBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // id always holds the view currently being looked up, so a break reports exactly that one.
    // Lookups run from KBLayout down to txtPrice, and only the first missing id is named.
    missingId: {
      id = R.id.KBLayout;
      GridLayout KBLayout = ViewBindings.findChildViewById(rootView, id);
      if (KBLayout == null) {
        break missingId;
      }

      id = R.id.KBSwitch;
      Switch KBSwitch = ViewBindings.findChildViewById(rootView, id);
      if (KBSwitch == null) {
        break missingId;
      }

      id = R.id.btn0;
      Button btn0 = ViewBindings.findChildViewById(rootView, id);
      if (btn0 == null) {
        break missingId;
      }

      id = R.id.btn00;
      Button btn00 = ViewBindings.findChildViewById(rootView, id);
      if (btn00 == null) {
        break missingId;
      }

      id = R.id.btn000;
      Button btn000 = ViewBindings.findChildViewById(rootView, id);
      if (btn000 == null) {
        break missingId;
      }

      id = R.id.btn1;
      Button btn1 = ViewBindings.findChildViewById(rootView, id);
      if (btn1 == null) {
        break missingId;
      }

      id = R.id.btn2;
      Button btn2 = ViewBindings.findChildViewById(rootView, id);
      if (btn2 == null) {
        break missingId;
      }

      id = R.id.btn3;
      Button btn3 = ViewBindings.findChildViewById(rootView, id);
      if (btn3 == null) {
        break missingId;
      }

      id = R.id.btn4;
      Button btn4 = ViewBindings.findChildViewById(rootView, id);
      if (btn4 == null) {
        break missingId;
      }

      id = R.id.btn5;
      Button btn5 = ViewBindings.findChildViewById(rootView, id);
      if (btn5 == null) {
        break missingId;
      }

      id = R.id.btn6;
      Button btn6 = ViewBindings.findChildViewById(rootView, id);
      if (btn6 == null) {
        break missingId;
      }

      id = R.id.btn7;
      Button btn7 = ViewBindings.findChildViewById(rootView, id);
      if (btn7 == null) {
        break missingId;
      }

      id = R.id.btn8;
      Button btn8 = ViewBindings.findChildViewById(rootView, id);
      if (btn8 == null) {
        break missingId;
      }

      id = R.id.btn9;
      Button btn9 = ViewBindings.findChildViewById(rootView, id);
      if (btn9 == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnback;
      Button btnback = ViewBindings.findChildViewById(rootView, id);
      if (btnback == null) {
        break missingId;
      }

      id = R.id.btnenter;
      Button btnenter = ViewBindings.findChildViewById(rootView, id);
      if (btnenter == null) {
        break missingId;
      }

      id = R.id.btnms;
      Button btnms = ViewBindings.findChildViewById(rootView, id);
      if (btnms == null) {
        break missingId;
      }

      id = R.id.txtCode;
      EditText txtCode = ViewBindings.findChildViewById(rootView, id);
      if (txtCode == null) {
        break missingId;
      }

      id = R.id.txtPrice;
      EditText txtPrice = ViewBindings.findChildViewById(rootView, id);
      if (txtPrice == null) {
        break missingId;
      }

      // Reached only if no lookup broke out, so every argument is non-null.
      return new ActivityFrmD33KeypadBinding((LinearLayout) rootView, KBLayout, KBSwitch, btn0,
          btn00, btn000, btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9, btnCancel, btnback,
          btnenter, btnms, txtCode, txtPrice);
    }
    // Turns the int id into its resource name, so the exception message shows which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
