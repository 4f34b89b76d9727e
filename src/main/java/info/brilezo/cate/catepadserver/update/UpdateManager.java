/*
 * Checks a remote update service for a newer build of this app, then either installs an APK that
 * was already downloaded or opens a download dialog, and relays download progress and speed into a
 * progress dialog. A single instance is created by init; it holds the application, the parsed
 * update data and a progress dialog that other code sets through the setter. getInstance returns
 * null until init has run. The one-argument checkUpdate reads the installed version code and the
 * saved download version and file name, then passes them to the four-argument overload. That
 * overload posts the request on a background thread, and its response callback decides between
 * installing, downloading or showing a toast.
 */
package info.brilezo.cate.catepadserver.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import info.brilezo.baseframework.control.FrameApplication;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.http.BrilezoHttpMain;
import info.brilezo.http.listener.BrilezoWebReadListener;

import java.io.File;
import java.util.HashMap;

/**
 * 此类描述的是：更新工具类
 */
public class UpdateManager
{
    // 已经下载完成可以安装的版本
    public static String SP_DOWNLOAD_VERSION = "downloadVersion";
    /**
     * Preference key for the file name of the downloaded APK, paired with SP_DOWNLOAD_VERSION;
     * checkUpdate looks for this name inside the download folder.
     */
    public static String SP_DOWNLOAD_NAME = "downloadName";

    // 应用程序类型 - 平板
    public static String APP_TYPE_ANDROID_PAD = "android_pad";
    // 应用程序类型 - 手机
    public static String APP_TYPE_ANDROID_PHONE = "android_phone";

    // 更新重要程度
    // 不允许关闭更新进度框
    public static int UPDATE_LEVEL_IMPORTANT = 1;
    // 默认的更新进度框。允许用户关闭
    public static int UPDATE_LEVEL_NORMAL = 2;

    // 静态调用
    private static UpdateManager instance = null;

    // 上下文
    private FrameApplication application;

    // 更新程序数据
    private UpdateProgramData updateProgramData = null;

    // 正在更新的进度对话框
    private DialogUpdateProgress progressUpdating = null;

    /**
     * Private, so the only way to get an instance is init.
     */
    private UpdateManager(FrameApplication application)
    {
        this.application = application;
    }

    /**
     * 检测更新
     */
    public void checkUpdate(String appType)
    {
        try
        {
            // The version code is read from this app's own package info; the other two values come
            // from preferences saved after an earlier download.
            checkUpdate(appType,
                    application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionCode,
                    application.getFrameUtilSharePreferences().getDataInt(SP_DOWNLOAD_VERSION),
                    application.getFrameUtilSharePreferences().getDataString(SP_DOWNLOAD_NAME));
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // If the package lookup fails, the stack trace is printed and no request is sent.
            e.printStackTrace();
        }
    }

    /**
     * 检测网络状态
     */
    public static boolean checkNetworkAvailable(Context context)
    {
        // 获得网络连接服务
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns true only when some network is CONNECTED and its type is WIFI or MOBILE; a
        // connected network of any other type is not counted.
        if (connMgr != null)
        {
            NetworkInfo[] info = connMgr.getAllNetworkInfo();
            if (info != null)
            {
                for (int i = 0; i < info.length; i++)
                {
                    // Networks in other states, such as connecting, are skipped and the loop moves
                    // on.
                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        NetworkInfo netWorkInfo = info[i];
                        if (netWorkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                            return true;
                        else if (netWorkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
                            return true;
                    }
                }
            }
            // Also reached when the array is empty or no entry matched.
            return false;
        }
        else
            return false;
    }

    /**
     * @param appType     应用程序类型--区分平板和手机
     * @param versionCode 当前版本号
     */
    public void checkUpdate(final String appType, final int versionCode, final int fileVersion, final String fileName)
    {
        // 开始更新
        new Thread()
        {
            @Override
            public void run()
            {
                // Form fields sent with the request: the app type, the version code as a decimal
                // string, and the branch id from preferences, which falls back to the given
                // default when it is unset.
                HashMap<String, String> postData = new HashMap<String, String>();
                postData.put("appType", appType);
                postData.put("versionCode", String.valueOf(versionCode));
                postData.put("subbranchId",
                        application.getFrameUtilSharePreferences().getDataString("subbranch_id", ""));
                // The POST is issued from inside the new thread; only readResult, which receives
                // the complete body, does any work, so readListen is left empty.
                BrilezoHttpMain.getInstance().getWebContentByPost("https://updates.example/Front/App/update",
                        new BrilezoWebReadListener()
                        {
                            @Override
                            public void readListen(String wholeString, String addString)
                            {
                            }

                            @Override
                            public void readResult(String wholeString)
                            {
                                // A blank body triggers a connectivity check, so the toast can
                                // tell a server problem apart from a disconnected device.
                                if (wholeString.trim().isEmpty())
                                {
                                    // 检测网络状态
                                    if (checkNetworkAvailable(application))
                                    {
                                        application.getCurrentActivity().getFrameToastData().reset()
                                                .setMessage("服务器返回数据异常！");
                                        application.getCurrentActivity().showToast();
                                    }
                                    else
                                    {
                                        application.getCurrentActivity().getFrameToastData().reset()
                                                .setMessage("网络状态：断开");
                                        application.getCurrentActivity().showToast();
                                    }
                                }
                                else
                                    try
                                    {
                                        // 获得解析后的数据
                                        updateProgramData =
                                                JSONObject.parseObject(wholeString.trim(), UpdateProgramData.class);
                                        // The parsed data is kept in the field so the download
                                        // dialogs can read it through getUpdateProgramData.
                                        if (updateProgramData != null)
                                        {
                                            // An empty apkName means the server has no newer
                                            // build, so only the "already latest" toast is shown.
                                            if (!updateProgramData.getApkName().isEmpty())
                                            {
                                                // 判断该版本是否下载了。如果下载。就直接安装
                                                if (fileVersion == updateProgramData.getVersionCode())
                                                {
                                                    // Path is the external storage root plus the
                                                    // download folder string resource, with the saved
                                                    // file name.
                                                    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                                                            + application.getString(R.string.folder_download), fileName);
                                                    if (file.exists())
                                                        installProgram(file);
                                                    else
                                                        download();
                                                }
                                                else
                                                    download();
                                            }
                                            else
                                            {
                                                application.getCurrentActivity().getFrameToastData().reset()
                                                        .setMessage("已经是最新版！");
                                                application.getCurrentActivity().showToast();
                                            }
                                        }
                                        else
                                        {
                                            application.getCurrentActivity().getFrameToastData().reset()
                                                    .setMessage("服务器返回数据异常！");
                                            application.getCurrentActivity().showToast();
                                        }
                                    }
                                    catch (JSONException e)
                                    {
                                    }
                            }
                        }, null, postData);
            }
        }.start();
    }

