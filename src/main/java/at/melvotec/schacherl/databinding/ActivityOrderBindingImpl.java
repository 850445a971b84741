/*
 * Connects the activity_order views to an OrderViewModel in both directions. executeBindings
 * copies the model's phone, location, first and last name, article, and integer amount and price
 * into seven TextInputEditText fields. On a pass that sees bit 0x2 it also attaches a text watcher
 * to each field, and that watcher's InverseBindingListener writes edits back through the model's
 * setters, converting amount and price with InputConverter. mDirtyFlags coordinates the two
 * directions: setVm sets 0x1, invalidateAll sets 0x2, and executeBindings consumes both under the
 * instance lock.
 */
package at.melvotec.schacherl.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import at.melvotec.schacherl.BR;
import at.melvotec.schacherl.R;
import at.melvotec.schacherl.utils.InputConverter;

public class ActivityOrderBindingImpl extends ActivityOrderBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.order_layout, 8);
        sViewsWithIds.put(R.id.order_info, 9);
        sViewsWithIds.put(R.id.order_firstname, 10);
        sViewsWithIds.put(R.id.order_lastname, 11);
        sViewsWithIds.put(R.id.order_phone, 12);
        sViewsWithIds.put(R.id.order_date, 13);
        sViewsWithIds.put(R.id.order_date_btn, 14);
        sViewsWithIds.put(R.id.order_time_btn, 15);
        sViewsWithIds.put(R.id.order_location, 16);
        sViewsWithIds.put(R.id.order_location_spinner, 17);
        sViewsWithIds.put(R.id.order_article, 18);
        sViewsWithIds.put(R.id.order_amount, 19);
        sViewsWithIds.put(R.id.order_price, 20);
        sViewsWithIds.put(R.id.order_button, 21);
        sViewsWithIds.put(R.id.order_progressbar, 22);
        sViewsWithIds.put(R.id.order_bottom_text, 23);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener orderAmountEditandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs when the watcher attached in executeBindings sees orderAmountEdit change; the text
        // is converted with InputConverter.stringToInteger before it reaches setAmount, and the
        // edit is dropped while no model is set.
        @Override
        public void onChange() {
            // writes the edited text back to vm.amount
            java.lang.String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(orderAmountEdit);
            // mVm is read once into a local, so the null check and the setter call act on the same
            // model even if setVm runs in between.
            at.melvotec.schacherl.ui.activities.OrderViewModel vm = mVm;
            if (vm != null) {
                InputConverter.stringToInteger(text);
                vm.setAmount(InputConverter.stringToInteger(text));
            }
        }
    };
    /**
     * Passes the raw string to setArticle with no conversion; edits are ignored while mVm is null.
     */
    private androidx.databinding.InverseBindingListener orderArticleEditandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // writes the edited text back to vm.article
            java.lang.String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(orderArticleEdit);
            at.melvotec.schacherl.ui.activities.OrderViewModel vm = mVm;
            if (vm != null) {
                vm.setArticle(text);
            }
        }
    };
    /**
     * Same pattern as the article listener: the string goes to setFirstName unchanged.
     */
    private androidx.databinding.InverseBindingListener orderFirstnameEditandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // writes the edited text back to vm.firstName
            java.lang.String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(orderFirstnameEdit);
            at.melvotec.schacherl.ui.activities.OrderViewModel vm = mVm;
            if (vm != null) {
                vm.setFirstName(text);
            }
        }
    };
    /**
     * Same pattern: the string goes to setLastName unchanged, and nothing happens while mVm is
     * null.
     */
    private androidx.databinding.InverseBindingListener orderLastnameEditandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // writes the edited text back to vm.lastName
            java.lang.String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(orderLastnameEdit);
            at.melvotec.schacherl.ui.activities.OrderViewModel vm = mVm;
            if (vm != null) {
                vm.setLastName(text);
            }
        }
    };
    /**
     * Same pattern: the string goes to setLocation unchanged.
     */
    private androidx.databinding.InverseBindingListener orderLocationEditandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // writes the edited text back to vm.location
            java.lang.String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(orderLocationEdit);
            at.melvotec.schacherl.ui.activities.OrderViewModel vm = mVm;
            if (vm != null) {
                vm.setLocation(text);
            }
        }
    };
    /**
     * Same pattern: the string goes to setPhone unchanged, with no number conversion.
     */
    private androidx.databinding.InverseBindingListener orderPhoneEditandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // writes the edited text back to vm.phone
            java.lang.String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(orderPhoneEdit);
            at.melvotec.schacherl.ui.activities.OrderViewModel vm = mVm;
            if (vm != null) {
                vm.setPhone(text);
            }
        }
    };
    /**
     * Like the amount listener, the text goes through InputConverter.stringToInteger before it
     * reaches setPrice.
     */
    private androidx.databinding.InverseBindingListener orderPriceEditandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // writes the edited text back to vm.price
            java.lang.String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(orderPriceEdit);
            at.melvotec.schacherl.ui.activities.OrderViewModel vm = mVm;
            if (vm != null) {
                InputConverter.stringToInteger(text);
                vm.setPrice(InputConverter.stringToInteger(text));
            }
        }
    };

    /**
     * mapBindings walks root and fills a 24-slot array (slots 0 to 23), which the private
     * constructor unpacks.
     */
    public ActivityOrderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    /**
     * Arguments follow the superclass constructor's parameter order, not the slot numbers: for
     * example, the first view argument, orderAmount, is slot 19, and the next, orderAmountEdit, is
     * slot 6.
     */
    private ActivityOrderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[19]
            , (com.google.android.material.textfield.TextInputEditText) bindings[6]
            , (android.widget.TextView) bindings[18]
            , (com.google.android.material.textfield.TextInputEditText) bindings[5]
            , (android.widget.TextView) bindings[23]
            , (android.widget.Button) bindings[21]
            , (android.widget.TextView) bindings[13]
            , (android.widget.Button) bindings[14]
            , (android.widget.TextView) bindings[10]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[11]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (android.widget.TextView) bindings[16]
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (androidx.appcompat.widget.AppCompatSpinner) bindings[17]
            , (android.widget.TextView) bindings[12]
            , (com.google.android.material.textfield.TextInputEditText) bindings[3]
            , (android.widget.TextView) bindings[20]
            , (com.google.android.material.textfield.TextInputEditText) bindings[7]
            , (android.widget.ProgressBar) bindings[22]
            , (android.widget.Button) bindings[15]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // Clears the tags the layout used for lookup, then setRootTag ties root to this binding.
        this.mboundView0.setTag(null);
        this.orderAmountEdit.setTag(null);
        this.orderArticleEdit.setTag(null);
        this.orderFirstnameEdit.setTag(null);
        this.orderLastnameEdit.setTag(null);
        this.orderLocationEdit.setTag(null);
        this.orderPhoneEdit.setTag(null);
        this.orderPriceEdit.setTag(null);
        setRootTag(root);
        // Schedules the first pass with bit 0x2; that bit is the only route by which the text
        // watchers get attached.
        invalidateAll();
    }

    /**
     * Overwrites the flags rather than ORing them in, so a pending 0x1 is dropped; 0x2 still
     * passes both masks tested in executeBindings (0x3 and 0x2), so a full pass rebinds the text
     * and reattaches the watchers.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * Reports true while any dirty bit waits for executeBindings, which clears all of them at
     * once.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The cast throws ClassCastException if a BR.vm value of another type is passed.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // For any other id this returns false, so the caller learns the variable does not belong
        // to this layout.
        if (BR.vm == variableId) {
            setVm((at.melvotec.schacherl.ui.activities.OrderViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the model before setting bit 0x1, so a pass started by requestRebind reads the new
     * mVm. For example, the first setVm after construction finds 0x2 still pending and leaves 0x3,
     * which rebinds the text and attaches the watchers in one pass; a later setVm leaves only 0x1,
     * which refreshes the text and keeps the existing watchers.
     */
    @Override
    public void setVm(@Nullable at.melvotec.schacherl.ui.activities.OrderViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Because mVm is @Bindable, observers of this binding are told that vm changed.
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }

    /**
     * No observable fields are tracked (the local field count passed up is 0), so no field change
     * ever arrives; rebinds come only from setVm or invalidateAll.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Copies the flags to a local and clears them inside the lock, so a setVm that arrives during
     * the pass sets fresh bits and schedules another pass instead of being lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmPhone = null;
        java.lang.String vmLocation = null;
        java.lang.Integer vmPrice = null;
        java.lang.String vmFirstName = null;
        java.lang.String vmArticle = null;
        java.lang.Integer vmAmount = null;
        // The model is captured once, so every getter below reads the same instance.
        at.melvotec.schacherl.ui.activities.OrderViewModel vm = mVm;
        java.lang.String vmLastName = null;
        java.lang.String vmPriceVmPriceInt = null;
        java.lang.String vmAmountVmAmountInt = null;

        // Bit 0x1 (new model) or bit 0x2 (full invalidation) starts the read; with vm null, every
        // value below stays null.
        if ((dirtyFlags & 0x3L) != 0) {



                if (vm != null) {
                    // read vm.phone
                    vmPhone = vm.getPhone();
                    // read vm.location
                    vmLocation = vm.getLocation();
                    // read vm.price
                    vmPrice = vm.getPrice();
                    // read vm.firstName
                    vmFirstName = vm.getFirstName();
                    // read vm.article
                    vmArticle = vm.getArticle();
                    // read vm.amount
                    vmAmount = vm.getAmount();
                    // read vm.lastName
                    vmLastName = vm.getLastName();
                }


                // read safeUnbox(vm.price)
                int vmPriceInt = 0;
                // safeUnbox turns a null Integer, including the one left when vm is null, into 0,
                // so intToString receives a primitive; for example, vm null gives vmPriceInt 0.
                vmPriceInt = androidx.databinding.ViewDataBinding.safeUnbox(vmPrice);
                // read InputConverter.intToString(safeUnbox(vm.price))
                vmPriceVmPriceInt = InputConverter.intToString(vmPriceInt);
                // read safeUnbox(vm.amount)
                int vmAmountInt = 0;
                vmAmountInt = androidx.databinding.ViewDataBinding.safeUnbox(vmAmount);
                // read InputConverter.intToString(safeUnbox(vm.amount))
                vmAmountVmAmountInt = InputConverter.intToString(vmAmountInt);
        }
        // The same mask guards the writes, so the seven fields are set on exactly the passes that
        // read the model, and receive null values when there is no model.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.orderAmountEdit, vmAmountVmAmountInt);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.orderArticleEdit, vmArticle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.orderFirstnameEdit, vmFirstName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.orderLastnameEdit, vmLastName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.orderLocationEdit, vmLocation);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.orderPhoneEdit, vmPhone);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.orderPriceEdit, vmPriceVmPriceInt);
        }
        // Only bit 0x2 attaches the watchers. Each listener reads mVm when an edit happens, so it
        // follows later setVm calls without being reattached.
        if ((dirtyFlags & 0x2L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.orderAmountEdit, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, orderAmountEditandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.orderArticleEdit, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, orderArticleEditandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.orderFirstnameEdit, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, orderFirstnameEditandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.orderLastnameEdit, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, orderLastnameEditandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.orderLocationEdit, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, orderLocationEditandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.orderPhoneEdit, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, orderPhoneEditandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.orderPriceEdit, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, orderPriceEditandroidTextAttrChanged);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
