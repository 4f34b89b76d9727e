/*
 * Declares an empty public class with no fields, methods or supertype.
 */
package com.drasatro.print.translator;

public class BrilezoEscTranslator {
}
