/*
 * Gives typed access to every view in the activity_frm_customer_main_menu layout, so callers do
 * not need their own id lookups. Callers either inflate the layout through one of the two inflate
 * methods, which both end in bind, or pass an already inflated root straight to bind. bind finds
 * each required child by its R.id in a fixed sequence. It then either builds the object through
 * the private constructor or throws, naming the first id it could not find. After construction the
 * object only holds references: there is no other state, and views are reached through getRoot or
 * the public fields.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renlalia.R;

/**
 * All fields are final and set once in the private constructor, and only bind calls that
 * constructor. An instance therefore exists only when every listed view was found under the root.
 */
public final class ActivityFrmCustomerMainMenuBinding implements ViewBinding {
  /**
   * The layout's top-level view. Unlike the child views, it is private and handed out only through
   * getRoot. It is the same object that was passed to bind, narrowed by a cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The CardView fields here and below, through cardViewLogo and cvheaderview, hold the cards
   * found by id in bind. The NonNull annotation holds because bind throws before construction if
   * any of them is absent.
   */
  @NonNull
  public final CardView CardViewExit;

  @NonNull
  public final CardView cardCashBook;

  @NonNull
  public final CardView cardCashOut;

  @NonNull
  public final CardView cardD21HotList;

  @NonNull
  public final CardView cardD21Sales;

  @NonNull
  public final CardView cardD2BHotList;

  @NonNull
  public final CardView cardD2BSales;

  @NonNull
  public final CardView cardD2HotList;

  @NonNull
  public final CardView cardD2Sales;

  @NonNull
  public final CardView cardD32Sales;

  @NonNull
  public final CardView cardD33Sales;

  @NonNull
  public final CardView cardD3HotList;

  @NonNull
  public final CardView cardD3Sales;

  @NonNull
  public final CardView cardEULA;

  @NonNull
  public final CardView cardHelp;

  @NonNull
  public final CardView cardResultList;

  @NonNull
  public final CardView cardSalesList;

  @NonNull
  public final CardView cardSetting;

  @NonNull
  public final CardView cardTopUp;

  @NonNull
  public final CardView cardViewLogo;

  /**
   * cmdExit, imgRefresh and piclogo are typed ImageView. If the layout held a different view class
   * under one of these ids, the assignment in bind would fail with a ClassCastException rather
   * than reaching the null check.
   */
  @NonNull
  public final ImageView cmdExit;

  @NonNull
  public final CardView cvheaderview;

  @NonNull
  public final ImageView imgRefresh;

  /**
   * Container fields such as this LinearLayout and the ConstraintLayout fields below refer to the
   * container itself. The views nested inside a container still get their own fields, because bind
   * searches the whole tree under the root and not just its direct children.
   */
  @NonNull
  public final LinearLayout layout2D;

  @NonNull
  public final ConstraintLayout layout2D1Dimension;

  @NonNull
  public final ConstraintLayout layout2D1HDimension;

  @NonNull
  public final ConstraintLayout layout2DBDimension;

  @NonNull
  public final ConstraintLayout layout2DBHDimension;

  @NonNull
  public final ConstraintLayout layout2DDimension;

  @NonNull
  public final ConstraintLayout layout2DHDimension;

  @NonNull
  public final LinearLayout layout3D;

  @NonNull
  public final ConstraintLayout layoutHeader;

  @NonNull
  public final LinearLayout layoutHeaderCardView;

  @NonNull
  public final LinearLayout layoutTotal;

  /**
   * The TextView fields from lbl2D through txtTotal follow the same rule as the cards. Each is
   * required by bind, and each field name matches the R.id name it was found under.
   */
  @NonNull
  public final TextView lbl2D;

  @NonNull
  public final TextView lbl2D1HPrefix;

  @NonNull
  public final TextView lbl2D1Prefix;

  @NonNull
  public final TextView lbl2DBHPrefix;

  @NonNull
  public final TextView lbl2DBPrefix;

