/*
 * Holds typed references to the views of the activity_frm_setting_v2 layout so callers can reach
 * them without repeated lookups. Callers get an instance from either inflate overload, which
 * inflates the layout and hands its root to bind, or by calling bind on a root view they already
 * have. bind searches the root's subtree for each required ID and throws at the first one it
 * cannot find. Otherwise it passes every found view to the private constructor, which stores them
 * in final fields. The view with ID toolbar is wrapped in its own MytoolbarBinding before it is
 * stored, and getRoot returns the root LinearLayout the object was built from.
 */
package com.renlalia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renlalia.R;

/**
 * Implements ViewBinding so code that only knows that interface can still call getRoot. An
 * instance never changes after construction, so it can be kept for as long as its view hierarchy
 * is in use.
 */
public final class ActivityFrmSettingV2Binding implements ViewBinding {
  /**
   * Root of the bound hierarchy, the same object bind was given; getRoot hands it back unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public view field below is final and set only in the constructor. bind builds an
   * instance only after each lookup came back non-null, so none of these fields is null on a
   * constructed binding.
   */
  @NonNull
  public final Button btnPwdExpand;

  @NonNull
  public final Button btnSMSExpand;

  @NonNull
  public final Button btnSlipExpand;

  @NonNull
  public final CardView cardBirthList;

  @NonNull
  public final CardView cardLogList;

  @NonNull
  public final Spinner cboPrinter;

  @NonNull
  public final Button cmdChangePassword;

  @NonNull
  public final Button cmdPrintSettingSave;

  @NonNull
  public final Button cmdSMSSave;

  @NonNull
  public final LinearLayout layoutCommand;

  @NonNull
  public final LinearLayout layoutFont;

  @NonNull
  public final LinearLayout layoutPwd;

  @NonNull
  public final LinearLayout layoutPwdDetail;

  @NonNull
  public final LinearLayout layoutPwdHeader;

  @NonNull
  public final LinearLayout layoutSMS;

  @NonNull
  public final LinearLayout layoutSMSDetail;

  @NonNull
  public final LinearLayout layoutSMSGatewayInfo;

  @NonNull
  public final LinearLayout layoutSMSHeader;

  @NonNull
  public final LinearLayout layoutSlip;

  @NonNull
  public final LinearLayout layoutSlipDetail;

  @NonNull
  public final LinearLayout layoutSlipHeader;

  @NonNull
  public final TextView lbl1;

  @NonNull
  public final TextView lbl2;

  @NonNull
  public final TextView lblBirthList;

  @NonNull
  public final TextView lblGateway;

  @NonNull
  public final TextView lblLogList;

  @NonNull
  public final TextView lblPaperSize;

  @NonNull
  public final TextView lblPrinter;

  @NonNull
  public final TextView lblSlipFooter;

  @NonNull
  public final TextView lblSlipHeader;

  @NonNull
  public final Spinner spnPaperSize;

  @NonNull
  public final Switch swFont;

  @NonNull
  public final Switch swNotiService;

  @NonNull
  public final Switch swSMSSelf;

  /**
   * Holds a MytoolbarBinding built from the view with ID toolbar, not that View itself.
   */
  @NonNull
  public final MytoolbarBinding toolbar;

  @NonNull
  public final EditText txtIPAddress;

  @NonNull
  public final EditText txtOldPassword;

  @NonNull
  public final EditText txtPassword;

  @NonNull
  public final EditText txtPort;

  @NonNull
  public final TextView txtPwdHeaderTitle;

  @NonNull
  public final TextView txtSMSHeaderTitle;

  @NonNull
  public final EditText txtSlipFooter;

  @NonNull
  public final EditText txtSlipHeader;

  @NonNull
  public final TextView txtSlipHeaderTitle;

