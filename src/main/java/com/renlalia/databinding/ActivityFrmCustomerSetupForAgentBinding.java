/*
 * Gives an activity typed access to every view with an id in the customer setup layout, so its
 * code needn't look each one up. A caller uses one of the two inflate methods, or passes bind an
 * already inflated view. bind finds each child view by id in a fixed order and stops at the first
 * one that is absent. It then either builds the object with every reference filled or throws with
 * that view's resource name. Once built, the object only hands out the views it found and does not
 * change them.
 */
package com.renlalia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renlalia.R;

/**
 * Holds one final reference per looked-up view, so callers reach views through fields instead of
 * searching the tree again. Instances come only from bind, because the constructor is private.
 * Each field is therefore non-null by the time any caller sees the object.
 */
public final class ActivityFrmCustomerSetupForAgentBinding implements ViewBinding {
  /**
   * The top-level view of the layout. bind casts it to ConstraintLayout, so binding a view of any
   * other type fails with a ClassCastException rather than a missing-view error.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The two buttons are only held here; this class sets no click listeners, so the activity that
   * owns the binding must wire them itself.
   */
  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnNext;

  /**
   * Container layouts from the layout file, kept so the activity can work with whole groups of
   * views, for example showing or hiding them.
   */
  @NonNull
  public final LinearLayout frmCommandCenter;

  @NonNull
  public final LinearLayout frmEntry;

  /**
   * Image views bound by id; this class only stores them and never changes their drawables or
   * visibility.
   */
  @NonNull
  public final ImageView imgcheck1;

  @NonNull
  public final ImageView imgcheck2;

  @NonNull
  public final ImageView imgcheck22;

  @NonNull
  public final ImageView imgcheck23;

  @NonNull
  public final ImageView imgcheck3;

  @NonNull
  public final ImageView imgcheck4;

  /**
   * Row containers around groups of fields; like every other field they are set once in the
   * constructor and never reassigned.
   */
  @NonNull
  public final LinearLayout layoutAllowD3;

  @NonNull
  public final LinearLayout layoutCreditLimit;

  @NonNull
  public final LinearLayout layoutDebitUser;

  /**
   * Unlike the other containers this header is a ConstraintLayout, and bind types its lookup to
   * match.
   */
  @NonNull
  public final ConstraintLayout layoutHeader;

  @NonNull
  public final LinearLayout layoutPassword;

  /**
   * The scrolling container is held as a ScrollView so callers can call scroll methods without
   * casting.
   */
  @NonNull
  public final ScrollView layoutScroll;

  @NonNull
  public final LinearLayout layoutTitle;

  /**
   * Plain labels, distinct from the EditText fields further down that take input.
   */
  @NonNull
  public final TextView lblCreditLimit;

  @NonNull
  public final TextView lblMinUnit;

  @NonNull
  public final TextView lblPassword;

  @NonNull
  public final TextView lblPhone;

  @NonNull
  public final TextView lblUnit;

  @NonNull
  public final TextView lblUserName;

  @NonNull
  public final TextView lblloginID;

  /**
   * Progress indicators bound by id; this class never changes their state, so any showing or
   * hiding is up to the caller.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ProgressBar progressBar2;

  @NonNull
  public final ProgressBar progressBar22;

  @NonNull
  public final ProgressBar progressBar23;

  @NonNull
  public final ProgressBar progressBar3;

  /**
   * Switches uses the framework Switch class, not a compat or material variant, so callers read
   * state through its isChecked method.
   */
  @NonNull
  public final Switch swD2;

  @NonNull
  public final Switch swD21;

  @NonNull
  public final Switch swD2B;

  @NonNull
  public final Switch swD3;

  @NonNull
  public final Switch swD32;

  @NonNull
  public final Switch swD33;

  @NonNull
  public final Switch swDebitUser;

  @NonNull
  public final Switch swPrintVoucher;

  @NonNull
  public final Switch swSMS;

  /**
   * Input fields; this class reads and writes none of their text, so parsing and checking the
   * entries is left to the caller.
   */
  @NonNull
  public final EditText txtCreditLimit;

  @NonNull
  public final EditText txtLoginID;

  @NonNull
  public final EditText txtMinUnit;

  @NonNull
  public final EditText txtPassword;

  @NonNull
  public final EditText txtPhone;

  /**
   * The one field with a txt prefix that is a TextView, not an EditText, so callers must not treat
   * it as an input field.
   */
  @NonNull
  public final TextView txtTitle;

  @NonNull
  public final EditText txtUnit;

