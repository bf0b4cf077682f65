/*
 * Binds the views of the layout activity_frm_customer_2d_info_agent to typed, final fields, so
 * callers reach each child without their own lookups. Control runs from either inflate overload
 * into bind, which finds every required child by ID and then calls the private constructor. bind
 * checks the children in a fixed order and stops at the first ID it cannot find, throwing a
 * NullPointerException that names that ID. Each field is set once, in the constructor, and the
 * root is always the ConstraintLayout that bind was given.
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
 * Instances exist only through bind, so a caller holding one can rely on all 34 child fields and
 * the root being non-null.
 */
public final class ActivityFrmCustomer2dInfoAgentBinding implements ViewBinding {
    /**
     * Kept private and exposed through getRoot; its type is ConstraintLayout because bind casts
     * the view it receives to that class.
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
     * The six imgcheck fields and the five progressBar fields below keep the same suffixes as
     * their R.id names in bind, including 22 and 23.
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

    @NonNull
    public final ConstraintLayout layoutHeader;

    @NonNull
    public final LinearLayout layoutPassword;

    @NonNull
    public final ScrollView layoutScroll;

    @NonNull
    public final LinearLayout layoutTitle;

    /**
     * Each lbl field shares its suffix with one of the txt EditText fields further down, such as
     * lbl2DBreak and txt2DBreak.
     */
    @NonNull
    public final TextView lbl2DBreak;

    @NonNull
    public final TextView lbl2DCommission;

    @NonNull
    public final TextView lbl2DFactor;

    @NonNull
    public final TextView lbl2DHotBreak;

    @NonNull
    public final TextView lbl2DHotPer;

    @NonNull
    public final TextView lbl2DOnlineCommission;

    @NonNull
    public final TextView lbl2DSalesLimit;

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
     * These fields hold references to the EditText views only; reading or checking their text is
     * left to the code that uses this binding.
     */
    @NonNull
    public final EditText txt2DBreak;

    @NonNull
    public final EditText txt2DCommission;

    @NonNull
    public final EditText txt2DFactor;

    @NonNull
    public final EditText txt2DHotBreak;

    @NonNull
    public final EditText txt2DHotPer;

    @NonNull
    public final EditText txt2DOnlineCommission;

    @NonNull
    public final EditText txt2DSalesLimit;

    /**
     * Unlike the other txt fields, this one is typed as a TextView rather than an EditText,
     * matching the lookup for R.id.txtTitle in bind.
     */
    @NonNull
    public final TextView txtTitle;

