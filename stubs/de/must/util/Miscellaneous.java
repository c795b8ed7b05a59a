// Stand-in for the de.must framework's utilities, which can't be had: holds the term swapping.
package de.must.util;

import de.must.dataobj.TermSwapperViaDB;

public final class Miscellaneous {
    private static TermSwapperViaDB termSwapper;

    public static void setTermSwapping(TermSwapperViaDB swapper) {
        termSwapper = swapper;
    }

    /** The text with the terms of the current term swapping replaced; unchanged without one. */
    public static String swapTerms(String text) {
        return termSwapper == null ? text : termSwapper.swap(text);
    }
}
