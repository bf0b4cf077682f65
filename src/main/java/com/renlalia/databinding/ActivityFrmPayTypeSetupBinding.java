/*
 * Gives typed, non-null access to the views of the activity_frm_pay_type_setup layout. The inflate
 * methods create the view tree and pass its root to bind, and bind can also be called directly
 * with an existing root. bind looks up eighteen required views below a LinearLayout root, in a
 * fixed order, and only then calls the private constructor, so every instance holds all eighteen.
 * If any view is absent, bind throws a NullPointerException naming the first missing id.
 */
package com.renlalia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renlalia.R;

public final class ActivityFrmPayTypeSetupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnDelete;

  @NonNull
  public final Button btnSave;

  /**
   * Declared as EditText, so the view with this id must be an EditText or a subclass of it;
   * another class fails the typed assignment in bind with ClassCastException.
   */
  @NonNull
  public final EditText cboPayType;

  @NonNull
  public final LinearLayout frmVoucherInfo;

  @NonNull
  public final LinearLayout layoutCanSee;

  @NonNull
  public final LinearLayout layoutCommand;

  @NonNull
  public final TextView lblAccountNo;

  @NonNull
  public final TextView lblDailyLimit;

  @NonNull
  public final TextView lblNoOfDigit;

  @NonNull
  public final TextView lblPayType;

  @NonNull
  public final TextView lblRemark;

  @NonNull
  public final TextView lblTitle;

  /**
   * Typed as the framework android.widget.Switch, so the view with this id must be that class or a
   * subclass of it.
   */
  @NonNull
  public final Switch swStatus;

  @NonNull
  public final EditText txtAccountNo;

  @NonNull
  public final EditText txtDailyLimit;

  @NonNull
  public final EditText txtNoOfDigit;

  @NonNull
  public final EditText txtRemark;

  /**
   * Private so that bind is the only caller; every argument has passed its null check by the time
   * it arrives.
   */
  private ActivityFrmPayTypeSetupBinding(@NonNull LinearLayout rootView, @NonNull Button btnBack,
      @NonNull Button btnDelete, @NonNull Button btnSave, @NonNull EditText cboPayType,
      @NonNull LinearLayout frmVoucherInfo, @NonNull LinearLayout layoutCanSee,
      @NonNull LinearLayout layoutCommand, @NonNull TextView lblAccountNo,
      @NonNull TextView lblDailyLimit, @NonNull TextView lblNoOfDigit, @NonNull TextView lblPayType,
      @NonNull TextView lblRemark, @NonNull TextView lblTitle, @NonNull Switch swStatus,
      @NonNull EditText txtAccountNo, @NonNull EditText txtDailyLimit,
      @NonNull EditText txtNoOfDigit, @NonNull EditText txtRemark) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnDelete = btnDelete;
    this.btnSave = btnSave;
    this.cboPayType = cboPayType;
    this.frmVoucherInfo = frmVoucherInfo;
    this.layoutCanSee = layoutCanSee;
    this.layoutCommand = layoutCommand;
    this.lblAccountNo = lblAccountNo;
    this.lblDailyLimit = lblDailyLimit;
    this.lblNoOfDigit = lblNoOfDigit;
    this.lblPayType = lblPayType;
    this.lblRemark = lblRemark;
    this.lblTitle = lblTitle;
    this.swStatus = swStatus;
    this.txtAccountNo = txtAccountNo;
    this.txtDailyLimit = txtDailyLimit;
    this.txtNoOfDigit = txtNoOfDigit;
    this.txtRemark = txtRemark;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFrmPayTypeSetupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, leaving the root without parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFrmPayTypeSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given so layout parameters are built for it, but false keeps the inflater from
    // attaching; the attach below is done only on request, and with attachToParent true a null
    // parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_frm_pay_type_setup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFrmPayTypeSetupBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each lookup searches the descendants of rootView in this fixed order, so only the earliest
    // absent view is reported. If btnBack to lblTitle are all found but swStatus and txtRemark are
    // both missing, the break happens at swStatus and id holds R.id.swStatus.
    missingId: {
      id = R.id.btnBack;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnDelete;
      Button btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btnSave;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.cboPayType;
      // findChildViewById is generic, so the cast to the declared type happens at each assignment
      // like this one; a wrong view class throws ClassCastException here instead of being reported
      // as missing.
      EditText cboPayType = ViewBindings.findChildViewById(rootView, id);
      if (cboPayType == null) {
        break missingId;
      }

      id = R.id.frmVoucherInfo;
      LinearLayout frmVoucherInfo = ViewBindings.findChildViewById(rootView, id);
      if (frmVoucherInfo == null) {
        break missingId;
      }

      id = R.id.layoutCanSee;
      LinearLayout layoutCanSee = ViewBindings.findChildViewById(rootView, id);
      if (layoutCanSee == null) {
        break missingId;
      }

      id = R.id.layoutCommand;
      LinearLayout layoutCommand = ViewBindings.findChildViewById(rootView, id);
      if (layoutCommand == null) {
        break missingId;
      }

      id = R.id.lblAccountNo;
      TextView lblAccountNo = ViewBindings.findChildViewById(rootView, id);
      if (lblAccountNo == null) {
        break missingId;
      }

      id = R.id.lblDailyLimit;
      TextView lblDailyLimit = ViewBindings.findChildViewById(rootView, id);
      if (lblDailyLimit == null) {
        break missingId;
      }

      id = R.id.lblNoOfDigit;
      TextView lblNoOfDigit = ViewBindings.findChildViewById(rootView, id);
      if (lblNoOfDigit == null) {
        break missingId;
      }

      id = R.id.lblPayType;
      TextView lblPayType = ViewBindings.findChildViewById(rootView, id);
      if (lblPayType == null) {
        break missingId;
      }

      id = R.id.lblRemark;
      TextView lblRemark = ViewBindings.findChildViewById(rootView, id);
      if (lblRemark == null) {
        break missingId;
      }

      id = R.id.lblTitle;
      TextView lblTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblTitle == null) {
        break missingId;
      }

      id = R.id.swStatus;
      Switch swStatus = ViewBindings.findChildViewById(rootView, id);
      if (swStatus == null) {
        break missingId;
      }

      id = R.id.txtAccountNo;
      EditText txtAccountNo = ViewBindings.findChildViewById(rootView, id);
      if (txtAccountNo == null) {
        break missingId;
      }

      id = R.id.txtDailyLimit;
      EditText txtDailyLimit = ViewBindings.findChildViewById(rootView, id);
      if (txtDailyLimit == null) {
        break missingId;
      }

      id = R.id.txtNoOfDigit;
      EditText txtNoOfDigit = ViewBindings.findChildViewById(rootView, id);
      if (txtNoOfDigit == null) {
        break missingId;
      }

      id = R.id.txtRemark;
      EditText txtRemark = ViewBindings.findChildViewById(rootView, id);
      if (txtRemark == null) {
        break missingId;
      }

      // Reached only after all eighteen lookups succeeded; the root itself must be a LinearLayout,
      // or this cast throws ClassCastException.
      return new ActivityFrmPayTypeSetupBinding((LinearLayout) rootView, btnBack, btnDelete, btnSave,
          cboPayType, frmVoucherInfo, layoutCanSee, layoutCommand, lblAccountNo, lblDailyLimit,
          lblNoOfDigit, lblPayType, lblRemark, lblTitle, swStatus, txtAccountNo, txtDailyLimit,
          txtNoOfDigit, txtRemark);
    }
    // getResourceName maps the numeric id to its readable name, of the form package:id/swStatus
    // for the example above, and that name becomes the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