    /**
     * 下载apk
     */
    private void download()
    {
        // The response callback may not run on the main thread, so the dialog is posted to the
        // current activity's UI thread before it is shown.
        application.getCurrentActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // 下载的对话框
                DialogUpdate dialogUpdate = new DialogUpdate(application);
                dialogUpdate.show();
            }
        });
    }

    /**
     * Each call replaces the stored instance; it must run before any getInstance call.
     */
    public static UpdateManager init(FrameApplication application)
    {
        instance = new UpdateManager(application);
        return instance;
    }

    public DialogUpdateProgress getProgressUpdating()
    {
        return progressUpdating;
    }

    /**
     * downloading and speedListening update the UI only while this dialog is set.
     */
    public void setProgressUpdating(DialogUpdateProgress progressUpdating)
    {
        this.progressUpdating = progressUpdating;
    }

    public UpdateProgramData getUpdateProgramData()
    {
        return updateProgramData;
    }

    public void setUpdateProgramData(UpdateProgramData updateProgramData)
    {
        this.updateProgramData = updateProgramData;
    }

    public static UpdateManager getInstance()
    {
        return instance;
    }

    /**
     * 安装应用程序
     */
    public void installProgram(File file)
    {
        // 新安装系统
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the installer activity start as its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Uri apkUri;
        // From Android 7.0, a content URI from FileProvider is used instead of a file URI. The
        // authority string must match the provider declared for the app. The read grant lets the
        // installer open the file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            apkUri = FileProvider.getUriForFile(application.getCurrentActivity(),
                    "info.brilezo.cate.catepadserver.fileProvider", file);
            // 授权
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        else
            apkUri = Uri.fromFile(file);
        // The package-archive MIME type routes the intent to the system installer.
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        application.getCurrentActivity().startActivity(intent);
    }

    /**
     * Activity调用。用于下载进度刷新
     */
    public void downloading(Bundle data)
    {
        // 转换为kb
        int localSize = (int) (data.getLong("size") / 1024), totalSize = (int) (data.getLong("totalSize") / 1024);
        // 对话框
        DialogUpdateProgress dialogUpdateProgress = getProgressUpdating();
        if (dialogUpdateProgress != null)
        {
            // 进度条
            dialogUpdateProgress.getProgressBar().setProgress(localSize);
            // Both bar values are in kilobytes, so progress and max share one unit.
            dialogUpdateProgress.getProgressBar().setMax(totalSize);
            // 下载量刷新
            dialogUpdateProgress.getTvDownloadNum()
                    .setText(String.format("%dkb/%dkb", localSize, totalSize));
            // 百分比
            if (totalSize != 0)
                dialogUpdateProgress.getTvPercent().setText(String.format("%d%%", localSize * 100 / totalSize));
        }
    }

    /**
     * Activity调用。用于网速监听
     */
    public void speedListening(Bundle data)
    {
        // 更新网速
        DialogUpdateProgress dialogUpdateProgress = getProgressUpdating();
        // The speed string from the Bundle is shown as given, with no formatting.
        if (dialogUpdateProgress != null)
            dialogUpdateProgress.getTvSpeed().setText(data.getString("speed"));
    }
}
