/*
 * Bundles a text string with an alignment string and an int length, all public and mutable.
 */
package com.drasatro.print.translator;

public class AddData {
    public String align;
    public String str;
    public int length;

    public AddData(String align, int length, String str) {
        this.align = align;
        this.str = str;
        this.length = length;
    }
}
