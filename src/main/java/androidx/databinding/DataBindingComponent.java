/*
 * The app's data-binding component, which the data-binding compiler writes into every app that
 * uses data binding (kapt is not run here, so it is written by hand). The app's binding adapters
 * are all static, so the component carries no adapter instance; the binding implementations pass
 * it, or null, to ViewDataBinding.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
