// Stand-in for androidx.databinding (runtime not served): the component handed to binders; it carries no adapters here.
package androidx.databinding;

public interface DataBindingComponent {
}