    /**
     * Private so that bind, which has already checked every child for null, is the only way to
     * build an instance.
     */
    private ActivityFrmCustomer2dInfoAgentBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button btnBack, @NonNull Button btnNext, @NonNull LinearLayout frmCommandCenter,
            @NonNull LinearLayout frmEntry, @NonNull ImageView imgcheck1, @NonNull ImageView imgcheck2,
            @NonNull ImageView imgcheck22, @NonNull ImageView imgcheck23, @NonNull ImageView imgcheck3,
            @NonNull ImageView imgcheck4, @NonNull ConstraintLayout layoutHeader,
            @NonNull LinearLayout layoutPassword, @NonNull ScrollView layoutScroll,
            @NonNull LinearLayout layoutTitle, @NonNull TextView lbl2DBreak, @NonNull TextView lbl2DCommission,
            @NonNull TextView lbl2DFactor, @NonNull TextView lbl2DHotBreak, @NonNull TextView lbl2DHotPer,
            @NonNull TextView lbl2DOnlineCommission, @NonNull TextView lbl2DSalesLimit,
            @NonNull ProgressBar progressBar, @NonNull ProgressBar progressBar2,
            @NonNull ProgressBar progressBar22, @NonNull ProgressBar progressBar23, @NonNull ProgressBar progressBar3,
            @NonNull EditText txt2DBreak, @NonNull EditText txt2DCommission, @NonNull EditText txt2DFactor,
            @NonNull EditText txt2DHotBreak, @NonNull EditText txt2DHotPer, @NonNull EditText txt2DOnlineCommission,
            @NonNull EditText txt2DSalesLimit, @NonNull TextView txtTitle) {
        // Plain assignments with no checks; the non-null guarantee comes from bind, not from this
        // constructor.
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
        this.lbl2DBreak = lbl2DBreak;
        this.lbl2DCommission = lbl2DCommission;
        this.lbl2DFactor = lbl2DFactor;
        this.lbl2DHotBreak = lbl2DHotBreak;
        this.lbl2DHotPer = lbl2DHotPer;
        this.lbl2DOnlineCommission = lbl2DOnlineCommission;
        this.lbl2DSalesLimit = lbl2DSalesLimit;
        this.progressBar = progressBar;
        this.progressBar2 = progressBar2;
        this.progressBar22 = progressBar22;
        this.progressBar23 = progressBar23;
        this.progressBar3 = progressBar3;
        this.txt2DBreak = txt2DBreak;
        this.txt2DCommission = txt2DCommission;
        this.txt2DFactor = txt2DFactor;
        this.txt2DHotBreak = txt2DHotBreak;
        this.txt2DHotPer = txt2DHotPer;
        this.txt2DOnlineCommission = txt2DOnlineCommission;
        this.txt2DSalesLimit = txt2DSalesLimit;
        this.txtTitle = txtTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the same root object on every call, which is the view to hand to the host, for
        // example as the content view.
        return rootView;
    }

    @NonNull
    public static ActivityFrmCustomer2dInfoAgentBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses a null parent and no attachment, so the inflated root gets no layout params from a
        // parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFrmCustomer2dInfoAgentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToRoot false, even when attachToParent is true; parent, if
        // given, only supplies layout params here, and the return value is the layout's own root
        // rather than parent.
        View root = inflater.inflate(R.layout.activity_frm_customer_2d_info_agent, parent, false);
        if (attachToParent) {
            // Attaching by hand keeps root as the returned view; if attachToParent is true while
            // parent is null, this line throws a NullPointerException.
            parent.addView(root);
        }
        // Binding happens only after any attach, so a lookup failure in bind leaves the view
        // already added to parent.
        return bind(root);
    }

    /**
     * Accepts any view whose subtree holds all the required IDs, for example a root inflated
     * elsewhere, as long as that root is itself a ConstraintLayout.
     */
    @NonNull
    public static ActivityFrmCustomer2dInfoAgentBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Each step writes id before its lookup, so a break leaves id holding the ID that failed;
        // if btnBack is found but btnNext is not, id equals R.id.btnNext when control reaches the
        // lines after the block.
        missingId: {
            id = R.id.btnBack;
            // findChildViewById returns null when no descendant has this ID; because the result is
            // assigned to a Button, a view of a different class with the same ID would raise a
            // ClassCastException here instead of a break.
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

            // This header is a nested ConstraintLayout, separate from the root that is cast in the
            // return statement.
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

            id = R.id.lbl2DBreak;
            TextView lbl2DBreak = ViewBindings.findChildViewById(rootView, id);
            if (lbl2DBreak == null) {
                break missingId;
            }

            id = R.id.lbl2DCommission;
            TextView lbl2DCommission = ViewBindings.findChildViewById(rootView, id);
            if (lbl2DCommission == null) {
                break missingId;
            }

            id = R.id.lbl2DFactor;
            TextView lbl2DFactor = ViewBindings.findChildViewById(rootView, id);
            if (lbl2DFactor == null) {
                break missingId;
            }

            id = R.id.lbl2DHotBreak;
            TextView lbl2DHotBreak = ViewBindings.findChildViewById(rootView, id);
            if (lbl2DHotBreak == null) {
                break missingId;
            }

            id = R.id.lbl2DHotPer;
            TextView lbl2DHotPer = ViewBindings.findChildViewById(rootView, id);
            if (lbl2DHotPer == null) {
                break missingId;
            }

            id = R.id.lbl2DOnlineCommission;
            TextView lbl2DOnlineCommission = ViewBindings.findChildViewById(rootView, id);
            if (lbl2DOnlineCommission == null) {
                break missingId;
            }

            id = R.id.lbl2DSalesLimit;
            TextView lbl2DSalesLimit = ViewBindings.findChildViewById(rootView, id);
            if (lbl2DSalesLimit == null) {
                break missingId;
            }

            // The progress bars are checked before the EditText fields, so when several IDs are
            // missing, the message names the first one in this order.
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

            // The txt lookups run in the same order as the lbl lookups above, so the pairs line up
            // when reading the two runs.
            id = R.id.txt2DBreak;
            EditText txt2DBreak = ViewBindings.findChildViewById(rootView, id);
            if (txt2DBreak == null) {
                break missingId;
            }

            id = R.id.txt2DCommission;
            EditText txt2DCommission = ViewBindings.findChildViewById(rootView, id);
            if (txt2DCommission == null) {
                break missingId;
            }

            id = R.id.txt2DFactor;
            EditText txt2DFactor = ViewBindings.findChildViewById(rootView, id);
            if (txt2DFactor == null) {
                break missingId;
            }

            id = R.id.txt2DHotBreak;
            EditText txt2DHotBreak = ViewBindings.findChildViewById(rootView, id);
            if (txt2DHotBreak == null) {
                break missingId;
            }

            id = R.id.txt2DHotPer;
            EditText txt2DHotPer = ViewBindings.findChildViewById(rootView, id);
            if (txt2DHotPer == null) {
                break missingId;
            }

            id = R.id.txt2DOnlineCommission;
            EditText txt2DOnlineCommission = ViewBindings.findChildViewById(rootView, id);
            if (txt2DOnlineCommission == null) {
                break missingId;
            }

            id = R.id.txt2DSalesLimit;
            EditText txt2DSalesLimit = ViewBindings.findChildViewById(rootView, id);
            if (txt2DSalesLimit == null) {
                break missingId;
            }

            // Last of the 34 lookups; reaching the return below means every child was found.
            id = R.id.txtTitle;
            TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
            if (txtTitle == null) {
                break missingId;
            }

            // The cast of rootView can still throw a ClassCastException after every child was
            // found, if the passed root is not a ConstraintLayout.
            return new ActivityFrmCustomer2dInfoAgentBinding((ConstraintLayout) rootView, btnBack, btnNext,
                    frmCommandCenter, frmEntry, imgcheck1, imgcheck2, imgcheck22, imgcheck23, imgcheck3, imgcheck4,
                    layoutHeader, layoutPassword, layoutScroll, layoutTitle, lbl2DBreak, lbl2DCommission, lbl2DFactor,
                    lbl2DHotBreak, lbl2DHotPer, lbl2DOnlineCommission, lbl2DSalesLimit, progressBar, progressBar2,
                    progressBar22, progressBar23, progressBar3, txt2DBreak, txt2DCommission, txt2DFactor,
                    txt2DHotBreak, txt2DHotPer, txt2DOnlineCommission, txt2DSalesLimit, txtTitle);
        }
        // Reached only through a break; getResourceName turns the numeric ID into its resource
        // name, of the form package:type/entry, so the error names the view rather than a bare
        // integer.
        String missingId = rootView.getResources().getResourceName(id);
        // No partial binding is ever returned; a single missing child fails the whole bind.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
