package com.quadabex.propack;

/**
 * Has no fields, so instances carry no state.
 */
public final class Tables {
    public Tables() {
        // The builder is created and discarded.
        new StringBuilder();
    }

    static {
        // The table is built but never stored.
        int[] table = {24, 20, 18, 17, 12, 6, 3, 10, 9, 5};
    }
}