  /**
   * Private, so bind is the only way to build an instance. The parameters come in the same order
   * as the fields and as the lookups in bind, and each is stored as given with no checks of its
   * own.
   */
  private ActivityFrmSettingV2Binding(@NonNull LinearLayout rootView, @NonNull Button btnPwdExpand,
      @NonNull Button btnSMSExpand, @NonNull Button btnSlipExpand, @NonNull CardView cardBirthList,
      @NonNull CardView cardLogList, @NonNull Spinner cboPrinter, @NonNull Button cmdChangePassword,
      @NonNull Button cmdPrintSettingSave, @NonNull Button cmdSMSSave,
      @NonNull LinearLayout layoutCommand, @NonNull LinearLayout layoutFont,
      @NonNull LinearLayout layoutPwd, @NonNull LinearLayout layoutPwdDetail,
      @NonNull LinearLayout layoutPwdHeader, @NonNull LinearLayout layoutSMS,
      @NonNull LinearLayout layoutSMSDetail, @NonNull LinearLayout layoutSMSGatewayInfo,
      @NonNull LinearLayout layoutSMSHeader, @NonNull LinearLayout layoutSlip,
      @NonNull LinearLayout layoutSlipDetail, @NonNull LinearLayout layoutSlipHeader,
      @NonNull TextView lbl1, @NonNull TextView lbl2, @NonNull TextView lblBirthList,
      @NonNull TextView lblGateway, @NonNull TextView lblLogList, @NonNull TextView lblPaperSize,
      @NonNull TextView lblPrinter, @NonNull TextView lblSlipFooter,
      @NonNull TextView lblSlipHeader, @NonNull Spinner spnPaperSize, @NonNull Switch swFont,
      @NonNull Switch swNotiService, @NonNull Switch swSMSSelf, @NonNull MytoolbarBinding toolbar,
      @NonNull EditText txtIPAddress, @NonNull EditText txtOldPassword,
      @NonNull EditText txtPassword, @NonNull EditText txtPort, @NonNull TextView txtPwdHeaderTitle,
      @NonNull TextView txtSMSHeaderTitle, @NonNull EditText txtSlipFooter,
      @NonNull EditText txtSlipHeader, @NonNull TextView txtSlipHeaderTitle) {
    this.rootView = rootView;
    this.btnPwdExpand = btnPwdExpand;
    this.btnSMSExpand = btnSMSExpand;
    this.btnSlipExpand = btnSlipExpand;
    this.cardBirthList = cardBirthList;
    this.cardLogList = cardLogList;
    this.cboPrinter = cboPrinter;
    this.cmdChangePassword = cmdChangePassword;
    this.cmdPrintSettingSave = cmdPrintSettingSave;
    this.cmdSMSSave = cmdSMSSave;
    this.layoutCommand = layoutCommand;
    this.layoutFont = layoutFont;
    this.layoutPwd = layoutPwd;
    this.layoutPwdDetail = layoutPwdDetail;
    this.layoutPwdHeader = layoutPwdHeader;
    this.layoutSMS = layoutSMS;
    this.layoutSMSDetail = layoutSMSDetail;
    this.layoutSMSGatewayInfo = layoutSMSGatewayInfo;
    this.layoutSMSHeader = layoutSMSHeader;
    this.layoutSlip = layoutSlip;
    this.layoutSlipDetail = layoutSlipDetail;
    this.layoutSlipHeader = layoutSlipHeader;
    this.lbl1 = lbl1;
    this.lbl2 = lbl2;
    this.lblBirthList = lblBirthList;
    this.lblGateway = lblGateway;
    this.lblLogList = lblLogList;
    this.lblPaperSize = lblPaperSize;
    this.lblPrinter = lblPrinter;
    this.lblSlipFooter = lblSlipFooter;
    this.lblSlipHeader = lblSlipHeader;
    this.spnPaperSize = spnPaperSize;
    this.swFont = swFont;
    this.swNotiService = swNotiService;
    this.swSMSSelf = swSMSSelf;
    this.toolbar = toolbar;
    this.txtIPAddress = txtIPAddress;
    this.txtOldPassword = txtOldPassword;
    this.txtPassword = txtPassword;
    this.txtPort = txtPort;
    this.txtPwdHeaderTitle = txtPwdHeaderTitle;
    this.txtSMSHeaderTitle = txtSMSHeaderTitle;
    this.txtSlipFooter = txtSlipFooter;
    this.txtSlipHeader = txtSlipHeader;
    this.txtSlipHeaderTitle = txtSlipHeaderTitle;
  }

