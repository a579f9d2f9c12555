// Stands in for the DataBindingComponent interface that a normal build's data-binding compiler generates; no binding adapters are declared, so it is empty.
package androidx.databinding;

public interface DataBindingComponent {
}
