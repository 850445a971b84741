package androidx.databinding;

/**
 * The binding component interface that a data-binding build generates. This app's layouts use no
 * instance binding adapters, so it declares no methods.
 */
public interface DataBindingComponent {
}