  /**
   * Returns the same LinearLayout on every call. With the one-argument inflate this view is
   * detached, so the caller must still place it, for example by passing it to an Activity's
   * setContentView.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflate(inflater, null, false). With no parent, the inflater has no container to
   * build layout parameters for the root, and nothing gets attached.
   */
  @NonNull
  public static ActivityFrmSettingV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told attachToRoot is false, even when attachToParent is true, so it
   * returns the layout's own root rather than the parent. The parent only supplies layout
   * parameters suited to it, and any attaching is done afterwards by addView. When attachToParent
   * is true, parent must be non-null, because addView is called on it directly.
   */
  @NonNull
  public static ActivityFrmSettingV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_frm_setting_v2, parent, false);
    // Attaching happens before bind runs. If bind then throws for a missing view, the inflated
    // root is already a child of parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding the fresh root rather than parent keeps every lookup inside this layout's own
    // subtree.
    return bind(root);
  }

  /**
   * Works on any view whose subtree carries these IDs, not only on a root returned by inflate.
   * rootView must be a LinearLayout, because it is cast to one once all lookups succeed.
   */
  @NonNull
  public static ActivityFrmSettingV2Binding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing ends the lookup with an error.
    int id;
    // The labeled block lets each failed check jump past the return straight to the error code
    // below. id is set just before each lookup, so at the moment of the jump it still holds the ID
    // that was not found.
    missingId: {
      // The order of these checks decides which ID the error names. If both btnSMSExpand and
      // cboPrinter are absent, the message names btnSMSExpand, because it is checked first.
      id = R.id.btnPwdExpand;
      Button btnPwdExpand = ViewBindings.findChildViewById(rootView, id);
      if (btnPwdExpand == null) {
        break missingId;
      }

      id = R.id.btnSMSExpand;
      Button btnSMSExpand = ViewBindings.findChildViewById(rootView, id);
      if (btnSMSExpand == null) {
        break missingId;
      }

      id = R.id.btnSlipExpand;
      Button btnSlipExpand = ViewBindings.findChildViewById(rootView, id);
      if (btnSlipExpand == null) {
        break missingId;
      }

      id = R.id.cardBirthList;
      CardView cardBirthList = ViewBindings.findChildViewById(rootView, id);
      if (cardBirthList == null) {
        break missingId;
      }

      id = R.id.cardLogList;
      CardView cardLogList = ViewBindings.findChildViewById(rootView, id);
      if (cardLogList == null) {
        break missingId;
      }

      id = R.id.cboPrinter;
      Spinner cboPrinter = ViewBindings.findChildViewById(rootView, id);
      if (cboPrinter == null) {
        break missingId;
      }

      id = R.id.cmdChangePassword;
      Button cmdChangePassword = ViewBindings.findChildViewById(rootView, id);
      if (cmdChangePassword == null) {
        break missingId;
      }

      id = R.id.cmdPrintSettingSave;
      Button cmdPrintSettingSave = ViewBindings.findChildViewById(rootView, id);
      if (cmdPrintSettingSave == null) {
        break missingId;
      }

      id = R.id.cmdSMSSave;
      Button cmdSMSSave = ViewBindings.findChildViewById(rootView, id);
      if (cmdSMSSave == null) {
        break missingId;
      }

      id = R.id.layoutCommand;
      LinearLayout layoutCommand = ViewBindings.findChildViewById(rootView, id);
      if (layoutCommand == null) {
        break missingId;
      }

      id = R.id.layoutFont;
      LinearLayout layoutFont = ViewBindings.findChildViewById(rootView, id);
      if (layoutFont == null) {
        break missingId;
      }

      id = R.id.layoutPwd;
      LinearLayout layoutPwd = ViewBindings.findChildViewById(rootView, id);
      if (layoutPwd == null) {
        break missingId;
      }

      id = R.id.layoutPwdDetail;
      LinearLayout layoutPwdDetail = ViewBindings.findChildViewById(rootView, id);
      if (layoutPwdDetail == null) {
        break missingId;
      }

      id = R.id.layoutPwdHeader;
      LinearLayout layoutPwdHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutPwdHeader == null) {
        break missingId;
      }

      id = R.id.layoutSMS;
      LinearLayout layoutSMS = ViewBindings.findChildViewById(rootView, id);
      if (layoutSMS == null) {
        break missingId;
      }

      id = R.id.layoutSMSDetail;
      LinearLayout layoutSMSDetail = ViewBindings.findChildViewById(rootView, id);
      if (layoutSMSDetail == null) {
        break missingId;
      }

      id = R.id.layoutSMSGatewayInfo;
      LinearLayout layoutSMSGatewayInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutSMSGatewayInfo == null) {
        break missingId;
      }

      id = R.id.layoutSMSHeader;
      LinearLayout layoutSMSHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutSMSHeader == null) {
        break missingId;
      }

      id = R.id.layoutSlip;
      LinearLayout layoutSlip = ViewBindings.findChildViewById(rootView, id);
      if (layoutSlip == null) {
        break missingId;
      }

      id = R.id.layoutSlipDetail;
      LinearLayout layoutSlipDetail = ViewBindings.findChildViewById(rootView, id);
      if (layoutSlipDetail == null) {
        break missingId;
      }

      id = R.id.layoutSlipHeader;
      LinearLayout layoutSlipHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutSlipHeader == null) {
        break missingId;
      }

      id = R.id.lbl1;
      TextView lbl1 = ViewBindings.findChildViewById(rootView, id);
      if (lbl1 == null) {
        break missingId;
      }

      id = R.id.lbl2;
      TextView lbl2 = ViewBindings.findChildViewById(rootView, id);
      if (lbl2 == null) {
        break missingId;
      }

      id = R.id.lblBirthList;
      TextView lblBirthList = ViewBindings.findChildViewById(rootView, id);
      if (lblBirthList == null) {
        break missingId;
      }

      id = R.id.lblGateway;
      TextView lblGateway = ViewBindings.findChildViewById(rootView, id);
      if (lblGateway == null) {
        break missingId;
      }

      id = R.id.lblLogList;
      TextView lblLogList = ViewBindings.findChildViewById(rootView, id);
      if (lblLogList == null) {
        break missingId;
      }

      id = R.id.lblPaperSize;
      TextView lblPaperSize = ViewBindings.findChildViewById(rootView, id);
      if (lblPaperSize == null) {
        break missingId;
      }

      id = R.id.lblPrinter;
      TextView lblPrinter = ViewBindings.findChildViewById(rootView, id);
      if (lblPrinter == null) {
        break missingId;
      }

      id = R.id.lblSlipFooter;
      TextView lblSlipFooter = ViewBindings.findChildViewById(rootView, id);
      if (lblSlipFooter == null) {
        break missingId;
      }

      id = R.id.lblSlipHeader;
      TextView lblSlipHeader = ViewBindings.findChildViewById(rootView, id);
      if (lblSlipHeader == null) {
        break missingId;
      }

      id = R.id.spnPaperSize;
      Spinner spnPaperSize = ViewBindings.findChildViewById(rootView, id);
      if (spnPaperSize == null) {
        break missingId;
      }

      id = R.id.swFont;
      Switch swFont = ViewBindings.findChildViewById(rootView, id);
      if (swFont == null) {
        break missingId;
      }

      id = R.id.swNotiService;
      Switch swNotiService = ViewBindings.findChildViewById(rootView, id);
      if (swNotiService == null) {
        break missingId;
      }

      id = R.id.swSMSSelf;
      Switch swSMSSelf = ViewBindings.findChildViewById(rootView, id);
      if (swSMSSelf == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Looked up as a plain View because its contents are bound separately. It gets the same null
      // check as the others before it is handed to MytoolbarBinding.bind.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Any exception thrown by MytoolbarBinding.bind surfaces here, before the remaining lookups
      // below run.
      MytoolbarBinding binding_toolbar = MytoolbarBinding.bind(toolbar);

      id = R.id.txtIPAddress;
      EditText txtIPAddress = ViewBindings.findChildViewById(rootView, id);
      if (txtIPAddress == null) {
        break missingId;
      }

      id = R.id.txtOldPassword;
      EditText txtOldPassword = ViewBindings.findChildViewById(rootView, id);
      if (txtOldPassword == null) {
        break missingId;
      }

      id = R.id.txtPassword;
      EditText txtPassword = ViewBindings.findChildViewById(rootView, id);
      if (txtPassword == null) {
        break missingId;
      }

      id = R.id.txtPort;
      EditText txtPort = ViewBindings.findChildViewById(rootView, id);
      if (txtPort == null) {
        break missingId;
      }

      id = R.id.txtPwdHeaderTitle;
      TextView txtPwdHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtPwdHeaderTitle == null) {
        break missingId;
      }

      id = R.id.txtSMSHeaderTitle;
      TextView txtSMSHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtSMSHeaderTitle == null) {
        break missingId;
      }

      id = R.id.txtSlipFooter;
      EditText txtSlipFooter = ViewBindings.findChildViewById(rootView, id);
      if (txtSlipFooter == null) {
        break missingId;
      }

      id = R.id.txtSlipHeader;
      EditText txtSlipHeader = ViewBindings.findChildViewById(rootView, id);
      if (txtSlipHeader == null) {
        break missingId;
      }

      id = R.id.txtSlipHeaderTitle;
      TextView txtSlipHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtSlipHeaderTitle == null) {
        break missingId;
      }

      // Reached only when every lookup above found its view. The cast to LinearLayout is where a
      // root of another type fails, with a ClassCastException.
      return new ActivityFrmSettingV2Binding((LinearLayout) rootView, btnPwdExpand, btnSMSExpand,
          btnSlipExpand, cardBirthList, cardLogList, cboPrinter, cmdChangePassword,
          cmdPrintSettingSave, cmdSMSSave, layoutCommand, layoutFont, layoutPwd, layoutPwdDetail,
          layoutPwdHeader, layoutSMS, layoutSMSDetail, layoutSMSGatewayInfo, layoutSMSHeader,
          layoutSlip, layoutSlipDetail, layoutSlipHeader, lbl1, lbl2, lblBirthList, lblGateway,
          lblLogList, lblPaperSize, lblPrinter, lblSlipFooter, lblSlipHeader, spnPaperSize, swFont,
          swNotiService, swSMSSelf, binding_toolbar, txtIPAddress, txtOldPassword, txtPassword,
          txtPort, txtPwdHeaderTitle, txtSMSHeaderTitle, txtSlipFooter, txtSlipHeader,
          txtSlipHeaderTitle);
    }
    // getResourceName turns the numeric ID back into its full package:type/entry name, so the
    // message names the view instead of giving a bare number. For example, a missing lbl2 yields a
    // name ending in id/lbl2. If the ID has no resource name, getResourceName throws
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view is reported as a NullPointerException, so callers can tell it apart from
    // other null errors only by the message text.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
