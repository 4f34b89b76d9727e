/*
 * Shows database update progress: each addProgress hands UPDATE_PB to the activity's refresh, and
 * the handler installed in onCreate reacts to that code by advancing the bar and percentage text.
 * When the count reaches 47, it announces completion and checks whether a subbranch record and
 * staff accounts exist. If they do, it loads them and sends 102 to the current fragment after two
 * seconds. Otherwise it closes the database, deletes the database file, sets firstOpenApp and
 * sends 101. The handler exists only after onCreate, so the dialog must be shown before progress
 * is reported.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import info.brilezo.baseframework.control.handler.FrameMainHandler;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.baseframework.utils.FrameUtilSharePreferences;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.database.BrilezoDataHelper;
import info.brilezo.cate.catepadserver.model.table.SubbranchData;

import java.io.File;
import java.math.BigDecimal;

public class DialogUpdateDatabase extends Dialog implements View.OnClickListener {
    private static final int UPDATE_PB = 1638;
    private MainActivity mainActivity;
    private ProgressBar pb;
    /**
     * Number of UPDATE_PB messages handled; never reset.
     */
    int progress = 0;
    private TextView tvProgress;
    private int max = 47;
    /**
     * Deleted at completion when it is non-null and exists.
     */
    private File file;

    public DialogUpdateDatabase(MainActivity mainActivity, int theme) {
        super(mainActivity, theme);
        this.mainActivity = mainActivity;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_database);
        pb = (ProgressBar) findViewById(R.id.pb);
        tvProgress = (TextView) findViewById(R.id.progress);

        mainActivity.getMainApplication().getFrameUtilSharePreferences().getDataString("appId");

        // This replaces the activity's main handler, so from now on the activity's messages go
        // through this handler.
        mainActivity.setFrameMainHandler(new FrameMainHandler(mainActivity) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case UPDATE_PB:
                        progress++;
                        pb.setProgress(progress);
                        // The percentage is progress / max rounded half-even to 2 places, times
                        // 100. Example: 12 / 47 = 0.2553 → 0.26 → 26.
                        tvProgress.setText(String.format("正在努力加载中。。。已完成%s", FrameUtilBigDecimal.getBigDecimal(String.valueOf(progress)).divide(FrameUtilBigDecimal.getBigDecimal(String.valueOf(max)), 2, BigDecimal.ROUND_HALF_EVEN).multiply(FrameUtilBigDecimal.getBigDecimal("100")) + "%"));
                        // The test is against 47, the same number max starts at.
                        if (progress == 47) {
                            mainActivity.getFrameToastData().reset().setMessage("数据库更新完毕！");
                            mainActivity.showToast();
                            if (file != null && file.exists()) {
                                file.delete();
                            }
                            SubbranchData subbranchData = mainActivity.getMainApplication().getSubbranchDAO().getFirstData();
                            // Only when both a subbranch record and at least one staff account
                            // exist is the loaded data kept and message 102 sent.
                            if (subbranchData != null && mainActivity.getMainApplication().getStaffAccountDAO().getDatabaseCount() > 0) {
                                mainActivity.getMainApplication().setSubbranchData(subbranchData);
                                mainActivity.getMainApplication().setSubbranchSettingData();
                                mainActivity.getCurrentFragment().getHandler().sendEmptyMessageDelayed(102, 2000);
                            } else {
                                BrilezoDataHelper.closeDB();
                                FrameUtilSharePreferences sharePreferences = mainActivity.getMainApplication().getFrameUtilSharePreferences();
                                String appid = mainActivity.getMainApplication().getFrameUtilSharePreferences().getDataString("appId");
                                // The deleted file's name is built from the folder_database
                                // string, a fixed prefix and the stored appId.
                                String pathSdcard = Environment.getExternalStorageDirectory().getAbsolutePath() + mainActivity.getString(R.string.folder_database) + File.separator + "WLMilkTeaMx_v2_" + appid + ".mx";
                                File f = new File(pathSdcard);
                                f.delete();
                                // Setting firstOpenApp to true before sending 101 marks the next
                                // start as a first open.
                                sharePreferences.saveDataBoolean("firstOpenApp", true);
                                mainActivity.getCurrentFragment().getHandler().sendEmptyMessageDelayed(101, 2000);
                            }
                        }
                        break;
                }
                // Every message, UPDATE_PB included, is still passed on to the base handler.
                super.handleMessage(msg);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Since no key is consumed or tracked, the back key never reaches onBackPressed, and the
        // dialog cannot be backed out of.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    public void addProgress() {
        mainActivity.refresh(UPDATE_PB);
    }
}
