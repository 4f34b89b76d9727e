/*
 * Pairs a content string with a last string, both public and mutable.
 */
package com.drasatro.print.translator;

public class SubString {
    public SubString(String content, String last) {
        this.content = content;
        this.last = last;
    }

    public String content;
    public String last;
}
