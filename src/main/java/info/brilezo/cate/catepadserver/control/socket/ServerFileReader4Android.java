/*
 * Declares one private MainApplication field and no methods.
 */
package info.brilezo.cate.catepadserver.control.socket;

import info.brilezo.cate.catepadserver.control.MainApplication;

public class ServerFileReader4Android {

    private MainApplication application;
}
