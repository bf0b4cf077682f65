/*
 * Gives typed access to the five views of the activity_frm_system_update_process layout plus its
 * root LinearLayout. Either inflate overload inflates the layout, adds it to a parent if asked,
 * and hands the root to bind. bind finds each view by ID, throws naming the first one that is
 * absent, and otherwise builds an instance whose final fields never change.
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

public final class ActivityFrmSystemUpdateProcessBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView CardViewLogo;

  @NonNull
  public final LinearLayout layoutHeader;

  @NonNull
  public final TextView lblOwner;

  /**
   * pbDownload is typed as ImageView, so only ImageView methods are available on it through this
   * field.
   */
  @NonNull
  public final ImageView pbDownload;

  @NonNull
  public final ImageView piclogo;

  private ActivityFrmSystemUpdateProcessBinding(@NonNull LinearLayout rootView,
      @NonNull CardView CardViewLogo, @NonNull LinearLayout layoutHeader,
      @NonNull TextView lblOwner, @NonNull ImageView pbDownload, @NonNull ImageView piclogo) {
    this.rootView = rootView;
    this.CardViewLogo = CardViewLogo;
    this.layoutHeader = layoutHeader;
    this.lblOwner = lblOwner;
    this.pbDownload = pbDownload;
    this.piclogo = piclogo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFrmSystemUpdateProcessBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFrmSystemUpdateProcessBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself. With attachToParent true and a null parent, the
    // call fails at addView.
    View root = inflater.inflate(R.layout.activity_frm_system_update_process, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFrmSystemUpdateProcessBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing ends the lookup with an error.
    int id;
    // Checks run in field order, so if both lblOwner and piclogo are absent, the message names
    // lblOwner.
    missingId: {
      id = R.id.CardViewLogo;
      CardView CardViewLogo = ViewBindings.findChildViewById(rootView, id);
      if (CardViewLogo == null) {
        break missingId;
      }

      id = R.id.layoutHeader;
      LinearLayout layoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeader == null) {
        break missingId;
      }

      id = R.id.lblOwner;
      TextView lblOwner = ViewBindings.findChildViewById(rootView, id);
      if (lblOwner == null) {
        break missingId;
      }

      id = R.id.pbDownload;
      ImageView pbDownload = ViewBindings.findChildViewById(rootView, id);
      if (pbDownload == null) {
        break missingId;
      }

      id = R.id.piclogo;
      ImageView piclogo = ViewBindings.findChildViewById(rootView, id);
      if (piclogo == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout, and it runs only after all five lookups
      // succeed.
      return new ActivityFrmSystemUpdateProcessBinding((LinearLayout) rootView, CardViewLogo,
          layoutHeader, lblOwner, pbDownload, piclogo);
    }
    // id still holds the ID whose lookup broke out of the block, so its resource name is what the
    // message reports.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
