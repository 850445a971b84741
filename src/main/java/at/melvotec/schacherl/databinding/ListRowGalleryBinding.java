/*
 * Declares the typed handle for the list_row_gallery layout: the gallery image and text views plus
 * two bindable values, mResId and mLabel. Instances come from inflate, which builds the row from
 * R.layout.list_row_gallery, or from bind on a row that already exists. The overloads without a
 * component pass DataBindingUtil.getDefaultComponent(). The subclass supplies the views and
 * implements both setters, which decide whether a value reaches a view.
 */
package at.melvotec.schacherl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntegerRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import at.melvotec.schacherl.R;

public abstract class ListRowGalleryBinding extends ViewDataBinding {
  @NonNull
  public final ImageView galleryImg;

  @NonNull
  public final TextView galleryText;

  /**
   * Held as the IntegerRes type named here and returned unchanged by getResId.
   */
  @Bindable
  protected IntegerRes mResId;

  @Bindable
  protected String mLabel;

  protected ListRowGalleryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView galleryImg, TextView galleryText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.galleryImg = galleryImg;
    this.galleryText = galleryText;
  }

  /**
   * The subclass's implementation only stores the value.
   */
  public abstract void setResId(@Nullable IntegerRes resId);

  @Nullable
  public IntegerRes getResId() {
    return mResId;
  }

  /**
   * The subclass stores the label and schedules a rebind that writes it into galleryText.
   */
  public abstract void setLabel(@Nullable String label);

  @Nullable
  public String getLabel() {
    return mLabel;
  }

  @NonNull
  public static ListRowGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListRowGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.list_row_gallery and returns its binding, attached to root
    // only when attachToRoot is true.
    return ViewDataBinding.<ListRowGalleryBinding>inflateInternal(inflater, R.layout.list_row_gallery, root, attachToRoot, component);
  }

  @NonNull
  public static ListRowGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListRowGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the row is not attached to any container.
    return ViewDataBinding.<ListRowGalleryBinding>inflateInternal(inflater, R.layout.list_row_gallery, null, false, component);
  }

  public static ListRowGalleryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListRowGalleryBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id is passed along so the binding for list_row_gallery is the one produced for
    // view, then cast to this type.
    return (ListRowGalleryBinding)bind(component, view, R.layout.list_row_gallery);
  }
}
