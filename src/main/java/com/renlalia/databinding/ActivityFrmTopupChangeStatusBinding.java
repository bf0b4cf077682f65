/*
 * Binds the views of the activity_frm_topup_change_status layout to typed final fields, so callers
 * reach them without doing their own id lookups. Either inflate overload inflates the layout and
 * hands its root to bind. bind resolves twenty-one child views by id and builds the instance
 * through the private constructor. bind can also be called directly on an already inflated view.
 * The root must be a LinearLayout and every listed id must resolve, or bind throws before any
 * instance exists, so a returned binding always has all fields set.
 */
package com.renlalia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renlalia.R;

/**
 * The constructor is private, so instances are created only through bind; they hold references to
 * views in an existing hierarchy and create no views themselves.
 */
@SuppressWarnings("all")
public final class ActivityFrmTopupChangeStatusBinding implements ViewBinding {
  /**
   * Root of the bound layout, kept private and exposed through getRoot; it is typed LinearLayout
   * because bind casts the root view to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public view field is final and assigned once in the constructor; bind passes only
   * non-null lookups, so no field is ever null on a returned binding.
   */
  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final TextView btnbox;

  @NonNull
  public final CardView cardCashBook;

  @NonNull
  public final CardView cardPay;

  @NonNull
  public final LinearLayout frmVoucherInfo;

  @NonNull
  public final LinearLayout layoutCommand;

  @NonNull
  public final LinearLayout layoutEntryAmount;

  @NonNull
  public final LinearLayout layoutPay;

  @NonNull
  public final LinearLayout layoutPayDesc;

  @NonNull
  public final LinearLayout layoutPayInfo;

  @NonNull
  public final LinearLayout layoutRemark;

  @NonNull
  public final TextView lblAccountNo;

  @NonNull
  public final TextView lblAmountDesc;

  @NonNull
  public final TextView lblEntryDesc;

  @NonNull
  public final TextView lblPayDesc;

  @NonNull
  public final TextView lblRemark;

  @NonNull
  public final TextView lblTitle;

  @NonNull
  public final ImageView picPay;

  @NonNull
  public final EditText txtRemark;

  @NonNull
  public final EditText txtTransID;

