/*
 * Maps layout resource ids and view tags to binding classes for two layouts, activity_order and
 * list_row_gallery. A static table first turns a resource id into a local constant. getDataBinder
 * then checks the root view's tag against the expected string and builds the matching binding.
 * getLayoutId goes the other way, from tag to resource id, and convertBrIdToString turns property
 * ids back into names.
 */
package at.melvotec.schacherl;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import at.melvotec.schacherl.databinding.ActivityOrderBindingImpl;
import at.melvotec.schacherl.databinding.ListRowGalleryBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYORDER = 1;

  private static final int LAYOUT_LISTROWGALLERY = 2;

  /**
   * SparseIntArray.get returns 0 for ids that are not in the table, and getDataBinder treats that
   * 0 as an unknown layout.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(at.melvotec.schacherl.R.layout.activity_order, LAYOUT_ACTIVITYORDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(at.melvotec.schacherl.R.layout.list_row_gallery, LAYOUT_LISTROWGALLERY);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Zero means the layout id is not in the table, so the method falls through to return null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYORDER: {
          // The tag must equal this exact string. A known layout whose view carries any other tag
          // throws instead of returning null.
          if ("layout/activity_order_0".equals(tag)) {
            return new ActivityOrderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_order is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTROWGALLERY: {
          if ("layout/list_row_gallery_0".equals(tag)) {
            return new ListRowGalleryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_row_gallery is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. No binding is ever built for a view array, so even a
      // known layout with a tag returns null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // A tag that is not listed gives null from the map, which is returned as 0. For example,
    // "layout/activity_order_0" yields R.layout.activity_order.
    final Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for ids outside 0 to 3.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The base adapters library mapper is the single dependency returned.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Each key is a BR constant and each value is its name. For example, 3 maps to "vm".
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "label");
      sKeys.put(2, "resId");
      sKeys.put(3, "vm");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/activity_order_0", at.melvotec.schacherl.R.layout.activity_order);
      sKeys.put("layout/list_row_gallery_0", at.melvotec.schacherl.R.layout.list_row_gallery);
    }
  }
}
