/*
 * Binds the layout activity_frm_customer_2db_info_agent to typed, final references for its root
 * and 32 child views. The inflate methods build the view tree from that layout and hand its root
 * to bind. bind looks up every child by id, in a fixed order, under the given root. It then either
 * passes them all to the private constructor or throws on the first one that is absent. Because
 * bind is the only place the constructor is called, every instance holds non-null views from one
 * tree, and nothing here changes them afterwards.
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
 * Instances are immutable holders created only through bind, directly or via inflate. Each public
 * field points at a view already inside the tree returned by getRoot; none of them is created
 * here.
 */
public final class ActivityFrmCustomer2dbInfoAgentBinding implements ViewBinding {
    /**
     * The same object that was passed to bind, cast to ConstraintLayout, so the root element of
     * the layout must be of that type.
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
    public final ConstraintLayout layoutHeader;

    @NonNull
    public final LinearLayout layoutPassword;

    @NonNull
    public final ScrollView layoutScroll;

    @NonNull
    public final LinearLayout layoutTitle;

    @NonNull
    public final TextView lbl2DBBreak;

    @NonNull
    public final TextView lbl2DBCommission;

    @NonNull
    public final TextView lbl2DBFactor;

    @NonNull
    public final TextView lbl2DBHotBreak;

    @NonNull
    public final TextView lbl2DBHotPer;

    @NonNull
    public final TextView lbl2DBOnlineCommission;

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
     * The six EditText fields share their suffixes with the six lbl2DB TextView fields above; the
     * pairing rests on names only and is not enforced in code.
     */
    @NonNull
    public final EditText txt2DBBreak;

    @NonNull
    public final EditText txt2DBCommission;

    @NonNull
    public final EditText txt2DBFactor;

    @NonNull
    public final EditText txt2DBHotBreak;

    @NonNull
    public final EditText txt2DBHotPer;

    @NonNull
    public final EditText txt2DBOnlineCommission;

    @NonNull
    public final TextView txtTitle;

