/*
 * Declares a single integer ID constant, referenced by its field name.
 */
package androidx.lifecycle.runtime;

public final class R$id {
    public static final int view_tree_lifecycle_owner = 2131298269;
}
