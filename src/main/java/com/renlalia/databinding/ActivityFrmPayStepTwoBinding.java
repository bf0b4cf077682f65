/*
 * Gives typed, non-null access to the views of the activity_frm_pay_step_two layout. Callers get
 * an instance from one of the inflate methods, which inflate the layout and then call bind, or
 * from bind directly on a root they already have. bind looks up twenty-six required views one
 * after another below a LinearLayout root and only builds the object once all are found, so any
 * instance holds a reference to every one of them. The first view that cannot be found ends the
 * lookup with a NullPointerException naming its id, and no instance is made.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renlalia.R;

/**
 * Holds view references only: every field is final and set once in the constructor, so the binding
 * keeps pointing at the same views even if the tree is changed later.
 */
public final class ActivityFrmPayStepTwoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnSave;

  /**
   * Declared as TextView, so the view with this id may be a TextView or any subclass of it such as
   * Button; a view of an unrelated class fails the typed assignment in bind with
   * ClassCastException.
   */
  @NonNull
  public final TextView btnbox;

  @NonNull
  public final CardView cardCashBook;

  @NonNull
  public final CardView cardCopy;

  @NonNull
  public final CardView cardPay;

  @NonNull
  public final LinearLayout frmVoucherInfo;

  @NonNull
  public final ImageView imgcheck1;

  @NonNull
  public final ImageView imgcheck2;

  @NonNull
  public final LinearLayout layoutChooseDesc;

  @NonNull
  public final LinearLayout layoutCommand;

  @NonNull
  public final LinearLayout layoutEntryAmount;

  /**
   * The only ConstraintLayout field; every other field whose name starts with layout is a
   * LinearLayout, so changing the header's type in the layout means changing this declaration too.
   */
  @NonNull
  public final ConstraintLayout layoutHeader;

  @NonNull
  public final LinearLayout layoutPay;

  @NonNull
  public final LinearLayout layoutPayDesc;

  @NonNull
  public final LinearLayout layoutPayInfo;

  @NonNull
  public final TextView lblAccountNo;

  @NonNull
  public final TextView lblAmountDesc;

  @NonNull
  public final TextView lblChooseDesc;

  @NonNull
  public final TextView lblCopy;

  @NonNull
  public final TextView lblEntryDesc;

  @NonNull
  public final TextView lblPayDesc;

  @NonNull
  public final TextView lblTitle;

  @NonNull
  public final ImageView picPay;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final EditText txtTransID;

  /**
   * Private so that bind is the only caller; each argument reaching it has already passed its null
   * check, which is what lets all fields be marked NonNull.
   */
  private ActivityFrmPayStepTwoBinding(@NonNull LinearLayout rootView, @NonNull Button btnBack,
      @NonNull Button btnSave, @NonNull TextView btnbox, @NonNull CardView cardCashBook,
      @NonNull CardView cardCopy, @NonNull CardView cardPay, @NonNull LinearLayout frmVoucherInfo,
      @NonNull ImageView imgcheck1, @NonNull ImageView imgcheck2,
      @NonNull LinearLayout layoutChooseDesc, @NonNull LinearLayout layoutCommand,
      @NonNull LinearLayout layoutEntryAmount, @NonNull ConstraintLayout layoutHeader,
      @NonNull LinearLayout layoutPay, @NonNull LinearLayout layoutPayDesc,
      @NonNull LinearLayout layoutPayInfo, @NonNull TextView lblAccountNo,
      @NonNull TextView lblAmountDesc, @NonNull TextView lblChooseDesc, @NonNull TextView lblCopy,
      @NonNull TextView lblEntryDesc, @NonNull TextView lblPayDesc, @NonNull TextView lblTitle,
      @NonNull ImageView picPay, @NonNull ProgressBar progressBar, @NonNull EditText txtTransID) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnSave = btnSave;
    this.btnbox = btnbox;
    this.cardCashBook = cardCashBook;
    this.cardCopy = cardCopy;
    this.cardPay = cardPay;
    this.frmVoucherInfo = frmVoucherInfo;
    this.imgcheck1 = imgcheck1;
    this.imgcheck2 = imgcheck2;
    this.layoutChooseDesc = layoutChooseDesc;
    this.layoutCommand = layoutCommand;
    this.layoutEntryAmount = layoutEntryAmount;
    this.layoutHeader = layoutHeader;
    this.layoutPay = layoutPay;
    this.layoutPayDesc = layoutPayDesc;
    this.layoutPayInfo = layoutPayInfo;
    this.lblAccountNo = lblAccountNo;
    this.lblAmountDesc = lblAmountDesc;
    this.lblChooseDesc = lblChooseDesc;
    this.lblCopy = lblCopy;
    this.lblEntryDesc = lblEntryDesc;
    this.lblPayDesc = lblPayDesc;
    this.lblTitle = lblTitle;
    this.picPay = picPay;
    this.progressBar = progressBar;
    this.txtTransID = txtTransID;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFrmPayStepTwoBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root has no parent layout parameters until
    // the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFrmPayStepTwoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater build layout parameters that fit it, while false keeps
    // it from attaching; the attach below runs only on request, and with attachToParent true a
    // null parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_frm_pay_step_two, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The same bind used for roots inflated elsewhere, so both paths apply the same checks.
    return bind(root);
  }

  @NonNull
  public static ActivityFrmPayStepTwoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups run in a fixed order, each searching the descendants of rootView, so when several
    // views are absent only the earliest one is reported. For example, if btnBack through cardPay
    // are found but both imgcheck1 and txtTransID are absent, the break happens at imgcheck1 and
    // id holds R.id.imgcheck1.
    missingId: {
      id = R.id.btnBack;
      // findChildViewById is generic, so the cast to the declared field type happens at this
      // assignment; a view of the wrong class throws ClassCastException here rather than being
      // reported as missing.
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

      id = R.id.cardCopy;
      CardView cardCopy = ViewBindings.findChildViewById(rootView, id);
      if (cardCopy == null) {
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

      id = R.id.layoutChooseDesc;
      LinearLayout layoutChooseDesc = ViewBindings.findChildViewById(rootView, id);
      if (layoutChooseDesc == null) {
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

      id = R.id.layoutHeader;
      ConstraintLayout layoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeader == null) {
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

      id = R.id.lblChooseDesc;
      TextView lblChooseDesc = ViewBindings.findChildViewById(rootView, id);
      if (lblChooseDesc == null) {
        break missingId;
      }

      id = R.id.lblCopy;
      TextView lblCopy = ViewBindings.findChildViewById(rootView, id);
      if (lblCopy == null) {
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

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.txtTransID;
      EditText txtTransID = ViewBindings.findChildViewById(rootView, id);
      if (txtTransID == null) {
        break missingId;
      }

      // Reached only when all twenty-six lookups returned non-null. The cast requires the root
      // itself to be a LinearLayout, and any other root type throws ClassCastException.
      return new ActivityFrmPayStepTwoBinding((LinearLayout) rootView, btnBack, btnSave, btnbox,
          cardCashBook, cardCopy, cardPay, frmVoucherInfo, imgcheck1, imgcheck2, layoutChooseDesc,
          layoutCommand, layoutEntryAmount, layoutHeader, layoutPay, layoutPayDesc, layoutPayInfo,
          lblAccountNo, lblAmountDesc, lblChooseDesc, lblCopy, lblEntryDesc, lblPayDesc, lblTitle,
          picPay, progressBar, txtTransID);
    }
    // getResourceName maps the stored numeric id to its readable name, of the form
    // package:id/imgcheck1 for the example above, which becomes the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