  @NonNull
  public final TextView lbl2DHPrefix;

  @NonNull
  public final TextView lbl2DPrefix;

  @NonNull
  public final TextView lbl2DTotal;

  @NonNull
  public final TextView lbl3D;

  @NonNull
  public final TextView lbl3DTotal;

  @NonNull
  public final TextView lblBalance;

  @NonNull
  public final TextView lblCashBook;

  @NonNull
  public final TextView lblCashOut;

  @NonNull
  public final TextView lblD21HotList;

  @NonNull
  public final TextView lblD21Sales;

  @NonNull
  public final TextView lblD2BHotList;

  @NonNull
  public final TextView lblD2BSales;

  @NonNull
  public final TextView lblD2HotList;

  @NonNull
  public final TextView lblD2Sales;

  @NonNull
  public final TextView lblD32Sales;

  @NonNull
  public final TextView lblD33Sales;

  @NonNull
  public final TextView lblD3HotList;

  @NonNull
  public final TextView lblD3Sales;

  @NonNull
  public final TextView lblEULA;

  @NonNull
  public final TextView lblHelp;

  @NonNull
  public final TextView lblOwner;

  @NonNull
  public final TextView lblResultList;

  @NonNull
  public final TextView lblSalesList;

  @NonNull
  public final TextView lblSetting;

  @NonNull
  public final TextView lblTTotal;

  @NonNull
  public final TextView lblTimer;

  @NonNull
  public final TextView lblTopUp;

  @NonNull
  public final TextView lblTotal;

  @NonNull
  public final ImageView piclogo;

  /**
   * These txt fields are separate views from the lbl fields with similar names. Code that writes
   * into one of them must pick the exact field, because nothing here links a label to its value
   * view.
   */
  @NonNull
  public final TextView txt2DTotal;

  @NonNull
  public final TextView txt3DTotal;

  @NonNull
  public final TextView txtBalance;

  @NonNull
  public final TextView txtMsg;

  @NonNull
  public final TextView txtName;

  @NonNull
  public final TextView txtTotal;

