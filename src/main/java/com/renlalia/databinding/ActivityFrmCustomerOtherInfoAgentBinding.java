/*
 * Binds the views of the activity_frm_customer_other_info_agent layout to typed fields, so callers
 * reach each widget without their own findViewById calls. Control enters through inflate, which
 * builds the view tree and hands its root to bind, or through bind directly for a tree that
 * already exists. bind looks up every required id under the root and stops at the first one that
 * is absent; otherwise it passes all the views it found to the private constructor. The resulting
 * object holds only final references, so it reflects the tree as it was when bound and never
 * searches it again.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renlalia.R;

/**
 * Instances exist only through bind, since the constructor is private. Once one is returned, every
 * public field is non-null and refers to a view found under getRoot().
 */
public final class ActivityFrmCustomerOtherInfoAgentBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which meets the ViewBinding contract. bind
   * fills it by casting the view it was given.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final LinearLayout frmCommandCenter;

  @NonNull
  public final LinearLayout frmEntry;

  /**
   * The six ImageView fields, like the five ProgressBar fields further down, are matched purely by
   * id, and the binding attaches no relation between any of them.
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
   * layoutHeader is a ConstraintLayout like the root but is a separate view, found by id beneath
   * it.
   */
  @NonNull
  public final ConstraintLayout layoutHeader;

  @NonNull
  public final LinearLayout layoutPassword;

  @NonNull
  public final ScrollView layoutScroll;

  @NonNull
  public final LinearLayout layoutTitle;

  @NonNull
  public final TextView lbl3D2Break;

  @NonNull
  public final TextView lbl3D2Commission;

  @NonNull
  public final TextView lbl3D2Factor;

  @NonNull
  public final TextView lbl3D3Commission;

  @NonNull
  public final TextView lblApar;

  @NonNull
  public final TextView lblAtai;

  @NonNull
  public final TextView lblAtwal;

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
   * Each EditText field from here to txtAtwal shares its suffix with a TextView field above. The
   * binding still treats them as independent views, so any pairing is left to the caller.
   */
  @NonNull
  public final EditText txt3D2Break;

  @NonNull
  public final EditText txt3D2Commission;

  @NonNull
  public final EditText txt3D2Factor;

  @NonNull
  public final EditText txt3D3Commission;

  @NonNull
  public final EditText txtApar;

  @NonNull
  public final EditText txtAtai;

  @NonNull
  public final EditText txtAtwal;

  /**
   * txtTitle is a TextView despite its txt prefix, unlike the other txt fields, which are
   * EditText. The declared type limits which methods callers can use on it.
   */
  @NonNull
  public final TextView txtTitle;

  /**
   * Only assigns references and does no lookups or checks, relying on bind to have rejected
   * missing views before calling it.
   */
  private ActivityFrmCustomerOtherInfoAgentBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnBack, @NonNull Button btnNext, @NonNull LinearLayout frmCommandCenter,
      @NonNull LinearLayout frmEntry, @NonNull ImageView imgcheck1, @NonNull ImageView imgcheck2,
      @NonNull ImageView imgcheck22, @NonNull ImageView imgcheck23, @NonNull ImageView imgcheck3,
      @NonNull ImageView imgcheck4, @NonNull ConstraintLayout layoutHeader,
      @NonNull LinearLayout layoutPassword, @NonNull ScrollView layoutScroll,
      @NonNull LinearLayout layoutTitle, @NonNull TextView lbl3D2Break,
      @NonNull TextView lbl3D2Commission, @NonNull TextView lbl3D2Factor,
      @NonNull TextView lbl3D3Commission, @NonNull TextView lblApar, @NonNull TextView lblAtai,
      @NonNull TextView lblAtwal, @NonNull ProgressBar progressBar,
      @NonNull ProgressBar progressBar2, @NonNull ProgressBar progressBar22,
      @NonNull ProgressBar progressBar23, @NonNull ProgressBar progressBar3,
      @NonNull EditText txt3D2Break, @NonNull EditText txt3D2Commission,
      @NonNull EditText txt3D2Factor, @NonNull EditText txt3D3Commission, @NonNull EditText txtApar,
      @NonNull EditText txtAtai, @NonNull EditText txtAtwal, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnNext = btnNext;
    this.frmCommandCenter = frmCommandCenter;
    this.frmEntry = frmEntry;
    this.imgcheck1 = imgcheck1;
    this.imgcheck2 = imgcheck2;
    this.imgcheck22 = imgcheck22;
    this.imgcheck23 = imgcheck23;
    this.imgcheck3 = imgcheck3;
    this.imgcheck4 = imgcheck4;
    this.layoutHeader = layoutHeader;
    this.layoutPassword = layoutPassword;
    this.layoutScroll = layoutScroll;
    this.layoutTitle = layoutTitle;
    this.lbl3D2Break = lbl3D2Break;
    this.lbl3D2Commission = lbl3D2Commission;
    this.lbl3D2Factor = lbl3D2Factor;
    this.lbl3D3Commission = lbl3D3Commission;
    this.lblApar = lblApar;
    this.lblAtai = lblAtai;
    this.lblAtwal = lblAtwal;
    this.progressBar = progressBar;
    this.progressBar2 = progressBar2;
    this.progressBar22 = progressBar22;
    this.progressBar23 = progressBar23;
    this.progressBar3 = progressBar3;
    this.txt3D2Break = txt3D2Break;
    this.txt3D2Commission = txt3D2Commission;
    this.txt3D2Factor = txt3D2Factor;
    this.txt3D3Commission = txt3D3Commission;
    this.txtApar = txtApar;
    this.txtAtai = txtAtai;
    this.txtAtwal = txtAtwal;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFrmCustomerOtherInfoAgentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout_ attributes are not resolved against any
    // container until a caller adds the view somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFrmCustomerOtherInfoAgentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching is requested. With true, LayoutInflater
    // would return the parent rather than the new root, and bind needs the new root. The manual
    // addView below gives the same attachment.
    View root = inflater.inflate(R.layout.activity_frm_customer_other_info_agent, parent, false);
    // Passing attachToParent as true requires a non-null parent, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // If an id is missing, the NullPointerException from bind surfaces here. When attachToParent
    // is true, that happens after the view has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityFrmCustomerOtherInfoAgentBinding bind(@NonNull View rootView) {
    // Always holds the last id attempted, so after a break it names the view that was missing.
    int id;
    // Each check breaks out of this labelled block at the first absent view. The block is left
    // normally only through its return, so the code after it runs only on failure.
    missingId: {
      // The order of lookups affects only the error message. For example, if both btnNext and
      // txtTitle are absent, the block breaks at btnNext and the exception names btnNext, never
      // txtTitle.
      id = R.id.btnBack;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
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

      id = R.id.lbl3D2Break;
      TextView lbl3D2Break = ViewBindings.findChildViewById(rootView, id);
      if (lbl3D2Break == null) {
        break missingId;
      }

      id = R.id.lbl3D2Commission;
      TextView lbl3D2Commission = ViewBindings.findChildViewById(rootView, id);
      if (lbl3D2Commission == null) {
        break missingId;
      }

      id = R.id.lbl3D2Factor;
      TextView lbl3D2Factor = ViewBindings.findChildViewById(rootView, id);
      if (lbl3D2Factor == null) {
        break missingId;
      }

      id = R.id.lbl3D3Commission;
      TextView lbl3D3Commission = ViewBindings.findChildViewById(rootView, id);
      if (lbl3D3Commission == null) {
        break missingId;
      }

      id = R.id.lblApar;
      TextView lblApar = ViewBindings.findChildViewById(rootView, id);
      if (lblApar == null) {
        break missingId;
      }

      id = R.id.lblAtai;
      TextView lblAtai = ViewBindings.findChildViewById(rootView, id);
      if (lblAtai == null) {
        break missingId;
      }

      id = R.id.lblAtwal;
      TextView lblAtwal = ViewBindings.findChildViewById(rootView, id);
      if (lblAtwal == null) {
        break missingId;
      }

      // A layout that drops any one of these ids, even one no caller uses, makes every bind call
      // fail, because all of them are checked as required.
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

      id = R.id.txt3D2Break;
      EditText txt3D2Break = ViewBindings.findChildViewById(rootView, id);
      if (txt3D2Break == null) {
        break missingId;
      }

      id = R.id.txt3D2Commission;
      EditText txt3D2Commission = ViewBindings.findChildViewById(rootView, id);
      if (txt3D2Commission == null) {
        break missingId;
      }

      id = R.id.txt3D2Factor;
      EditText txt3D2Factor = ViewBindings.findChildViewById(rootView, id);
      if (txt3D2Factor == null) {
        break missingId;
      }

      id = R.id.txt3D3Commission;
      EditText txt3D3Commission = ViewBindings.findChildViewById(rootView, id);
      if (txt3D3Commission == null) {
        break missingId;
      }

      id = R.id.txtApar;
      EditText txtApar = ViewBindings.findChildViewById(rootView, id);
      if (txtApar == null) {
        break missingId;
      }

      id = R.id.txtAtai;
      EditText txtAtai = ViewBindings.findChildViewById(rootView, id);
      if (txtAtai == null) {
        break missingId;
      }

      id = R.id.txtAtwal;
      EditText txtAtwal = ViewBindings.findChildViewById(rootView, id);
      if (txtAtwal == null) {
        break missingId;
      }

      // Last lookup. When it succeeds, all 34 required views have been found.
      id = R.id.txtTitle;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // Reached only when all 34 lookups returned non-null. The arguments follow the constructor's
      // parameter order, and that order alone maps each view to its field, so reordering either
      // side would silently swap views of the same type.
      return new ActivityFrmCustomerOtherInfoAgentBinding((ConstraintLayout) rootView, btnBack,
          btnNext, frmCommandCenter, frmEntry, imgcheck1, imgcheck2, imgcheck22, imgcheck23,
          imgcheck3, imgcheck4, layoutHeader, layoutPassword, layoutScroll, layoutTitle,
          lbl3D2Break, lbl3D2Commission, lbl3D2Factor, lbl3D3Commission, lblApar, lblAtai, lblAtwal,
          progressBar, progressBar2, progressBar22, progressBar23, progressBar3, txt3D2Break,
          txt3D2Commission, txt3D2Factor, txt3D3Commission, txtApar, txtAtai, txtAtwal, txtTitle);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so the message ends
    // in something like id/btnNext. If the id is unknown to rootView's resources, it throws
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here rather than returning null means callers of bind and inflate never receive a
    // partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
