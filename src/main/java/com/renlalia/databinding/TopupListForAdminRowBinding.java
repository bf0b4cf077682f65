/*
 * Holds the fifteen child views of the topup_list_for_admin_row layout, along with its
 * LinearLayout root, as final fields. The three-argument inflate inflates the layout against an
 * optional parent, attaches it when asked, and passes the root to bind. bind looks up each view by
 * id in a fixed order. A returned binding has every field non-null; if an id is missing, bind
 * throws instead.
 */
package com.renlalia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * Every field is final, so a binding stays tied to the one view tree it was built from.
 */
@SuppressWarnings("all")
public final class TopupListForAdminRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cardApprove;

  @NonNull
  public final CardView cardCancel;

  @NonNull
  public final CardView cardkayPay;

  @NonNull
  public final TextView eulaNext;

  @NonNull
  public final TextView eulacancel;

  @NonNull
  public final LinearLayout layoutFunction;

  @NonNull
  public final LinearLayout layoutInfo;

  @NonNull
  public final LinearLayout layoutPay;

  /**
   * picCopy and picPay are looked up as ImageView, so a view of any ImageView subclass under those
   * ids also binds.
   */
  @NonNull
  public final ImageView picCopy;

  @NonNull
  public final ImageView picPay;

  @NonNull
  public final TextView txtTAmount;

  @NonNull
  public final TextView txtTDate;

  @NonNull
  public final TextView txtTPayType;

  @NonNull
  public final TextView txtTStatus;

  @NonNull
  public final TextView txtUserName;

  /**
   * Private, so bind is the only way to create an instance; it assumes every argument has already
   * been checked for null.
   */
  private TopupListForAdminRowBinding(@NonNull LinearLayout rootView, @NonNull CardView cardApprove,
      @NonNull CardView cardCancel, @NonNull CardView cardkayPay, @NonNull TextView eulaNext,
      @NonNull TextView eulacancel, @NonNull LinearLayout layoutFunction,
      @NonNull LinearLayout layoutInfo, @NonNull LinearLayout layoutPay, @NonNull ImageView picCopy,
      @NonNull ImageView picPay, @NonNull TextView txtTAmount, @NonNull TextView txtTDate,
      @NonNull TextView txtTPayType, @NonNull TextView txtTStatus, @NonNull TextView txtUserName) {
    this.rootView = rootView;
    this.cardApprove = cardApprove;
    this.cardCancel = cardCancel;
    this.cardkayPay = cardkayPay;
    this.eulaNext = eulaNext;
    this.eulacancel = eulacancel;
    this.layoutFunction = layoutFunction;
    this.layoutInfo = layoutInfo;
    this.layoutPay = layoutPay;
    this.picCopy = picCopy;
    this.picPay = picPay;
    this.txtTAmount = txtTAmount;
    this.txtTDate = txtTDate;
    this.txtTPayType = txtTPayType;
    this.txtTStatus = txtTStatus;
    this.txtUserName = txtUserName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent; the root is left detached, and the caller adds it to a container if
   * one is needed.
   */
  @NonNull
  public static TopupListForAdminRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopupListForAdminRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns this row's root; with true it would return
    // parent, which bind could not treat as the row root.
    View root = inflater.inflate(R.layout.topup_list_for_admin_row, parent, false);
    // Requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind also accepts a row view inflated elsewhere, provided its root is a LinearLayout
    // containing all fifteen ids.
    return bind(root);
  }

  @NonNull
  public static TopupListForAdminRowBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the missing view's id.
    int id;
    // Checks run from cardApprove to txtUserName; if eulaNext and txtUserName were both missing,
    // the block exits at eulaNext and the message names only that one.
    missingId: {
      id = R.id.cardApprove;
      CardView cardApprove = ViewBindings.findChildViewById(rootView, id);
      if (cardApprove == null) {
        break missingId;
      }

      id = R.id.cardCancel;
      CardView cardCancel = ViewBindings.findChildViewById(rootView, id);
      if (cardCancel == null) {
        break missingId;
      }

      id = R.id.cardkayPay;
      CardView cardkayPay = ViewBindings.findChildViewById(rootView, id);
      if (cardkayPay == null) {
        break missingId;
      }

      id = R.id.eulaNext;
      TextView eulaNext = ViewBindings.findChildViewById(rootView, id);
      if (eulaNext == null) {
        break missingId;
      }

      id = R.id.eulacancel;
      TextView eulacancel = ViewBindings.findChildViewById(rootView, id);
      if (eulacancel == null) {
        break missingId;
      }

      id = R.id.layoutFunction;
      LinearLayout layoutFunction = ViewBindings.findChildViewById(rootView, id);
      if (layoutFunction == null) {
        break missingId;
      }

      id = R.id.layoutInfo;
      LinearLayout layoutInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutInfo == null) {
        break missingId;
      }

      id = R.id.layoutPay;
      LinearLayout layoutPay = ViewBindings.findChildViewById(rootView, id);
      if (layoutPay == null) {
        break missingId;
      }

      id = R.id.picCopy;
      ImageView picCopy = ViewBindings.findChildViewById(rootView, id);
      if (picCopy == null) {
        break missingId;
      }

      id = R.id.picPay;
      ImageView picPay = ViewBindings.findChildViewById(rootView, id);
      if (picPay == null) {
        break missingId;
      }

      id = R.id.txtTAmount;
      TextView txtTAmount = ViewBindings.findChildViewById(rootView, id);
      if (txtTAmount == null) {
        break missingId;
      }

      id = R.id.txtTDate;
      TextView txtTDate = ViewBindings.findChildViewById(rootView, id);
      if (txtTDate == null) {
        break missingId;
      }

      id = R.id.txtTPayType;
      TextView txtTPayType = ViewBindings.findChildViewById(rootView, id);
      if (txtTPayType == null) {
        break missingId;
      }

      id = R.id.txtTStatus;
      TextView txtTStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtTStatus == null) {
        break missingId;
      }

      id = R.id.txtUserName;
      TextView txtUserName = ViewBindings.findChildViewById(rootView, id);
      if (txtUserName == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups return non-null; the LinearLayout cast is the last
      // check and throws ClassCastException for any other root type.
      return new TopupListForAdminRowBinding((LinearLayout) rootView, cardApprove, cardCancel,
          cardkayPay, eulaNext, eulacancel, layoutFunction, layoutInfo, layoutPay, picCopy, picPay,
          txtTAmount, txtTDate, txtTPayType, txtTStatus, txtUserName);
    }
    // The break leaves id equal to the first missing view's id; getResourceName gives its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing keeps the @NonNull return of bind from ever carrying null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
