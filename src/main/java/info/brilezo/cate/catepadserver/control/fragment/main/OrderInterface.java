/*
 * Contract for an implementer to fulfil: two no-argument change callbacks and access to a
 * FrameActivity.
 */
package info.brilezo.cate.catepadserver.control.fragment.main;

import info.brilezo.baseframework.control.activity.FrameActivity;

public interface OrderInterface {
    void changePropertyChoose();
    void changeMethodChoose();
    FrameActivity getFrameActivity();
}
