/*
 * Activity that displays the activity_frame layout and passes that layout's contentView id to
 * FrameActivity through setContainerViewId.
 */
package info.brilezo.baseframework.control.activity;

import android.os.Bundle;

import info.brilezo.baseframework.R;

public class FrameFragmentActivity extends FrameActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);
        // Comes after setContentView, once the layout holding contentView has been inflated.
        setContainerViewId(R.id.contentView);
    }
}