  @NonNull
  public final EditText txtUserName;

  /**
   * Private, so bind is the only path that builds an instance, and bind reaches this call only
   * after every lookup has returned a view.
   */
  private ActivityFrmCustomerSetupForAgentBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnCancel, @NonNull Button btnNext, @NonNull LinearLayout frmCommandCenter,
      @NonNull LinearLayout frmEntry, @NonNull ImageView imgcheck1, @NonNull ImageView imgcheck2,
      @NonNull ImageView imgcheck22, @NonNull ImageView imgcheck23, @NonNull ImageView imgcheck3,
      @NonNull ImageView imgcheck4, @NonNull LinearLayout layoutAllowD3,
      @NonNull LinearLayout layoutCreditLimit, @NonNull LinearLayout layoutDebitUser,
      @NonNull ConstraintLayout layoutHeader, @NonNull LinearLayout layoutPassword,
      @NonNull ScrollView layoutScroll, @NonNull LinearLayout layoutTitle,
      @NonNull TextView lblCreditLimit, @NonNull TextView lblMinUnit,
      @NonNull TextView lblPassword, @NonNull TextView lblPhone, @NonNull TextView lblUnit,
      @NonNull TextView lblUserName, @NonNull TextView lblloginID, @NonNull ProgressBar progressBar,
      @NonNull ProgressBar progressBar2, @NonNull ProgressBar progressBar22,
      @NonNull ProgressBar progressBar23, @NonNull ProgressBar progressBar3, @NonNull Switch swD2,
      @NonNull Switch swD21, @NonNull Switch swD2B, @NonNull Switch swD3, @NonNull Switch swD32,
      @NonNull Switch swD33, @NonNull Switch swDebitUser, @NonNull Switch swPrintVoucher,
      @NonNull Switch swSMS, @NonNull EditText txtCreditLimit, @NonNull EditText txtLoginID,
      @NonNull EditText txtMinUnit, @NonNull EditText txtPassword, @NonNull EditText txtPhone,
      @NonNull TextView txtTitle, @NonNull EditText txtUnit, @NonNull EditText txtUserName) {
    // Plain field stores with no checks; the non-null guarantee comes entirely from the lookups in
    // bind.
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnNext = btnNext;
    this.frmCommandCenter = frmCommandCenter;
    this.frmEntry = frmEntry;
    this.imgcheck1 = imgcheck1;
    this.imgcheck2 = imgcheck2;
    this.imgcheck22 = imgcheck22;
    this.imgcheck23 = imgcheck23;
    this.imgcheck3 = imgcheck3;
    this.imgcheck4 = imgcheck4;
    this.layoutAllowD3 = layoutAllowD3;
    this.layoutCreditLimit = layoutCreditLimit;
    this.layoutDebitUser = layoutDebitUser;
    this.layoutHeader = layoutHeader;
    this.layoutPassword = layoutPassword;
    this.layoutScroll = layoutScroll;
    this.layoutTitle = layoutTitle;
    this.lblCreditLimit = lblCreditLimit;
    this.lblMinUnit = lblMinUnit;
    this.lblPassword = lblPassword;
    this.lblPhone = lblPhone;
    this.lblUnit = lblUnit;
    this.lblUserName = lblUserName;
    this.lblloginID = lblloginID;
    this.progressBar = progressBar;
    this.progressBar2 = progressBar2;
    this.progressBar22 = progressBar22;
    this.progressBar23 = progressBar23;
    this.progressBar3 = progressBar3;
    this.swD2 = swD2;
    this.swD21 = swD21;
    this.swD2B = swD2B;
    this.swD3 = swD3;
    this.swD32 = swD32;
    this.swD33 = swD33;
    this.swDebitUser = swDebitUser;
    this.swPrintVoucher = swPrintVoucher;
    this.swSMS = swSMS;
    this.txtCreditLimit = txtCreditLimit;
    this.txtLoginID = txtLoginID;
    this.txtMinUnit = txtMinUnit;
    this.txtPassword = txtPassword;
    this.txtPhone = txtPhone;
    this.txtTitle = txtTitle;
    this.txtUnit = txtUnit;
    this.txtUserName = txtUserName;
  }

  /**
   * Returns the same root instance each time; this is the view an activity would pass to
   * setContentView.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static ActivityFrmCustomerSetupForAgentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and binds it in one step; a non-null parent is used only to build correct
   * layout params during inflation.
   */
  @NonNull
  public static ActivityFrmCustomerSetupForAgentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed on purpose: if the inflater attached the view itself it would return the
    // parent instead of the layout root, and bind would then search the wrong view.
    View root = inflater.inflate(R.layout.activity_frm_customer_setup_for_agent, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it directly
    // and a null parent would throw.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding after any attach means a missing view still throws even though the root may already
    // sit in the parent.
    return bind(root);
  }

  /**
   * Works on any already inflated view, such as one built by setContentView, as long as it is a
   * ConstraintLayout that holds every id below.
   */
  @NonNull
  public static ActivityFrmCustomerSetupForAgentBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // The labeled block lets each failed lookup jump past the constructor call straight to the
    // error code, with id still holding the view it failed on.
    missingId: {
      // id is set before each lookup so that it always names the view being searched for. If
      // btnCancel and txtPhone were both missing, only btnCancel would be reported, because it is
      // checked first.
      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnNext;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.frmCommandCenter;
      LinearLayout frmCommandCenter = ViewBindings.findChildViewById(rootView, id);
      if (frmCommandCenter == null) {
        break missingId;
      }

      id = R.id.frmEntry;
      LinearLayout frmEntry = ViewBindings.findChildViewById(rootView, id);
      if (frmEntry == null) {
        break missingId;
      }

      id = R.id.imgcheck1;
      ImageView imgcheck1 = ViewBindings.findChildViewById(rootView, id);
      if (imgcheck1 == null) {
        break missingId;
      }

      id = R.id.imgcheck2;
      ImageView imgcheck2 = ViewBindings.findChildViewById(rootView, id);
      if (imgcheck2 == null) {
        break missingId;
      }

      id = R.id.imgcheck22;
      ImageView imgcheck22 = ViewBindings.findChildViewById(rootView, id);
      if (imgcheck22 == null) {
        break missingId;
      }

      id = R.id.imgcheck23;
      ImageView imgcheck23 = ViewBindings.findChildViewById(rootView, id);
      if (imgcheck23 == null) {
        break missingId;
      }

      id = R.id.imgcheck3;
      ImageView imgcheck3 = ViewBindings.findChildViewById(rootView, id);
      if (imgcheck3 == null) {
        break missingId;
      }

      id = R.id.imgcheck4;
      ImageView imgcheck4 = ViewBindings.findChildViewById(rootView, id);
      if (imgcheck4 == null) {
        break missingId;
      }

      id = R.id.layoutAllowD3;
      LinearLayout layoutAllowD3 = ViewBindings.findChildViewById(rootView, id);
      if (layoutAllowD3 == null) {
        break missingId;
      }

      id = R.id.layoutCreditLimit;
      LinearLayout layoutCreditLimit = ViewBindings.findChildViewById(rootView, id);
      if (layoutCreditLimit == null) {
        break missingId;
      }

      id = R.id.layoutDebitUser;
      LinearLayout layoutDebitUser = ViewBindings.findChildViewById(rootView, id);
      if (layoutDebitUser == null) {
        break missingId;
      }

      id = R.id.layoutHeader;
      ConstraintLayout layoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeader == null) {
        break missingId;
      }

      id = R.id.layoutPassword;
      LinearLayout layoutPassword = ViewBindings.findChildViewById(rootView, id);
      if (layoutPassword == null) {
        break missingId;
      }

      id = R.id.layoutScroll;
      ScrollView layoutScroll = ViewBindings.findChildViewById(rootView, id);
      if (layoutScroll == null) {
        break missingId;
      }

      id = R.id.layoutTitle;
      LinearLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.lblCreditLimit;
      TextView lblCreditLimit = ViewBindings.findChildViewById(rootView, id);
      if (lblCreditLimit == null) {
        break missingId;
      }

      id = R.id.lblMinUnit;
      TextView lblMinUnit = ViewBindings.findChildViewById(rootView, id);
      if (lblMinUnit == null) {
        break missingId;
      }

      id = R.id.lblPassword;
      TextView lblPassword = ViewBindings.findChildViewById(rootView, id);
      if (lblPassword == null) {
        break missingId;
      }

      id = R.id.lblPhone;
      TextView lblPhone = ViewBindings.findChildViewById(rootView, id);
      if (lblPhone == null) {
        break missingId;
      }

      id = R.id.lblUnit;
      TextView lblUnit = ViewBindings.findChildViewById(rootView, id);
      if (lblUnit == null) {
        break missingId;
      }

      id = R.id.lblUserName;
      TextView lblUserName = ViewBindings.findChildViewById(rootView, id);
      if (lblUserName == null) {
        break missingId;
      }

      id = R.id.lblloginID;
      TextView lblloginID = ViewBindings.findChildViewById(rootView, id);
      if (lblloginID == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progressBar2;
      ProgressBar progressBar2 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar2 == null) {
        break missingId;
      }

      id = R.id.progressBar22;
      ProgressBar progressBar22 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar22 == null) {
        break missingId;
      }

      id = R.id.progressBar23;
      ProgressBar progressBar23 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar23 == null) {
        break missingId;
      }

      id = R.id.progressBar3;
      ProgressBar progressBar3 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar3 == null) {
        break missingId;
      }

      id = R.id.swD2;
      Switch swD2 = ViewBindings.findChildViewById(rootView, id);
      if (swD2 == null) {
        break missingId;
      }

      id = R.id.swD21;
      Switch swD21 = ViewBindings.findChildViewById(rootView, id);
      if (swD21 == null) {
        break missingId;
      }

      id = R.id.swD2B;
      Switch swD2B = ViewBindings.findChildViewById(rootView, id);
      if (swD2B == null) {
        break missingId;
      }

      id = R.id.swD3;
      Switch swD3 = ViewBindings.findChildViewById(rootView, id);
      if (swD3 == null) {
        break missingId;
      }

      id = R.id.swD32;
      Switch swD32 = ViewBindings.findChildViewById(rootView, id);
      if (swD32 == null) {
        break missingId;
      }

      id = R.id.swD33;
      Switch swD33 = ViewBindings.findChildViewById(rootView, id);
      if (swD33 == null) {
        break missingId;
      }

      id = R.id.swDebitUser;
      Switch swDebitUser = ViewBindings.findChildViewById(rootView, id);
      if (swDebitUser == null) {
        break missingId;
      }

      id = R.id.swPrintVoucher;
      Switch swPrintVoucher = ViewBindings.findChildViewById(rootView, id);
      if (swPrintVoucher == null) {
        break missingId;
      }

      id = R.id.swSMS;
      Switch swSMS = ViewBindings.findChildViewById(rootView, id);
      if (swSMS == null) {
        break missingId;
      }

      id = R.id.txtCreditLimit;
      EditText txtCreditLimit = ViewBindings.findChildViewById(rootView, id);
      if (txtCreditLimit == null) {
        break missingId;
      }

      id = R.id.txtLoginID;
      EditText txtLoginID = ViewBindings.findChildViewById(rootView, id);
      if (txtLoginID == null) {
        break missingId;
      }

      id = R.id.txtMinUnit;
      EditText txtMinUnit = ViewBindings.findChildViewById(rootView, id);
      if (txtMinUnit == null) {
        break missingId;
      }

      id = R.id.txtPassword;
      EditText txtPassword = ViewBindings.findChildViewById(rootView, id);
      if (txtPassword == null) {
        break missingId;
      }

      id = R.id.txtPhone;
      EditText txtPhone = ViewBindings.findChildViewById(rootView, id);
      if (txtPhone == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.txtUnit;
      EditText txtUnit = ViewBindings.findChildViewById(rootView, id);
      if (txtUnit == null) {
        break missingId;
      }

      id = R.id.txtUserName;
      EditText txtUserName = ViewBindings.findChildViewById(rootView, id);
      if (txtUserName == null) {
        break missingId;
      }

      // Reached only when all lookups succeed. The cast does not check the root type, so a root of
      // another type throws a ClassCastException here.
      return new ActivityFrmCustomerSetupForAgentBinding((ConstraintLayout) rootView, btnCancel,
          btnNext, frmCommandCenter, frmEntry, imgcheck1, imgcheck2, imgcheck22, imgcheck23,
          imgcheck3, imgcheck4, layoutAllowD3, layoutCreditLimit, layoutDebitUser, layoutHeader,
          layoutPassword, layoutScroll, layoutTitle, lblCreditLimit, lblMinUnit, lblPassword,
          lblPhone, lblUnit, lblUserName, lblloginID, progressBar, progressBar2, progressBar22,
          progressBar23, progressBar3, swD2, swD21, swD2B, swD3, swD32, swD33, swDebitUser,
          swPrintVoucher, swSMS, txtCreditLimit, txtLoginID, txtMinUnit, txtPassword, txtPhone,
          txtTitle, txtUnit, txtUserName);
    }
    // Turns the numeric id back into its resource name, in the package:type/entry form, so the
    // message names the missing view in readable form.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException to mark that a required view is absent from the layout;
    // callers get no partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
