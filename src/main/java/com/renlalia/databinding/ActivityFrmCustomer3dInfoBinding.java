/*
 * Connects the views of the activity_frm_customer_3d_info layout to typed, final fields, so that
 * calling code can reach each widget without looking it up by ID. One of the inflate overloads
 * builds the view tree from the layout resource and hands its root to bind. bind then finds every
 * required child by ID, in a fixed order, and passes the results to a private constructor that
 * only stores them. If any ID is missing, a NullPointerException names it, so no half-filled
 * binding is ever returned. The class reads no input and checks no values; it only holds
 * references for the activity that uses it.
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
 * Once created, instances are unchangeable: every field is final and assigned exactly once in the
 * constructor, which only bind calls.
 */
public final class ActivityFrmCustomer3dInfoBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it typed as ConstraintLayout, the type
   * bind casts the root to.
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

  @NonNull
  public final LinearLayout layoutD3AgentOverAll;

  /**
   * Typed as ConstraintLayout like the root, but a distinct child view found by its own ID.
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
  public final TextView lbl2DBreak;

  @NonNull
  public final TextView lbl2DSalesLimit;

  @NonNull
  public final TextView lbl3DCommission;

  @NonNull
  public final TextView lbl3DFactor;

  @NonNull
  public final TextView lbl3DHotBreak;

  @NonNull
  public final TextView lbl3DHotPer;

  @NonNull
  public final TextView lbl3DOnlineCommission;

  @NonNull
  public final TextView lbl3DSarper;

  /**
   * Each progress bar is bound by ID like any other widget; this class never shows, hides or
   * updates them.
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
   * The switches use android.widget.Switch from the platform, so code that reads them works with
   * that class's checked state API.
   */
  @NonNull
  public final Switch sw3DVIP;

  @NonNull
  public final Switch swD3AgentOverAll;

  @NonNull
  public final Switch swD3RStatus;

  @NonNull
  public final Switch swD3SStatus;

  @NonNull
  public final Switch swD3TimeStatus;

  @NonNull
  public final Switch swTutNotPaid;

  /**
   * The binding only holds these EditText references; reading, parsing or checking what the user
   * types happens outside this class.
   */
  @NonNull
  public final EditText txt3DBreak;

  @NonNull
  public final EditText txt3DCommission;

  @NonNull
  public final EditText txt3DFactor;

  @NonNull
  public final EditText txt3DHotBreak;

  @NonNull
  public final EditText txt3DHotPer;

  @NonNull
  public final EditText txt3DOnlineCommission;

  @NonNull
  public final EditText txt3DSalesLimit;

  @NonNull
  public final EditText txt3DSarper;

  @NonNull
  public final EditText txtD3Time;

  @NonNull
  public final TextView txtTitle;

  /**
   * Parameter order matches the field order, and the call at the end of bind passes its arguments
   * in that same order. Adding or removing a view means changing the field, this parameter list,
   * the assignments, the lookup in bind and that call, all together.
   */
  private ActivityFrmCustomer3dInfoBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnBack,
      @NonNull Button btnNext, @NonNull LinearLayout frmCommandCenter,
      @NonNull LinearLayout frmEntry, @NonNull ImageView imgcheck1, @NonNull ImageView imgcheck2,
      @NonNull ImageView imgcheck22, @NonNull ImageView imgcheck23, @NonNull ImageView imgcheck3,
      @NonNull ImageView imgcheck4, @NonNull LinearLayout layoutD3AgentOverAll,
      @NonNull ConstraintLayout layoutHeader, @NonNull LinearLayout layoutPassword,
      @NonNull ScrollView layoutScroll, @NonNull LinearLayout layoutTitle,
      @NonNull TextView lbl2DBreak, @NonNull TextView lbl2DSalesLimit,
      @NonNull TextView lbl3DCommission, @NonNull TextView lbl3DFactor,
      @NonNull TextView lbl3DHotBreak, @NonNull TextView lbl3DHotPer,
      @NonNull TextView lbl3DOnlineCommission, @NonNull TextView lbl3DSarper,
      @NonNull ProgressBar progressBar, @NonNull ProgressBar progressBar2,
      @NonNull ProgressBar progressBar22, @NonNull ProgressBar progressBar23,
      @NonNull ProgressBar progressBar3, @NonNull Switch sw3DVIP,
      @NonNull Switch swD3AgentOverAll, @NonNull Switch swD3RStatus,
      @NonNull Switch swD3SStatus, @NonNull Switch swD3TimeStatus,
      @NonNull Switch swTutNotPaid, @NonNull EditText txt3DBreak,
      @NonNull EditText txt3DCommission, @NonNull EditText txt3DFactor,
      @NonNull EditText txt3DHotBreak, @NonNull EditText txt3DHotPer,
      @NonNull EditText txt3DOnlineCommission, @NonNull EditText txt3DSalesLimit,
      @NonNull EditText txt3DSarper, @NonNull EditText txtD3Time, @NonNull TextView txtTitle) {
    // Only references are stored; the views stay owned by the inflated hierarchy, so the binding
    // is only useful while that hierarchy lives.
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
    this.layoutD3AgentOverAll = layoutD3AgentOverAll;
    this.layoutHeader = layoutHeader;
    this.layoutPassword = layoutPassword;
    this.layoutScroll = layoutScroll;
    this.layoutTitle = layoutTitle;
    this.lbl2DBreak = lbl2DBreak;
    this.lbl2DSalesLimit = lbl2DSalesLimit;
    this.lbl3DCommission = lbl3DCommission;
    this.lbl3DFactor = lbl3DFactor;
    this.lbl3DHotBreak = lbl3DHotBreak;
    this.lbl3DHotPer = lbl3DHotPer;
    this.lbl3DOnlineCommission = lbl3DOnlineCommission;
    this.lbl3DSarper = lbl3DSarper;
    this.progressBar = progressBar;
    this.progressBar2 = progressBar2;
    this.progressBar22 = progressBar22;
    this.progressBar23 = progressBar23;
    this.progressBar3 = progressBar3;
    this.sw3DVIP = sw3DVIP;
    this.swD3AgentOverAll = swD3AgentOverAll;
    this.swD3RStatus = swD3RStatus;
    this.swD3SStatus = swD3SStatus;
    this.swD3TimeStatus = swD3TimeStatus;
    this.swTutNotPaid = swTutNotPaid;
    this.txt3DBreak = txt3DBreak;
    this.txt3DCommission = txt3DCommission;
    this.txt3DFactor = txt3DFactor;
    this.txt3DHotBreak = txt3DHotBreak;
    this.txt3DHotPer = txt3DHotPer;
    this.txt3DOnlineCommission = txt3DOnlineCommission;
    this.txt3DSalesLimit = txt3DSalesLimit;
    this.txt3DSarper = txt3DSarper;
    this.txtD3Time = txtD3Time;
    this.txtTitle = txtTitle;
  }

  /**
   * Narrows ViewBinding's View return type to ConstraintLayout, so callers can use
   * constraint-layout methods without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, LayoutInflater has no container to build layout parameters from, so layout_
   * attributes on the layout's root element are not applied. The returned root is not attached
   * anywhere; the caller must add it, for example by passing getRoot() to setContentView.
   */
  @NonNull
  public static ActivityFrmCustomer3dInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the root is added to it with
   * addView.
   */
  @NonNull
  public static ActivityFrmCustomer3dInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // LayoutInflater is always given false here. It therefore returns the layout's own root rather
    // than parent, which bind needs for its cast. parent is still passed so that the root's layout
    // parameters are created to match that container.
    View root = inflater.inflate(R.layout.activity_frm_customer_3d_info, parent, false);
    // Attaching is done by hand after inflation, so the same root object is both added to the
    // parent and returned through bind.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any failure in bind propagates out of inflate, so a layout that lacks a required ID fails at
    // inflation time, not on first use of a field.
    return bind(root);
  }

  /**
   * Works on any view tree, for example one made by another inflater, as long as its root is a
   * ConstraintLayout and every required ID is found beneath it. Lookups run in field order and
   * stop at the first miss. A view found with the wrong widget type fails the implicit cast at its
   * assignment with a ClassCastException.
   */
  @NonNull
  public static ActivityFrmCustomer3dInfoBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's ID.
    int id;
    missingId: {
      // id is set before each lookup so that, after a break, it names the view that was not found
      // rather than the last one that was.
      id = R.id.btnBack;
      // The widget type comes from the variable being assigned, because findChildViewById is
      // generic; here the match must be a Button.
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

      id = R.id.layoutD3AgentOverAll;
      LinearLayout layoutD3AgentOverAll = ViewBindings.findChildViewById(rootView, id);
      if (layoutD3AgentOverAll == null) {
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

      // A ScrollView is bound like any widget; its scroll position and contents are not touched
      // here.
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

      id = R.id.lbl2DBreak;
      TextView lbl2DBreak = ViewBindings.findChildViewById(rootView, id);
      if (lbl2DBreak == null) {
        break missingId;
      }

      id = R.id.lbl2DSalesLimit;
      TextView lbl2DSalesLimit = ViewBindings.findChildViewById(rootView, id);
      if (lbl2DSalesLimit == null) {
        break missingId;
      }

      id = R.id.lbl3DCommission;
      TextView lbl3DCommission = ViewBindings.findChildViewById(rootView, id);
      if (lbl3DCommission == null) {
        break missingId;
      }

      id = R.id.lbl3DFactor;
      TextView lbl3DFactor = ViewBindings.findChildViewById(rootView, id);
      if (lbl3DFactor == null) {
        break missingId;
      }

      id = R.id.lbl3DHotBreak;
      TextView lbl3DHotBreak = ViewBindings.findChildViewById(rootView, id);
      if (lbl3DHotBreak == null) {
        break missingId;
      }

      id = R.id.lbl3DHotPer;
      TextView lbl3DHotPer = ViewBindings.findChildViewById(rootView, id);
      if (lbl3DHotPer == null) {
        break missingId;
      }

      id = R.id.lbl3DOnlineCommission;
      TextView lbl3DOnlineCommission = ViewBindings.findChildViewById(rootView, id);
      if (lbl3DOnlineCommission == null) {
        break missingId;
      }

      id = R.id.lbl3DSarper;
      TextView lbl3DSarper = ViewBindings.findChildViewById(rootView, id);
      if (lbl3DSarper == null) {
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

      // From here the lookups expect Switch views; a view with one of these IDs but a different
      // class would stop bind with a ClassCastException, not a NullPointerException.
      id = R.id.sw3DVIP;
      Switch sw3DVIP = ViewBindings.findChildViewById(rootView, id);
      if (sw3DVIP == null) {
        break missingId;
      }

      id = R.id.swD3AgentOverAll;
      Switch swD3AgentOverAll = ViewBindings.findChildViewById(rootView, id);
      if (swD3AgentOverAll == null) {
        break missingId;
      }

      id = R.id.swD3RStatus;
      Switch swD3RStatus = ViewBindings.findChildViewById(rootView, id);
      if (swD3RStatus == null) {
        break missingId;
      }

      id = R.id.swD3SStatus;
      Switch swD3SStatus = ViewBindings.findChildViewById(rootView, id);
      if (swD3SStatus == null) {
        break missingId;
      }

      id = R.id.swD3TimeStatus;
      Switch swD3TimeStatus = ViewBindings.findChildViewById(rootView, id);
      if (swD3TimeStatus == null) {
        break missingId;
      }

      id = R.id.swTutNotPaid;
      Switch swTutNotPaid = ViewBindings.findChildViewById(rootView, id);
      if (swTutNotPaid == null) {
        break missingId;
      }

      // The lookups for editable text fields start here; each must be an EditText or a subclass of
      // it.
      id = R.id.txt3DBreak;
      EditText txt3DBreak = ViewBindings.findChildViewById(rootView, id);
      if (txt3DBreak == null) {
        break missingId;
      }

      id = R.id.txt3DCommission;
      EditText txt3DCommission = ViewBindings.findChildViewById(rootView, id);
      if (txt3DCommission == null) {
        break missingId;
      }

      id = R.id.txt3DFactor;
      EditText txt3DFactor = ViewBindings.findChildViewById(rootView, id);
      if (txt3DFactor == null) {
        break missingId;
      }

      id = R.id.txt3DHotBreak;
      EditText txt3DHotBreak = ViewBindings.findChildViewById(rootView, id);
      if (txt3DHotBreak == null) {
        break missingId;
      }

      id = R.id.txt3DHotPer;
      EditText txt3DHotPer = ViewBindings.findChildViewById(rootView, id);
      if (txt3DHotPer == null) {
        break missingId;
      }

      id = R.id.txt3DOnlineCommission;
      EditText txt3DOnlineCommission = ViewBindings.findChildViewById(rootView, id);
      if (txt3DOnlineCommission == null) {
        break missingId;
      }

      id = R.id.txt3DSalesLimit;
      EditText txt3DSalesLimit = ViewBindings.findChildViewById(rootView, id);
      if (txt3DSalesLimit == null) {
        break missingId;
      }

      id = R.id.txt3DSarper;
      EditText txt3DSarper = ViewBindings.findChildViewById(rootView, id);
      if (txt3DSarper == null) {
        break missingId;
      }

      id = R.id.txtD3Time;
      EditText txtD3Time = ViewBindings.findChildViewById(rootView, id);
      if (txtD3Time == null) {
        break missingId;
      }

      // Last lookup: txtTitle is reached only if every earlier view was found. Example: in a
      // layout that has every other ID but lacks txtTitle, all checks pass until this one, which
      // breaks out with id still equal to R.id.txtTitle.
      id = R.id.txtTitle;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // Reached only when no lookup broke out of the block. The cast requires the passed root to
      // be a ConstraintLayout; any other root class throws ClassCastException here, after all the
      // lookups have already succeeded.
      return new ActivityFrmCustomer3dInfoBinding((ConstraintLayout) rootView, btnBack, btnNext,
          frmCommandCenter, frmEntry, imgcheck1, imgcheck2, imgcheck22, imgcheck23, imgcheck3,
          imgcheck4, layoutD3AgentOverAll, layoutHeader, layoutPassword, layoutScroll, layoutTitle,
          lbl2DBreak, lbl2DSalesLimit, lbl3DCommission, lbl3DFactor, lbl3DHotBreak, lbl3DHotPer,
          lbl3DOnlineCommission, lbl3DSarper, progressBar, progressBar2, progressBar22,
          progressBar23, progressBar3, sw3DVIP, swD3AgentOverAll, swD3RStatus, swD3SStatus,
          swD3TimeStatus, swTutNotPaid, txt3DBreak, txt3DCommission, txt3DFactor, txt3DHotBreak,
          txt3DHotPer, txt3DOnlineCommission, txt3DSalesLimit, txt3DSarper, txtD3Time, txtTitle);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its full
    // package:type/entry name, so the message shows a readable ID name rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views are reported as NullPointerException, so code that catches failures from bind
    // or inflate must catch that type; the message appends the resource name after the fixed
    // prefix.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
