/*
 * Gives typed, non-null access to the views of the activity_frm_offline_main layout. Both inflate
 * methods build the view tree and then end in bind, and bind can also be called alone with a root
 * that was inflated elsewhere. bind finds ten required views under the root and passes them, with
 * the root cast to ScrollView, to the private constructor, so any instance holds every one of
 * them. When a view is absent, bind throws a NullPointerException naming the first missing id
 * instead of returning.
 */
package com.renlalia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renlalia.R;

public final class ActivityFrmOfflineMainBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CardView CardViewExit;

  @NonNull
  public final CardView CardViewLogo;

  @NonNull
  public final CardView cardD2ASales;

  @NonNull
  public final CardView cardD3Sales;

  @NonNull
  public final ImageView cmdExit;

  @NonNull
  public final ConstraintLayout layoutHeader;

  @NonNull
  public final TextView lblD2ASales;

  @NonNull
  public final TextView lblD3Sales;

  @NonNull
  public final TextView lblOwner;

  @NonNull
  public final ImageView piclogo;

  /**
   * Private so that bind is the only way to create an instance; by the time it runs, each argument
   * has already been checked against null.
   */
  private ActivityFrmOfflineMainBinding(@NonNull ScrollView rootView,
      @NonNull CardView CardViewExit, @NonNull CardView CardViewLogo,
      @NonNull CardView cardD2ASales, @NonNull CardView cardD3Sales, @NonNull ImageView cmdExit,
      @NonNull ConstraintLayout layoutHeader, @NonNull TextView lblD2ASales,
      @NonNull TextView lblD3Sales, @NonNull TextView lblOwner, @NonNull ImageView piclogo) {
    this.rootView = rootView;
    this.CardViewExit = CardViewExit;
    this.CardViewLogo = CardViewLogo;
    this.cardD2ASales = cardD2ASales;
    this.cardD3Sales = cardD3Sales;
    this.cmdExit = cmdExit;
    this.layoutHeader = layoutHeader;
    this.lblD2ASales = lblD2ASales;
    this.lblD3Sales = lblD3Sales;
    this.lblOwner = lblOwner;
    this.piclogo = piclogo;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFrmOfflineMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from one and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFrmOfflineMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout parameters are built for it, while false stops the
    // inflater from attaching; attaching happens below only when asked, and then a null parent
    // fails at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.activity_frm_offline_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFrmOfflineMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups run in this fixed order, each searching the descendants of rootView. If the first
    // four views are found but cmdExit and piclogo are both absent, the break happens at cmdExit,
    // so id holds R.id.cmdExit and only that one is reported.
    missingId: {
      id = R.id.CardViewExit;
      CardView CardViewExit = ViewBindings.findChildViewById(rootView, id);
      if (CardViewExit == null) {
        break missingId;
      }

      id = R.id.CardViewLogo;
      CardView CardViewLogo = ViewBindings.findChildViewById(rootView, id);
      if (CardViewLogo == null) {
        break missingId;
      }

      id = R.id.cardD2ASales;
      CardView cardD2ASales = ViewBindings.findChildViewById(rootView, id);
      if (cardD2ASales == null) {
        break missingId;
      }

      id = R.id.cardD3Sales;
      CardView cardD3Sales = ViewBindings.findChildViewById(rootView, id);
      if (cardD3Sales == null) {
        break missingId;
      }

      id = R.id.cmdExit;
      ImageView cmdExit = ViewBindings.findChildViewById(rootView, id);
      if (cmdExit == null) {
        break missingId;
      }

      id = R.id.layoutHeader;
      ConstraintLayout layoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeader == null) {
        break missingId;
      }

      id = R.id.lblD2ASales;
      TextView lblD2ASales = ViewBindings.findChildViewById(rootView, id);
      if (lblD2ASales == null) {
        break missingId;
      }

      id = R.id.lblD3Sales;
      TextView lblD3Sales = ViewBindings.findChildViewById(rootView, id);
      if (lblD3Sales == null) {
        break missingId;
      }

      id = R.id.lblOwner;
      TextView lblOwner = ViewBindings.findChildViewById(rootView, id);
      if (lblOwner == null) {
        break missingId;
      }

      id = R.id.piclogo;
      ImageView piclogo = ViewBindings.findChildViewById(rootView, id);
      if (piclogo == null) {
        break missingId;
      }

      // The cast requires the root itself to be a ScrollView; any other root type throws
      // ClassCastException here, after all ten lookups succeeded.
      return new ActivityFrmOfflineMainBinding((ScrollView) rootView, CardViewExit, CardViewLogo,
          cardD2ASales, cardD3Sales, cmdExit, layoutHeader, lblD2ASales, lblD3Sales, lblOwner,
          piclogo);
    }
    // getResourceName turns the numeric id into its readable name, of the form package:id/cmdExit
    // for the example above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
