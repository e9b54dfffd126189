/*
 * Declares a single integer resource ID constant, referenced by its field name.
 */
package coil.base;

public final class R$id {
    public static final int coil_request_manager = 2131296590;
}