  /**
   * Stores each view already resolved by bind, unchanged, and performs no checks of its own. The
   * non-null guarantee therefore rests entirely on bind being the only caller. The argument order
   * must match the call in bind exactly: many neighbouring parameters share a type, so a swap
   * would still compile while wiring the wrong view to a field.
   */
  private ActivityFrmCustomerMainMenuBinding(@NonNull LinearLayout rootView,
      @NonNull CardView CardViewExit, @NonNull CardView cardCashBook, @NonNull CardView cardCashOut,
      @NonNull CardView cardD21HotList, @NonNull CardView cardD21Sales,
      @NonNull CardView cardD2BHotList, @NonNull CardView cardD2BSales,
      @NonNull CardView cardD2HotList, @NonNull CardView cardD2Sales, @NonNull CardView cardD32Sales,
      @NonNull CardView cardD33Sales, @NonNull CardView cardD3HotList, @NonNull CardView cardD3Sales,
      @NonNull CardView cardEULA, @NonNull CardView cardHelp, @NonNull CardView cardResultList,
      @NonNull CardView cardSalesList, @NonNull CardView cardSetting, @NonNull CardView cardTopUp,
      @NonNull CardView cardViewLogo, @NonNull ImageView cmdExit, @NonNull CardView cvheaderview,
      @NonNull ImageView imgRefresh, @NonNull LinearLayout layout2D,
      @NonNull ConstraintLayout layout2D1Dimension,
      @NonNull ConstraintLayout layout2D1HDimension,
      @NonNull ConstraintLayout layout2DBDimension,
      @NonNull ConstraintLayout layout2DBHDimension,
      @NonNull ConstraintLayout layout2DDimension,
      @NonNull ConstraintLayout layout2DHDimension, @NonNull LinearLayout layout3D,
      @NonNull ConstraintLayout layoutHeader, @NonNull LinearLayout layoutHeaderCardView,
      @NonNull LinearLayout layoutTotal, @NonNull TextView lbl2D,
      @NonNull TextView lbl2D1HPrefix, @NonNull TextView lbl2D1Prefix,
      @NonNull TextView lbl2DBHPrefix, @NonNull TextView lbl2DBPrefix,
      @NonNull TextView lbl2DHPrefix, @NonNull TextView lbl2DPrefix,
      @NonNull TextView lbl2DTotal, @NonNull TextView lbl3D, @NonNull TextView lbl3DTotal,
      @NonNull TextView lblBalance, @NonNull TextView lblCashBook, @NonNull TextView lblCashOut,
      @NonNull TextView lblD21HotList, @NonNull TextView lblD21Sales,
      @NonNull TextView lblD2BHotList, @NonNull TextView lblD2BSales,
      @NonNull TextView lblD2HotList, @NonNull TextView lblD2Sales, @NonNull TextView lblD32Sales,
      @NonNull TextView lblD33Sales, @NonNull TextView lblD3HotList, @NonNull TextView lblD3Sales,
      @NonNull TextView lblEULA, @NonNull TextView lblHelp, @NonNull TextView lblOwner,
      @NonNull TextView lblResultList, @NonNull TextView lblSalesList,
      @NonNull TextView lblSetting, @NonNull TextView lblTTotal, @NonNull TextView lblTimer,
      @NonNull TextView lblTopUp, @NonNull TextView lblTotal, @NonNull ImageView piclogo,
      @NonNull TextView txt2DTotal, @NonNull TextView txt3DTotal, @NonNull TextView txtBalance,
      @NonNull TextView txtMsg, @NonNull TextView txtName, @NonNull TextView txtTotal) {
    // rootView is the only field not exposed publicly; the value stored here is what getRoot
    // returns.
    this.rootView = rootView;
    this.CardViewExit = CardViewExit;
    this.cardCashBook = cardCashBook;
    this.cardCashOut = cardCashOut;
    this.cardD21HotList = cardD21HotList;
    this.cardD21Sales = cardD21Sales;
    this.cardD2BHotList = cardD2BHotList;
    this.cardD2BSales = cardD2BSales;
    this.cardD2HotList = cardD2HotList;
    this.cardD2Sales = cardD2Sales;
    this.cardD32Sales = cardD32Sales;
    this.cardD33Sales = cardD33Sales;
    this.cardD3HotList = cardD3HotList;
    this.cardD3Sales = cardD3Sales;
    this.cardEULA = cardEULA;
    this.cardHelp = cardHelp;
    this.cardResultList = cardResultList;
    this.cardSalesList = cardSalesList;
    this.cardSetting = cardSetting;
    this.cardTopUp = cardTopUp;
    this.cardViewLogo = cardViewLogo;
    this.cmdExit = cmdExit;
    this.cvheaderview = cvheaderview;
    this.imgRefresh = imgRefresh;
    this.layout2D = layout2D;
    this.layout2D1Dimension = layout2D1Dimension;
    this.layout2D1HDimension = layout2D1HDimension;
    this.layout2DBDimension = layout2DBDimension;
    this.layout2DBHDimension = layout2DBHDimension;
    this.layout2DDimension = layout2DDimension;
    this.layout2DHDimension = layout2DHDimension;
    this.layout3D = layout3D;
    this.layoutHeader = layoutHeader;
    this.layoutHeaderCardView = layoutHeaderCardView;
    this.layoutTotal = layoutTotal;
    this.lbl2D = lbl2D;
    this.lbl2D1HPrefix = lbl2D1HPrefix;
    this.lbl2D1Prefix = lbl2D1Prefix;
    this.lbl2DBHPrefix = lbl2DBHPrefix;
    this.lbl2DBPrefix = lbl2DBPrefix;
    this.lbl2DHPrefix = lbl2DHPrefix;
    this.lbl2DPrefix = lbl2DPrefix;
    this.lbl2DTotal = lbl2DTotal;
    this.lbl3D = lbl3D;
    this.lbl3DTotal = lbl3DTotal;
    this.lblBalance = lblBalance;
    this.lblCashBook = lblCashBook;
    this.lblCashOut = lblCashOut;
    this.lblD21HotList = lblD21HotList;
    this.lblD21Sales = lblD21Sales;
    this.lblD2BHotList = lblD2BHotList;
    this.lblD2BSales = lblD2BSales;
    this.lblD2HotList = lblD2HotList;
    this.lblD2Sales = lblD2Sales;
    this.lblD32Sales = lblD32Sales;
    this.lblD33Sales = lblD33Sales;
    this.lblD3HotList = lblD3HotList;
    this.lblD3Sales = lblD3Sales;
    this.lblEULA = lblEULA;
    this.lblHelp = lblHelp;
    this.lblOwner = lblOwner;
    this.lblResultList = lblResultList;
    this.lblSalesList = lblSalesList;
    this.lblSetting = lblSetting;
    this.lblTTotal = lblTTotal;
    this.lblTimer = lblTimer;
    this.lblTopUp = lblTopUp;
    this.lblTotal = lblTotal;
    this.piclogo = piclogo;
    this.txt2DTotal = txt2DTotal;
    this.txt3DTotal = txt3DTotal;
    this.txtBalance = txtBalance;
    this.txtMsg = txtMsg;
    this.txtName = txtName;
    this.txtTotal = txtTotal;
  }

