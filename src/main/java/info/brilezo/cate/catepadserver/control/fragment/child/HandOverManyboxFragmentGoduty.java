/*
 * Hooks the inherited handover dialog's confirm action: it runs offduty on a background thread
 * with the records the dialog returns, then switches the frame to MainFragment on the UI thread.
 */
package info.brilezo.cate.catepadserver.control.fragment.child;

import android.os.Bundle;

import info.brilezo.cate.catepadserver.control.fragment.main.MainFragment;
import info.brilezo.cate.catepadserver.model.table.WorkRecordData;
import info.brilezo.cate.catepadserver.view.DialogHandover4All;
import info.brilezo.frame.threads.BrilezoThreadManager;

import java.util.ArrayList;

/**
 * 一键交班：后台执行交班后返回主界面
 */

public class HandOverManyboxFragmentGoduty extends HandOverManyboxFragment {

    @Override
    protected void initialize(Bundle savedInstanceState) {
        // Runs the inherited setup before the listener is attached to dialogHandover4All.
        super.initialize(savedInstanceState);
        dialogHandover4All.setClickListener(new DialogHandover4All.AllClickListener() {
            @Override
            public void allClick(final ArrayList<WorkRecordData> needOffDuty) {
                BrilezoThreadManager.getInstance().executeCached(new Runnable() {
                    @Override
                    public void run() {
                        // The handover work stays off the UI thread; the screen change below waits
                        // until it returns.
                        offduty(needOffDuty);
                        // Fragment changes touch Android views, so they must be posted back to the
                        // main thread.
                        getMainActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getFrameActivity().changeFragment(MainFragment.class);
                            }
                        });
                    }
                });
            }
        });
    }
}
