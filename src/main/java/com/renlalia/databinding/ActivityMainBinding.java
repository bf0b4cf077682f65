/*
 * Gives typed access to the views of the activity_main layout. inflate inflates it, bind resolves
 * eight child views by id, and the private constructor stores them together with the LinearLayout
 * root. bind either returns a binding with every field set or throws, naming the first id it could
 * not find.
 */
package com.renlalia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renlalia.R;

@SuppressWarnings("all")
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Field names match the ids looked up in bind; the declared types matter too, so the view under
   * swRme must be a Switch or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final CardView CardViewLogo;

  @NonNull
  public final Button cmdLogin;

  @NonNull
  public final TextView lblTitle;

  @NonNull
  public final ImageView piclogo;

  @NonNull
  public final Switch swRme;

  @NonNull
  public final TextView txtMessage;

  @NonNull
  public final EditText txtPassword;

  @NonNull
  public final EditText txtUserID;

  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull CardView CardViewLogo,
      @NonNull Button cmdLogin, @NonNull TextView lblTitle, @NonNull ImageView piclogo,
      @NonNull Switch swRme, @NonNull TextView txtMessage, @NonNull EditText txtPassword,
      @NonNull EditText txtUserID) {
    this.rootView = rootView;
    this.CardViewLogo = CardViewLogo;
    this.cmdLogin = cmdLogin;
    this.lblTitle = lblTitle;
    this.piclogo = piclogo;
    this.swRme = swRme;
    this.txtMessage = txtMessage;
    this.txtPassword = txtPassword;
    this.txtUserID = txtUserID;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to addView below so that inflate returns the layout root rather than
    // parent; parent only supplies LayoutParams.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // parent may be null only when attachToParent is false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the missing view's id.
    int id;
    // Checks run from CardViewLogo to txtUserID; if a layout lacks both cmdLogin and txtPassword,
    // the block exits at cmdLogin and only that id is reported.
    missingId: {
      id = R.id.CardViewLogo;
      CardView CardViewLogo = ViewBindings.findChildViewById(rootView, id);
      if (CardViewLogo == null) {
        break missingId;
      }

      id = R.id.cmdLogin;
      Button cmdLogin = ViewBindings.findChildViewById(rootView, id);
      if (cmdLogin == null) {
        break missingId;
      }

      id = R.id.lblTitle;
      TextView lblTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblTitle == null) {
        break missingId;
      }

      id = R.id.piclogo;
      ImageView piclogo = ViewBindings.findChildViewById(rootView, id);
      if (piclogo == null) {
        break missingId;
      }

      id = R.id.swRme;
      Switch swRme = ViewBindings.findChildViewById(rootView, id);
      if (swRme == null) {
        break missingId;
      }

      id = R.id.txtMessage;
      TextView txtMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtMessage == null) {
        break missingId;
      }

      id = R.id.txtPassword;
      EditText txtPassword = ViewBindings.findChildViewById(rootView, id);
      if (txtPassword == null) {
        break missingId;
      }

      id = R.id.txtUserID;
      EditText txtUserID = ViewBindings.findChildViewById(rootView, id);
      if (txtUserID == null) {
        break missingId;
      }

      // The LinearLayout cast throws ClassCastException if the layout's root is another view type,
      // even after every child was found.
      return new ActivityMainBinding((LinearLayout) rootView, CardViewLogo, cmdLogin, lblTitle,
          piclogo, swRme, txtMessage, txtPassword, txtUserID);
    }
    // id still holds the value assigned just before the failed lookup, which getResourceName maps
    // back to a resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
