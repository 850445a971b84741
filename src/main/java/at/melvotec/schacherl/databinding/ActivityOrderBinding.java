/*
 * Declares the typed handle for the activity_order layout: one final field per view the code works
 * with, plus the bindable OrderViewModel held in mVm. Callers get an instance from inflate, which
 * builds the view tree from R.layout.activity_order, or from bind, which wraps a tree that already
 * exists. The overloads without a component pass DataBindingUtil.getDefaultComponent() to the
 * overloads that take one. The concrete subclass fills the view fields through the constructor and
 * implements setVm, which stores the model and schedules the rebind that copies its values into
 * the edit fields.
 */
package at.melvotec.schacherl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import at.melvotec.schacherl.R;
import at.melvotec.schacherl.ui.activities.OrderViewModel;

import com.google.android.material.textfield.TextInputEditText;

public abstract class ActivityOrderBinding extends ViewDataBinding {
  @NonNull
  public final TextView orderAmount;

  @NonNull
  public final TextInputEditText orderAmountEdit;

  @NonNull
  public final TextView orderArticle;

  @NonNull
  public final TextInputEditText orderArticleEdit;

  @NonNull
  public final TextView orderBottomText;

  @NonNull
  public final Button orderButton;

  @NonNull
  public final TextView orderDate;

  @NonNull
  public final Button orderDateBtn;

  @NonNull
  public final TextView orderFirstname;

  @NonNull
  public final TextInputEditText orderFirstnameEdit;

  @NonNull
  public final TextView orderInfo;

  @NonNull
  public final TextView orderLastname;

  @NonNull
  public final TextInputEditText orderLastnameEdit;

  @NonNull
  public final ConstraintLayout orderLayout;

  @NonNull
  public final TextView orderLocation;

  @NonNull
  public final TextInputEditText orderLocationEdit;

  @NonNull
  public final AppCompatSpinner orderLocationSpinner;

  @NonNull
  public final TextView orderPhone;

  @NonNull
  public final TextInputEditText orderPhoneEdit;

  @NonNull
  public final TextView orderPrice;

  @NonNull
  public final TextInputEditText orderPriceEdit;

  @NonNull
  public final ProgressBar orderProgressbar;

  @NonNull
  public final Button orderTimeBtn;

  /**
   * Read by getVm and written by the subclass's setVm; it stays null until setVm is called, and
   * while it is null the subclass skips every model read and every write-back from the edit
   * fields.
   */
  @Bindable
  protected OrderViewModel mVm;

  /**
   * Receives the views already located by the subclass, in the order of these parameters, and
   * keeps them as final fields; _localFieldCount tells ViewDataBinding how many local fields are
   * observed, and the subclass passes 0.
   */
  protected ActivityOrderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView orderAmount, TextInputEditText orderAmountEdit, TextView orderArticle,
      TextInputEditText orderArticleEdit, TextView orderBottomText, Button orderButton,
      TextView orderDate, Button orderDateBtn, TextView orderFirstname,
      TextInputEditText orderFirstnameEdit, TextView orderInfo, TextView orderLastname,
      TextInputEditText orderLastnameEdit, ConstraintLayout orderLayout, TextView orderLocation,
      TextInputEditText orderLocationEdit, AppCompatSpinner orderLocationSpinner,
      TextView orderPhone, TextInputEditText orderPhoneEdit, TextView orderPrice,
      TextInputEditText orderPriceEdit, ProgressBar orderProgressbar, Button orderTimeBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.orderAmount = orderAmount;
    this.orderAmountEdit = orderAmountEdit;
    this.orderArticle = orderArticle;
    this.orderArticleEdit = orderArticleEdit;
    this.orderBottomText = orderBottomText;
    this.orderButton = orderButton;
    this.orderDate = orderDate;
    this.orderDateBtn = orderDateBtn;
    this.orderFirstname = orderFirstname;
    this.orderFirstnameEdit = orderFirstnameEdit;
    this.orderInfo = orderInfo;
    this.orderLastname = orderLastname;
    this.orderLastnameEdit = orderLastnameEdit;
    this.orderLayout = orderLayout;
    this.orderLocation = orderLocation;
    this.orderLocationEdit = orderLocationEdit;
    this.orderLocationSpinner = orderLocationSpinner;
    this.orderPhone = orderPhone;
    this.orderPhoneEdit = orderPhoneEdit;
    this.orderPrice = orderPrice;
    this.orderPriceEdit = orderPriceEdit;
    this.orderProgressbar = orderProgressbar;
    this.orderTimeBtn = orderTimeBtn;
  }

  /**
   * The subclass stores vm in mVm, marks it dirty and requests a rebind, so the new model's values
   * reach the edit fields on the next binding pass.
   */
  public abstract void setVm(@Nullable OrderViewModel vm);

  @Nullable
  public OrderViewModel getVm() {
    return mVm;
  }

  /**
   * Inflates R.layout.activity_order under root with the default binding component; the tree is
   * attached to root only when attachToRoot is true.
   */
  @NonNull
  public static ActivityOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes the layout id to ViewDataBinding.inflateInternal, which inflates the layout and returns
   * its binding, typed as this class.
   */
  @NonNull
  @Deprecated
  public static ActivityOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityOrderBinding>inflateInternal(inflater, R.layout.activity_order, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the tree is not attached anywhere and gets no layout parameters
   * from a parent.
   */
  @NonNull
  public static ActivityOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityOrderBinding>inflateInternal(inflater, R.layout.activity_order, null, false, component);
  }

  /**
   * Wraps a view tree that is already inflated instead of building a new one, using the default
   * component.
   */
  public static ActivityOrderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityOrderBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id is passed along so the binding for activity_order is the one produced for
    // view, then cast to this type.
    return (ActivityOrderBinding)bind(component, view, R.layout.activity_order);
  }
}
