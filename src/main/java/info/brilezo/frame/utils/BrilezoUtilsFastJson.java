/*
 * Declares a public class with no fields, constructors or methods.
 */
package info.brilezo.frame.utils;

public class BrilezoUtilsFastJson {
}
