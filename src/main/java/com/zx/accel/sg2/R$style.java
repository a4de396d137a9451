/*
 * Holds the integer resource identifier of a single style.
 */
package com.zx.accel.sg2;

public final class R$style {
    public static final int loading_dialog_style = 2131756142;

    private R$style() {
    }
}
