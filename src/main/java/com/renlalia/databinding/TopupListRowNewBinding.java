/*
 * Binds the seven child views of the topup_list_row_new layout, along with its LinearLayout root,
 * to final fields. inflate inflates the layout and calls bind, which resolves each id in turn and
 * either builds the binding or throws for the first absent view.
 */
package com.renlalia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renlalia.R;

@SuppressWarnings("all")
public final class TopupListRowNewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cardkayPay;

  @NonNull
  public final LinearLayout layoutPay;

  /**
   * Unlike picPay in the admin row binding, this one is typed ImageButton, so the view under this
   * id must be an ImageButton or bind fails with ClassCastException.
   */
  @NonNull
  public final ImageButton picPay;

  @NonNull
  public final TextView txtTAmount;

  @NonNull
  public final TextView txtTDate;

  @NonNull
  public final TextView txtTPayType;

  @NonNull
  public final TextView txtTStatus;

  private TopupListRowNewBinding(@NonNull LinearLayout rootView, @NonNull CardView cardkayPay,
      @NonNull LinearLayout layoutPay, @NonNull ImageButton picPay, @NonNull TextView txtTAmount,
      @NonNull TextView txtTDate, @NonNull TextView txtTPayType, @NonNull TextView txtTStatus) {
    this.rootView = rootView;
    this.cardkayPay = cardkayPay;
    this.layoutPay = layoutPay;
    this.picPay = picPay;
    this.txtTAmount = txtTAmount;
    this.txtTDate = txtTDate;
    this.txtTPayType = txtTPayType;
    this.txtTStatus = txtTStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopupListRowNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopupListRowNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only shapes the root's LayoutParams; attaching is done by addView below,
    // so the returned view is the row root in both cases.
    View root = inflater.inflate(R.layout.topup_list_row_new, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopupListRowNewBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the missing view's id.
    int id;
    // Lookups go cardkayPay, layoutPay, picPay, then the four text views; the first null ends the
    // block, so a missing picPay is reported even if txtTStatus is absent too.
    missingId: {
      id = R.id.cardkayPay;
      CardView cardkayPay = ViewBindings.findChildViewById(rootView, id);
      if (cardkayPay == null) {
        break missingId;
      }

      id = R.id.layoutPay;
      LinearLayout layoutPay = ViewBindings.findChildViewById(rootView, id);
      if (layoutPay == null) {
        break missingId;
      }

      id = R.id.picPay;
      ImageButton picPay = ViewBindings.findChildViewById(rootView, id);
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

      // The root cast is checked only after all seven children have been found, and throws
      // ClassCastException if the root is not a LinearLayout.
      return new TopupListRowNewBinding((LinearLayout) rootView, cardkayPay, layoutPay, picPay,
          txtTAmount, txtTDate, txtTPayType, txtTStatus);
    }
    // id is the value set just before the failing lookup; getResourceName turns it into a readable
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
