package android.databinding;

/**
 * Stand-in for data binding's runtime class, which no registry serves: only the base type that
 * the project's bindings extend.
 */
public abstract class ViewDataBinding {
}