    /**
     * Private, so the only way to get an instance is bind. Many parameters share a type, such as
     * five ProgressBars and six EditTexts. Swapping two of them here or at the call in bind would
     * still compile but would wire a field to the wrong view, so argument order must match in both
     * places.
     */
    private ActivityFrmCustomer2dbInfoAgentBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnBack,
            @NonNull Button btnNext, @NonNull LinearLayout frmCommandCenter, @NonNull LinearLayout frmEntry,
            @NonNull ImageView imgcheck1, @NonNull ImageView imgcheck2, @NonNull ImageView imgcheck22,
            @NonNull ImageView imgcheck23, @NonNull ImageView imgcheck3, @NonNull ImageView imgcheck4,
            @NonNull ConstraintLayout layoutHeader, @NonNull LinearLayout layoutPassword,
            @NonNull ScrollView layoutScroll, @NonNull LinearLayout layoutTitle, @NonNull TextView lbl2DBBreak,
            @NonNull TextView lbl2DBCommission, @NonNull TextView lbl2DBFactor, @NonNull TextView lbl2DBHotBreak,
            @NonNull TextView lbl2DBHotPer, @NonNull TextView lbl2DBOnlineCommission,
            @NonNull ProgressBar progressBar, @NonNull ProgressBar progressBar2, @NonNull ProgressBar progressBar22,
            @NonNull ProgressBar progressBar23, @NonNull ProgressBar progressBar3, @NonNull EditText txt2DBBreak,
            @NonNull EditText txt2DBCommission, @NonNull EditText txt2DBFactor, @NonNull EditText txt2DBHotBreak,
            @NonNull EditText txt2DBHotPer, @NonNull EditText txt2DBOnlineCommission,
            @NonNull TextView txtTitle) {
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
        this.lbl2DBBreak = lbl2DBBreak;
        this.lbl2DBCommission = lbl2DBCommission;
        this.lbl2DBFactor = lbl2DBFactor;
        this.lbl2DBHotBreak = lbl2DBHotBreak;
        this.lbl2DBHotPer = lbl2DBHotPer;
        this.lbl2DBOnlineCommission = lbl2DBOnlineCommission;
        this.progressBar = progressBar;
        this.progressBar2 = progressBar2;
        this.progressBar22 = progressBar22;
        this.progressBar23 = progressBar23;
        this.progressBar3 = progressBar3;
        this.txt2DBBreak = txt2DBBreak;
        this.txt2DBCommission = txt2DBCommission;
        this.txt2DBFactor = txt2DBFactor;
        this.txt2DBHotBreak = txt2DBHotBreak;
        this.txt2DBHotPer = txt2DBHotPer;
        this.txt2DBOnlineCommission = txt2DBOnlineCommission;
        this.txtTitle = txtTitle;
    }

    /**
     * Narrows the return type of ViewBinding.getRoot from View to ConstraintLayout. Callers get
     * the concrete root type without a cast.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Uses a null parent and no attachment. Under LayoutInflater rules, the root element's layout_
     * attributes then have no container to generate LayoutParams from, so the caller must size the
     * root when adding it somewhere.
     */
    @NonNull
    public static ActivityFrmCustomer2dbInfoAgentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When parent is given, it is used to build the root's LayoutParams even if attachToParent is
     * false. Passing attachToParent true with a null parent fails with a NullPointerException at
     * the addView call.
     */
    @NonNull
    public static ActivityFrmCustomer2dbInfoAgentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachment always off and attaches by hand afterwards. This keeps root
        // pointing at the layout's own root view: inflating with attachment on would return the
        // parent instead, and bind would then search the wrong tree.
        View root = inflater.inflate(R.layout.activity_frm_customer_2db_info_agent, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Any id missing from the inflated layout makes this throw. The view may already have been
        // added to parent when attachToParent was true.
        return bind(root);
    }

    /**
     * Precondition: rootView must contain every listed id among its descendants and must itself be
     * a ConstraintLayout. A missing id is reported before the cast is tried, so a wrong root type
     * surfaces as ClassCastException only when all 32 lookups succeed.
     */
    @NonNull
    public static ActivityFrmCustomer2dbInfoAgentBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is not found.
        int id;
        // The labeled block has two exits. The success path leaves by the return at its end, and
        // every failed lookup leaves by break, carrying the most recent id to the code after the
        // block.
        missingId: {
            // Each step stores the id before looking it up, so a break always reports the view
            // just tried. For example, if btnBack is found but btnNext is not, id holds
            // R.id.btnNext when control leaves the block. The views after btnNext are never
            // searched for.
            id = R.id.btnBack;
            // findChildViewById searches the descendants of rootView for a view with this id and
            // yields null when there is none. The result is assigned to the declared type, so a
            // view with this id but of another class fails with a ClassCastException rather than a
            // null.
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

            id = R.id.lbl2DBBreak;
            TextView lbl2DBBreak = ViewBindings.findChildViewById(rootView, id);
            if (lbl2DBBreak == null) {
                break missingId;
            }

            id = R.id.lbl2DBCommission;
            TextView lbl2DBCommission = ViewBindings.findChildViewById(rootView, id);
            if (lbl2DBCommission == null) {
                break missingId;
            }

            id = R.id.lbl2DBFactor;
            TextView lbl2DBFactor = ViewBindings.findChildViewById(rootView, id);
            if (lbl2DBFactor == null) {
                break missingId;
            }

            id = R.id.lbl2DBHotBreak;
            TextView lbl2DBHotBreak = ViewBindings.findChildViewById(rootView, id);
            if (lbl2DBHotBreak == null) {
                break missingId;
            }

            id = R.id.lbl2DBHotPer;
            TextView lbl2DBHotPer = ViewBindings.findChildViewById(rootView, id);
            if (lbl2DBHotPer == null) {
                break missingId;
            }

            id = R.id.lbl2DBOnlineCommission;
            TextView lbl2DBOnlineCommission = ViewBindings.findChildViewById(rootView, id);
            if (lbl2DBOnlineCommission == null) {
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

            id = R.id.txt2DBBreak;
            EditText txt2DBBreak = ViewBindings.findChildViewById(rootView, id);
            if (txt2DBBreak == null) {
                break missingId;
            }

            id = R.id.txt2DBCommission;
            EditText txt2DBCommission = ViewBindings.findChildViewById(rootView, id);
            if (txt2DBCommission == null) {
                break missingId;
            }

            id = R.id.txt2DBFactor;
            EditText txt2DBFactor = ViewBindings.findChildViewById(rootView, id);
            if (txt2DBFactor == null) {
                break missingId;
            }

            id = R.id.txt2DBHotBreak;
            EditText txt2DBHotBreak = ViewBindings.findChildViewById(rootView, id);
            if (txt2DBHotBreak == null) {
                break missingId;
            }

            id = R.id.txt2DBHotPer;
            EditText txt2DBHotPer = ViewBindings.findChildViewById(rootView, id);
            if (txt2DBHotPer == null) {
                break missingId;
            }

            id = R.id.txt2DBOnlineCommission;
            EditText txt2DBOnlineCommission = ViewBindings.findChildViewById(rootView, id);
            if (txt2DBOnlineCommission == null) {
                break missingId;
            }

            // Last lookup. Reaching the return below means all 32 children were found, so the
            // constructor receives no nulls.
            id = R.id.txtTitle;
            TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
            if (txtTitle == null) {
                break missingId;
            }

            // The cast of rootView happens here, after all child lookups. The argument list must
            // follow the constructor's parameter order exactly.
            return new ActivityFrmCustomer2dbInfoAgentBinding((ConstraintLayout) rootView, btnBack, btnNext,
                    frmCommandCenter, frmEntry, imgcheck1, imgcheck2, imgcheck22, imgcheck23, imgcheck3, imgcheck4,
                    layoutHeader, layoutPassword, layoutScroll, layoutTitle, lbl2DBBreak, lbl2DBCommission,
                    lbl2DBFactor, lbl2DBHotBreak, lbl2DBHotPer, lbl2DBOnlineCommission, progressBar, progressBar2,
                    progressBar22, progressBar23, progressBar3, txt2DBBreak, txt2DBCommission, txt2DBFactor,
                    txt2DBHotBreak, txt2DBHotPer, txt2DBOnlineCommission, txtTitle);
        }
        // Only reached through a break. getResourceName turns the numeric id into its full
        // package:type/entry name for a readable message. It throws Resources.NotFoundException if
        // the id is not known to these resources.
        String missingId = rootView.getResources().getResourceName(id);
        // Failing hard instead of returning null means callers never receive a binding with some
        // views missing. The message names only the first absent id, in lookup order, even when
        // several are absent.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