  /**
   * Meets the ViewBinding contract by returning the stored root. The return type is narrowed to
   * LinearLayout, so callers can use it as one without a cast, for example when handing it to
   * setContentView.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * For callers with no parent. It delegates with a null parent and attachToParent false, so the
   * inflated root comes back detached, and no parent takes part in choosing its layout params.
   */
  @NonNull
  public static ActivityFrmCustomerMainMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and then binds the new root. parent may be null only when attachToParent
   * is false, because the true branch calls addView on it.
   */
  @NonNull
  public static ActivityFrmCustomerMainMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false, so inflate returns the layout's own root rather than
    // parent. parent is still passed so it can supply layout params for the root. If true were
    // passed here, inflate would return parent instead, and bind would then receive the wrong view
    // and try to cast it to LinearLayout.
    View root = inflater.inflate(R.layout.activity_frm_customer_main_menu, parent, false);
    // Attachment is done by hand after inflating, so the caller's choice is still honoured while
    // root stays the inflated view. For example, inflate(inflater, container, true) adds root to
    // container and then binds root, not container.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView. If a required view is missing, the exception is thrown with
    // root already added to parent.
    return bind(root);
  }

  /**
   * Finds every required child of rootView by id and returns a binding, or throws
   * NullPointerException naming the first missing id. rootView must be the layout's LinearLayout
   * root, since the success path casts it. A root of another class passes all the lookups and then
   * fails with ClassCastException at that cast.
   */
  @NonNull
  public static ActivityFrmCustomerMainMenuBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The labeled block lets any failed lookup jump straight to the error code after it. The only
    // normal way out of the block is the return at its end, so reaching the code after the block
    // means a lookup returned null.
    missingId: {
      // id is set before each search rather than after it. That is what leaves it holding the
      // failing view's id when break runs, which the message after the block depends on.
      id = R.id.CardViewExit;
      // findChildViewById searches the views under rootView and returns null when none carries the
      // id. Its result is cast to the declared local type at this assignment, so a view of the
      // wrong class under the right id throws ClassCastException instead of breaking out.
      CardView CardViewExit = ViewBindings.findChildViewById(rootView, id);
      if (CardViewExit == null) {
        break missingId;
      }

      // The checks run in this sequence and stop at the first failure, so only one id is ever
      // reported. If both cardCashBook and lblTopUp were absent, the block would break here and
      // the message would name cardCashBook alone; lblTopUp would appear only after cardCashBook
      // was restored.
      id = R.id.cardCashBook;
      CardView cardCashBook = ViewBindings.findChildViewById(rootView, id);
      if (cardCashBook == null) {
        break missingId;
      }

      id = R.id.cardCashOut;
      CardView cardCashOut = ViewBindings.findChildViewById(rootView, id);
      if (cardCashOut == null) {
        break missingId;
      }

      id = R.id.cardD21HotList;
      CardView cardD21HotList = ViewBindings.findChildViewById(rootView, id);
      if (cardD21HotList == null) {
        break missingId;
      }

      id = R.id.cardD21Sales;
      CardView cardD21Sales = ViewBindings.findChildViewById(rootView, id);
      if (cardD21Sales == null) {
        break missingId;
      }

      id = R.id.cardD2BHotList;
      CardView cardD2BHotList = ViewBindings.findChildViewById(rootView, id);
      if (cardD2BHotList == null) {
        break missingId;
      }

      id = R.id.cardD2BSales;
      CardView cardD2BSales = ViewBindings.findChildViewById(rootView, id);
      if (cardD2BSales == null) {
        break missingId;
      }

      id = R.id.cardD2HotList;
      CardView cardD2HotList = ViewBindings.findChildViewById(rootView, id);
      if (cardD2HotList == null) {
        break missingId;
      }

      id = R.id.cardD2Sales;
      CardView cardD2Sales = ViewBindings.findChildViewById(rootView, id);
      if (cardD2Sales == null) {
        break missingId;
      }

      id = R.id.cardD32Sales;
      CardView cardD32Sales = ViewBindings.findChildViewById(rootView, id);
      if (cardD32Sales == null) {
        break missingId;
      }

      id = R.id.cardD33Sales;
      CardView cardD33Sales = ViewBindings.findChildViewById(rootView, id);
      if (cardD33Sales == null) {
        break missingId;
      }

      id = R.id.cardD3HotList;
      CardView cardD3HotList = ViewBindings.findChildViewById(rootView, id);
      if (cardD3HotList == null) {
        break missingId;
      }

      id = R.id.cardD3Sales;
      CardView cardD3Sales = ViewBindings.findChildViewById(rootView, id);
      if (cardD3Sales == null) {
        break missingId;
      }

      id = R.id.cardEULA;
      CardView cardEULA = ViewBindings.findChildViewById(rootView, id);
      if (cardEULA == null) {
        break missingId;
      }

      id = R.id.cardHelp;
      CardView cardHelp = ViewBindings.findChildViewById(rootView, id);
      if (cardHelp == null) {
        break missingId;
      }

      id = R.id.cardResultList;
      CardView cardResultList = ViewBindings.findChildViewById(rootView, id);
      if (cardResultList == null) {
        break missingId;
      }

      id = R.id.cardSalesList;
      CardView cardSalesList = ViewBindings.findChildViewById(rootView, id);
      if (cardSalesList == null) {
        break missingId;
      }

      id = R.id.cardSetting;
      CardView cardSetting = ViewBindings.findChildViewById(rootView, id);
      if (cardSetting == null) {
        break missingId;
      }

      id = R.id.cardTopUp;
      CardView cardTopUp = ViewBindings.findChildViewById(rootView, id);
      if (cardTopUp == null) {
        break missingId;
      }

      id = R.id.cardViewLogo;
      CardView cardViewLogo = ViewBindings.findChildViewById(rootView, id);
      if (cardViewLogo == null) {
        break missingId;
      }

      id = R.id.cmdExit;
      ImageView cmdExit = ViewBindings.findChildViewById(rootView, id);
      if (cmdExit == null) {
        break missingId;
      }

      id = R.id.cvheaderview;
      CardView cvheaderview = ViewBindings.findChildViewById(rootView, id);
      if (cvheaderview == null) {
        break missingId;
      }

      id = R.id.imgRefresh;
      ImageView imgRefresh = ViewBindings.findChildViewById(rootView, id);
      if (imgRefresh == null) {
        break missingId;
      }

      // Containers such as layout2D are found by the same search as leaf views. Finding a
      // container first is not needed to reach its children; later lookups still start from
      // rootView.
      id = R.id.layout2D;
      LinearLayout layout2D = ViewBindings.findChildViewById(rootView, id);
      if (layout2D == null) {
        break missingId;
      }

      id = R.id.layout2D1Dimension;
      ConstraintLayout layout2D1Dimension = ViewBindings.findChildViewById(rootView, id);
      if (layout2D1Dimension == null) {
        break missingId;
      }

      id = R.id.layout2D1HDimension;
      ConstraintLayout layout2D1HDimension = ViewBindings.findChildViewById(rootView, id);
      if (layout2D1HDimension == null) {
        break missingId;
      }

      id = R.id.layout2DBDimension;
      ConstraintLayout layout2DBDimension = ViewBindings.findChildViewById(rootView, id);
      if (layout2DBDimension == null) {
        break missingId;
      }

      id = R.id.layout2DBHDimension;
      ConstraintLayout layout2DBHDimension = ViewBindings.findChildViewById(rootView, id);
      if (layout2DBHDimension == null) {
        break missingId;
      }

      id = R.id.layout2DDimension;
      ConstraintLayout layout2DDimension = ViewBindings.findChildViewById(rootView, id);
      if (layout2DDimension == null) {
        break missingId;
      }

      id = R.id.layout2DHDimension;
      ConstraintLayout layout2DHDimension = ViewBindings.findChildViewById(rootView, id);
      if (layout2DHDimension == null) {
        break missingId;
      }

      id = R.id.layout3D;
      LinearLayout layout3D = ViewBindings.findChildViewById(rootView, id);
      if (layout3D == null) {
        break missingId;
      }

      id = R.id.layoutHeader;
      ConstraintLayout layoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeader == null) {
        break missingId;
      }

      id = R.id.layoutHeaderCardView;
      LinearLayout layoutHeaderCardView = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeaderCardView == null) {
        break missingId;
      }

      id = R.id.layoutTotal;
      LinearLayout layoutTotal = ViewBindings.findChildViewById(rootView, id);
      if (layoutTotal == null) {
        break missingId;
      }

      // From here on the lookups are TextViews. A TextView subclass would pass the cast, while a
      // plain View under one of these ids would not.
      id = R.id.lbl2D;
      TextView lbl2D = ViewBindings.findChildViewById(rootView, id);
      if (lbl2D == null) {
        break missingId;
      }

      id = R.id.lbl2D1HPrefix;
      TextView lbl2D1HPrefix = ViewBindings.findChildViewById(rootView, id);
      if (lbl2D1HPrefix == null) {
        break missingId;
      }

      id = R.id.lbl2D1Prefix;
      TextView lbl2D1Prefix = ViewBindings.findChildViewById(rootView, id);
      if (lbl2D1Prefix == null) {
        break missingId;
      }

      id = R.id.lbl2DBHPrefix;
      TextView lbl2DBHPrefix = ViewBindings.findChildViewById(rootView, id);
      if (lbl2DBHPrefix == null) {
        break missingId;
      }

      id = R.id.lbl2DBPrefix;
      TextView lbl2DBPrefix = ViewBindings.findChildViewById(rootView, id);
      if (lbl2DBPrefix == null) {
        break missingId;
      }

      id = R.id.lbl2DHPrefix;
      TextView lbl2DHPrefix = ViewBindings.findChildViewById(rootView, id);
      if (lbl2DHPrefix == null) {
        break missingId;
      }

      id = R.id.lbl2DPrefix;
      TextView lbl2DPrefix = ViewBindings.findChildViewById(rootView, id);
      if (lbl2DPrefix == null) {
        break missingId;
      }

      id = R.id.lbl2DTotal;
      TextView lbl2DTotal = ViewBindings.findChildViewById(rootView, id);
      if (lbl2DTotal == null) {
        break missingId;
      }

      id = R.id.lbl3D;
      TextView lbl3D = ViewBindings.findChildViewById(rootView, id);
      if (lbl3D == null) {
        break missingId;
      }

      id = R.id.lbl3DTotal;
      TextView lbl3DTotal = ViewBindings.findChildViewById(rootView, id);
      if (lbl3DTotal == null) {
        break missingId;
      }

      id = R.id.lblBalance;
      TextView lblBalance = ViewBindings.findChildViewById(rootView, id);
      if (lblBalance == null) {
        break missingId;
      }

      id = R.id.lblCashBook;
      TextView lblCashBook = ViewBindings.findChildViewById(rootView, id);
      if (lblCashBook == null) {
        break missingId;
      }

      id = R.id.lblCashOut;
      TextView lblCashOut = ViewBindings.findChildViewById(rootView, id);
      if (lblCashOut == null) {
        break missingId;
      }

      id = R.id.lblD21HotList;
      TextView lblD21HotList = ViewBindings.findChildViewById(rootView, id);
      if (lblD21HotList == null) {
        break missingId;
      }

      id = R.id.lblD21Sales;
      TextView lblD21Sales = ViewBindings.findChildViewById(rootView, id);
      if (lblD21Sales == null) {
        break missingId;
      }

      id = R.id.lblD2BHotList;
      TextView lblD2BHotList = ViewBindings.findChildViewById(rootView, id);
      if (lblD2BHotList == null) {
        break missingId;
      }

      id = R.id.lblD2BSales;
      TextView lblD2BSales = ViewBindings.findChildViewById(rootView, id);
      if (lblD2BSales == null) {
        break missingId;
      }

      id = R.id.lblD2HotList;
      TextView lblD2HotList = ViewBindings.findChildViewById(rootView, id);
      if (lblD2HotList == null) {
        break missingId;
      }

      id = R.id.lblD2Sales;
      TextView lblD2Sales = ViewBindings.findChildViewById(rootView, id);
      if (lblD2Sales == null) {
        break missingId;
      }

      id = R.id.lblD32Sales;
      TextView lblD32Sales = ViewBindings.findChildViewById(rootView, id);
      if (lblD32Sales == null) {
        break missingId;
      }

      id = R.id.lblD33Sales;
      TextView lblD33Sales = ViewBindings.findChildViewById(rootView, id);
      if (lblD33Sales == null) {
        break missingId;
      }

      id = R.id.lblD3HotList;
      TextView lblD3HotList = ViewBindings.findChildViewById(rootView, id);
      if (lblD3HotList == null) {
        break missingId;
      }

      id = R.id.lblD3Sales;
      TextView lblD3Sales = ViewBindings.findChildViewById(rootView, id);
      if (lblD3Sales == null) {
        break missingId;
      }

      id = R.id.lblEULA;
      TextView lblEULA = ViewBindings.findChildViewById(rootView, id);
      if (lblEULA == null) {
        break missingId;
      }

      id = R.id.lblHelp;
      TextView lblHelp = ViewBindings.findChildViewById(rootView, id);
      if (lblHelp == null) {
        break missingId;
      }

      // The search stops at the first view with a matching id. If the same id appeared twice in
      // the tree, only that first match would be stored in the field.
      id = R.id.lblOwner;
      TextView lblOwner = ViewBindings.findChildViewById(rootView, id);
      if (lblOwner == null) {
        break missingId;
      }

      id = R.id.lblResultList;
      TextView lblResultList = ViewBindings.findChildViewById(rootView, id);
      if (lblResultList == null) {
        break missingId;
      }

      id = R.id.lblSalesList;
      TextView lblSalesList = ViewBindings.findChildViewById(rootView, id);
      if (lblSalesList == null) {
        break missingId;
      }

      id = R.id.lblSetting;
      TextView lblSetting = ViewBindings.findChildViewById(rootView, id);
      if (lblSetting == null) {
        break missingId;
      }

      id = R.id.lblTTotal;
      TextView lblTTotal = ViewBindings.findChildViewById(rootView, id);
      if (lblTTotal == null) {
        break missingId;
      }

      id = R.id.lblTimer;
      TextView lblTimer = ViewBindings.findChildViewById(rootView, id);
      if (lblTimer == null) {
        break missingId;
      }

      id = R.id.lblTopUp;
      TextView lblTopUp = ViewBindings.findChildViewById(rootView, id);
      if (lblTopUp == null) {
        break missingId;
      }

      id = R.id.lblTotal;
      TextView lblTotal = ViewBindings.findChildViewById(rootView, id);
      if (lblTotal == null) {
        break missingId;
      }

      id = R.id.piclogo;
      ImageView piclogo = ViewBindings.findChildViewById(rootView, id);
      if (piclogo == null) {
        break missingId;
      }

      id = R.id.txt2DTotal;
      TextView txt2DTotal = ViewBindings.findChildViewById(rootView, id);
      if (txt2DTotal == null) {
        break missingId;
      }

      id = R.id.txt3DTotal;
      TextView txt3DTotal = ViewBindings.findChildViewById(rootView, id);
      if (txt3DTotal == null) {
        break missingId;
      }

      id = R.id.txtBalance;
      TextView txtBalance = ViewBindings.findChildViewById(rootView, id);
      if (txtBalance == null) {
        break missingId;
      }

      id = R.id.txtMsg;
      TextView txtMsg = ViewBindings.findChildViewById(rootView, id);
      if (txtMsg == null) {
        break missingId;
      }

      id = R.id.txtName;
      TextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      // txtTotal is the last lookup; when it succeeds, control reaches the constructor call with
      // no further checks.
      id = R.id.txtTotal;
      TextView txtTotal = ViewBindings.findChildViewById(rootView, id);
      if (txtTotal == null) {
        break missingId;
      }

      // Every argument is non-null at this point, so the cast of rootView to LinearLayout is the
      // only step left that can fail.
      return new ActivityFrmCustomerMainMenuBinding((LinearLayout) rootView, CardViewExit,
          cardCashBook, cardCashOut, cardD21HotList, cardD21Sales, cardD2BHotList, cardD2BSales,
          cardD2HotList, cardD2Sales, cardD32Sales, cardD33Sales, cardD3HotList, cardD3Sales,
          cardEULA, cardHelp, cardResultList, cardSalesList, cardSetting, cardTopUp, cardViewLogo,
          cmdExit, cvheaderview, imgRefresh, layout2D, layout2D1Dimension, layout2D1HDimension,
          layout2DBDimension, layout2DBHDimension, layout2DDimension, layout2DHDimension, layout3D,
          layoutHeader, layoutHeaderCardView, layoutTotal, lbl2D, lbl2D1HPrefix, lbl2D1Prefix,
          lbl2DBHPrefix, lbl2DBPrefix, lbl2DHPrefix, lbl2DPrefix, lbl2DTotal, lbl3D, lbl3DTotal,
          lblBalance, lblCashBook, lblCashOut, lblD21HotList, lblD21Sales, lblD2BHotList,
          lblD2BSales, lblD2HotList, lblD2Sales, lblD32Sales, lblD33Sales, lblD3HotList,
          lblD3Sales, lblEULA, lblHelp, lblOwner, lblResultList, lblSalesList, lblSetting,
          lblTTotal, lblTimer, lblTopUp, lblTotal, piclogo, txt2DTotal, txt3DTotal, txtBalance,
          txtMsg, txtName, txtTotal);
    }
    // getResourceName turns the saved int id into its full resource name, so the message names the
    // view instead of giving a bare number. For cardCashBook the text ends with the resource name
    // of R.id.cardCashBook.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never hold a partly bound object. Callers
    // of either inflate method get the same exception, since both end in bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
