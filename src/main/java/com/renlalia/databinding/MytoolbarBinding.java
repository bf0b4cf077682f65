/*
 * View binding for the mytoolbar layout, whose root view is a Toolbar. It can inflate the layout
 * or bind an existing view, and both ways end in bind.
 */
package com.renlalia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.renlalia.R;

public final class MytoolbarBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  private MytoolbarBinding(@NonNull Toolbar rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static MytoolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MytoolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the inflated view itself rather than the parent.
    // The view is then added by hand only when the caller asked for that.
    View root = inflater.inflate(R.layout.mytoolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MytoolbarBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The cast needs the layout's root to be a Toolbar. Any other root view throws
    // ClassCastException.
    return new MytoolbarBinding((Toolbar) rootView);
  }
}
