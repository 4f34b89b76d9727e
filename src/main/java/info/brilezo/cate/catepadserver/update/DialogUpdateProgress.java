/*
 * Downloads the update package described by UpdateManager's current update data and shows its
 * progress in a dialog that cannot be cancelled. show() registers the dialog with UpdateManager as
 * the progress view and then starts a cancelable download into the download folder on external
 * storage. The progress and speed callbacks never touch the views. They put their numbers in a
 * Bundle and pass it to the current activity's refresh with codes 1001 and 1002, and the getters
 * expose the views for that handler. On completion the version code and apk name are saved to
 * shared preferences and installation starts, while cancel or stop clears the registration.
 */
package info.brilezo.cate.catepadserver.update;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import info.brilezo.baseframework.control.FrameApplication;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.http.BrilezoHttpMain;
import info.brilezo.http.listener.BrilezoDownloadInterface;
import info.brilezo.http.listener.BrilezoReadFileListener;

import java.io.File;

/**
 * 此类描述的是：更新进度框
 */
public class DialogUpdateProgress extends AlertDialog implements View.OnClickListener
{
    // 上下文
    private FrameApplication application;
    // 进度条
    private ProgressBar progressBar;
    // 下载数量
    private TextView tvDownloadNum;
    // 百分比
    private TextView tvPercent;
    // 网速
    private TextView tvSpeed;

    // 下载线程序
    private BrilezoDownloadInterface downloadThread;

    public DialogUpdateProgress(FrameApplication application)
    {
        super(application.getCurrentActivity(), R.style.DialogTheme);
        this.application = application;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_progress);

        progressBar = (ProgressBar) findViewById(R.id.pb_updating);
        tvDownloadNum = (TextView) findViewById(R.id.tv_updating_download_num);
        tvPercent = (TextView) findViewById(R.id.tv_updating_percent);
        tvSpeed = (TextView) findViewById(R.id.tv_updating_speed);

        // This button is the only way out, since the back key and outside touches are disabled
        // below.
        findViewById(R.id.btn_updating_cancel).setOnClickListener(this);

        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show()
    {
        super.show();
        // super.show() has already run onCreate, so the views exist by the time UpdateManager can
        // reach them through this dialog.
        UpdateManager.getInstance().setProgressUpdating(this);

        // The returned handle is what onClick uses to stop the transfer. The target folder is the
        // external storage path with the folder_download string appended.
        downloadThread = BrilezoHttpMain.getInstance().downNewFileCancelable(
                UpdateManager.getInstance().getUpdateProgramData().getDownloadUrl(),
                Environment.getExternalStorageDirectory().getAbsolutePath()
                        + application.getString(R.string.folder_download),
                UpdateManager.getInstance().getUpdateProgramData().getApkName(),
                1000, new BrilezoReadFileListener()
                {
                    @Override
                    public void onReading(long totalSize, long size)
                    {
                        // Only the raw byte counts go into the Bundle, under "size" and
                        // "totalSize". No percentage is computed here.
                        Bundle data = new Bundle();
                        data.putLong("size", size);
                        data.putLong("totalSize", totalSize);
                        application.getCurrentActivity().refresh(1001, data);
                    }

                    @Override
                    public void speedListen(long speed)
                    {
                        Bundle data = new Bundle();
                        // Speed is divided by 1024 with integer division, so a speed of 1536 shows
                        // as 1kb/s and anything under 1024 shows as 0.
                        data.putString("speed", String.format("当前网速：%dkb/s", speed / 1024));
                        application.getCurrentActivity().refresh(1002, data);
                    }

                    // The dialog is dismissed in every case. Preferences are written and
                    // installation starts only if the downloaded file exists.
                    @Override
                    public void onComplete(File file)
                    {
                        // 隐藏
                        DialogUpdateProgress.this.dismiss();
                        // 如果存在就安装
                        if (file.exists())
                        {
                            // 记录下载版本
                            // 记录
                            application.getFrameUtilSharePreferences().saveDataInt(UpdateManager.SP_DOWNLOAD_VERSION,
                                    UpdateManager.getInstance().getUpdateProgramData().getVersionCode());
                            application.getFrameUtilSharePreferences().saveDataString(UpdateManager.SP_DOWNLOAD_NAME,
                                    UpdateManager.getInstance().getUpdateProgramData().getApkName());
                            UpdateManager.getInstance().installProgram(file);
                        }
                    }

                    @Override
                    public void onCancel()
                    {
                        // Drops the reference that show() registered with UpdateManager.
                        UpdateManager.getInstance().setProgressUpdating(null);
                    }

                    @Override
                    public void onStop()
                    {
                        // Stop clears the registration the same way cancel does.
                        UpdateManager.getInstance().setProgressUpdating(null);
                    }
                });
    }

    @Override
    public void onClick(View v)
    {
        // downloadThread is assigned in show(), and the button can only be pressed after show()
        // has run.
        downloadThread.stopDownload();
        dismiss();
    }

    /**
     * These getters return the views created in onCreate, so they are null until the dialog is
     * first shown.
     */
    public ProgressBar getProgressBar()
    {
        return progressBar;
    }

    public TextView getTvDownloadNum()
    {
        return tvDownloadNum;
    }

    public TextView getTvPercent()
    {
        return tvPercent;
    }

    public TextView getTvSpeed()
    {
        return tvSpeed;
    }
}
