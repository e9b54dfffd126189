/*
 * Immutable value that carries two flags, finishYm and finishPc; equals, hashCode and toString are
 * all built from just these two flags, so events that are equal also hash alike.
 */
package com.solnonia.vtlib.events.stream;

public final class FinishPcYmWarningDialogEvent {

    private final boolean finishYm;
    private final boolean finishPc;

    public FinishPcYmWarningDialogEvent(boolean finishYm, boolean finishPc) {
        this.finishYm = finishYm;
        this.finishPc = finishPc;
    }

    public final boolean getFinishPc() {
        return finishPc;
    }

    public final boolean getFinishYm() {
        return finishYm;
    }

    @Override
    public boolean equals(Object o) {
        boolean result;
        if (this == o) {
            result = true;
        } else {
            result = false;
            if (o instanceof FinishPcYmWarningDialogEvent) {
                FinishPcYmWarningDialogEvent other = (FinishPcYmWarningDialogEvent) o;
                // Equal only when both flags match; an object of another type, or null, leaves
                // result false.
                if (this.finishYm == other.finishYm) {
                    result = this.finishPc == other.finishPc;
                } else {
                    result = false;
                }
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        int ymHash = this.finishYm ? 1 : 0;
        int pcHash = this.finishPc ? 1 : 0;

        // Each flag counts as 0 or 1, so the four combinations hash to 0, 1, 31 and 32; for
        // example, finishYm true with finishPc false gives 1*31+0 = 31.
        return ymHash * 31 + pcHash;
    }

    @Override
    public String toString() {
        return "FinishPcYmWarningDialogEvent(finishYm=" + this.finishYm + ", finishPc=" + this.finishPc + ")";
    }
}