  /**
   * Only stores views that bind has already resolved; it makes no checks of its own, so all null
   * and type checking happens before this is called.
   */
  private ActivityFrmTopupChangeStatusBinding(@NonNull LinearLayout rootView, @NonNull Button btnBack,
      @NonNull Button btnSave, @NonNull TextView btnbox, @NonNull CardView cardCashBook,
      @NonNull CardView cardPay, @NonNull LinearLayout frmVoucherInfo,
      @NonNull LinearLayout layoutCommand, @NonNull LinearLayout layoutEntryAmount,
      @NonNull LinearLayout layoutPay, @NonNull LinearLayout layoutPayDesc,
      @NonNull LinearLayout layoutPayInfo, @NonNull LinearLayout layoutRemark,
      @NonNull TextView lblAccountNo, @NonNull TextView lblAmountDesc,
      @NonNull TextView lblEntryDesc, @NonNull TextView lblPayDesc, @NonNull TextView lblRemark,
      @NonNull TextView lblTitle, @NonNull ImageView picPay, @NonNull EditText txtRemark,
      @NonNull EditText txtTransID) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnSave = btnSave;
    this.btnbox = btnbox;
    this.cardCashBook = cardCashBook;
    this.cardPay = cardPay;
    this.frmVoucherInfo = frmVoucherInfo;
    this.layoutCommand = layoutCommand;
    this.layoutEntryAmount = layoutEntryAmount;
    this.layoutPay = layoutPay;
    this.layoutPayDesc = layoutPayDesc;
    this.layoutPayInfo = layoutPayInfo;
    this.layoutRemark = layoutRemark;
    this.lblAccountNo = lblAccountNo;
    this.lblAmountDesc = lblAmountDesc;
    this.lblEntryDesc = lblEntryDesc;
    this.lblPayDesc = lblPayDesc;
    this.lblRemark = lblRemark;
    this.lblTitle = lblTitle;
    this.picPay = picPay;
    this.txtRemark = txtRemark;
    this.txtTransID = txtTransID;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, which leaves the root detached and gives the inflater no parent to
   * build the root's LayoutParams from.
   */
  @NonNull
  public static ActivityFrmTopupChangeStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFrmTopupChangeStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false because with true the inflater would return parent instead of the
    // layout root, and bind needs that root; parent here only supplies LayoutParams.
    View root = inflater.inflate(R.layout.activity_frm_topup_change_status, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a view is missing the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  /**
   * Each findChildViewById result is cast to the declared local type, so an id held by a view of
   * another class throws ClassCastException rather than reaching a break.
   */
  @NonNull
  public static ActivityFrmTopupChangeStatusBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the missing view's id.
    int id;
    // Lookups run in field-name order, not layout order, so only the first absent view in this
    // sequence is reported; with both txtRemark and btnSave missing, the message names btnSave.
    missingId: {
      id = R.id.btnBack;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnSave;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btnbox;
      TextView btnbox = ViewBindings.findChildViewById(rootView, id);
      if (btnbox == null) {
        break missingId;
      }

      id = R.id.cardCashBook;
      CardView cardCashBook = ViewBindings.findChildViewById(rootView, id);
      if (cardCashBook == null) {
        break missingId;
      }

      id = R.id.cardPay;
      CardView cardPay = ViewBindings.findChildViewById(rootView, id);
      if (cardPay == null) {
        break missingId;
      }

      id = R.id.frmVoucherInfo;
      LinearLayout frmVoucherInfo = ViewBindings.findChildViewById(rootView, id);
      if (frmVoucherInfo == null) {
        break missingId;
      }

      id = R.id.layoutCommand;
      LinearLayout layoutCommand = ViewBindings.findChildViewById(rootView, id);
      if (layoutCommand == null) {
        break missingId;
      }

      id = R.id.layoutEntryAmount;
      LinearLayout layoutEntryAmount = ViewBindings.findChildViewById(rootView, id);
      if (layoutEntryAmount == null) {
        break missingId;
      }

      id = R.id.layoutPay;
      LinearLayout layoutPay = ViewBindings.findChildViewById(rootView, id);
      if (layoutPay == null) {
        break missingId;
      }

      id = R.id.layoutPayDesc;
      LinearLayout layoutPayDesc = ViewBindings.findChildViewById(rootView, id);
      if (layoutPayDesc == null) {
        break missingId;
      }

      id = R.id.layoutPayInfo;
      LinearLayout layoutPayInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutPayInfo == null) {
        break missingId;
      }

      id = R.id.layoutRemark;
      LinearLayout layoutRemark = ViewBindings.findChildViewById(rootView, id);
      if (layoutRemark == null) {
        break missingId;
      }

      id = R.id.lblAccountNo;
      TextView lblAccountNo = ViewBindings.findChildViewById(rootView, id);
      if (lblAccountNo == null) {
        break missingId;
      }

      id = R.id.lblAmountDesc;
      TextView lblAmountDesc = ViewBindings.findChildViewById(rootView, id);
      if (lblAmountDesc == null) {
        break missingId;
      }

      id = R.id.lblEntryDesc;
      TextView lblEntryDesc = ViewBindings.findChildViewById(rootView, id);
      if (lblEntryDesc == null) {
        break missingId;
      }

      id = R.id.lblPayDesc;
      TextView lblPayDesc = ViewBindings.findChildViewById(rootView, id);
      if (lblPayDesc == null) {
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

      id = R.id.picPay;
      ImageView picPay = ViewBindings.findChildViewById(rootView, id);
      if (picPay == null) {
        break missingId;
      }

      id = R.id.txtRemark;
      EditText txtRemark = ViewBindings.findChildViewById(rootView, id);
      if (txtRemark == null) {
        break missingId;
      }

      id = R.id.txtTransID;
      EditText txtTransID = ViewBindings.findChildViewById(rootView, id);
      if (txtTransID == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups succeeded; the cast requires rootView itself to
      // be a LinearLayout and throws ClassCastException otherwise.
      return new ActivityFrmTopupChangeStatusBinding((LinearLayout) rootView, btnBack, btnSave,
          btnbox, cardCashBook, cardPay, frmVoucherInfo, layoutCommand, layoutEntryAmount, layoutPay,
          layoutPayDesc, layoutPayInfo, layoutRemark, lblAccountNo, lblAmountDesc, lblEntryDesc,
          lblPayDesc, lblRemark, lblTitle, picPay, txtRemark, txtTransID);
    }
    // Reached only through a break, so id holds the last id tried; getResourceName gives its
    // package:type/entry name, which for a missing txtTransID ends in id/txtTransID.
    String missingId = rootView.getResources().getResourceName(id);
    // bind is @NonNull, so a layout that lacks a required view is reported by throwing rather than
    // by returning null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
