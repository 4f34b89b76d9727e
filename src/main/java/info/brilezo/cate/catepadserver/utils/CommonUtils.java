/*
 * Static helpers used across the app: a network check, saving exception details through the app's
 * exception store, filling annotated RecyclerView holder fields by reflection, and writing a
 * string to a file. The methods share no state. controlException relies on MainApplication for the
 * dump file, the package manager and the exception DAO, and it skips saving whenever that DAO is
 * null.
 */
package info.brilezo.cate.catepadserver.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.AppExceptionData;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

public class CommonUtils {
    /**
     * Returns false for a null context or when there is no active network; otherwise it reports
     * whether the active network is available.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable();
            }
        }
        return false;
    }

    public static void controlException(MainApplication application, String exceptionStr, AppExceptionData appExceptionData) {
        // An out-of-memory trace triggers a dump file before any record is built.
        if (exceptionStr.contains("java.lang.OutOfMemoryError")) {
            MainApplication.createDumpFile(application);
        }
        // With no record passed in, a new one is filled from this app's package info; if that
        // lookup fails, the version and package fields stay unset and the record is still saved.
        if (appExceptionData == null) {
            appExceptionData = new AppExceptionData();
            PackageManager manager = application.getPackageManager();
            try {
                PackageInfo pi = manager.getPackageInfo(application.getPackageName(), PackageManager.GET_ACTIVITIES);
                appExceptionData.setVersionCode(String.valueOf(pi.versionCode));
                appExceptionData.setVersionName(pi.versionName);
                appExceptionData.setPackageName(pi.packageName);
                appExceptionData.setPackageInfo(JSONObject.toJSONString(pi));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Details over 10240 bytes in the default charset are cut into 10240-character pieces,
        // each saved through the same object; for example, 25000 ASCII characters are saved as
        // 10240, then 10240, then the remaining 4520.
        if (exceptionStr.getBytes().length > 1024 * 10) {
            StringBuilder stringBuffer = new StringBuilder();
            for (char c : exceptionStr.toCharArray()) {
                stringBuffer.append(c);
                if (stringBuffer.length() >= 1024 * 10) {
                    appExceptionData.setExceptionDetail(stringBuffer.toString());
                    if (application.getAppExceptionDAO() != null) {
                        application.getAppExceptionDAO().addData(appExceptionData);
                    }
                    // Emptying the builder starts the next piece; when the length is an exact
                    // multiple of 10240, the final save carries an empty detail.
                    stringBuffer.delete(0, stringBuffer.length());
                }
            }
            appExceptionData.setExceptionDetail(stringBuffer.toString());
        } else {
            appExceptionData.setExceptionDetail(exceptionStr);
        }
        if (application.getAppExceptionDAO() != null) {
            application.getAppExceptionDAO().addData(appExceptionData);
        }
    }

    /**
     * Each field declared directly on the holder's class that carries LiuInjectView is set to the
     * view with the annotation's id under rootview; superclass fields are not scanned, and an id
     * that is not found leaves the field null.
     */
    public static void liuInject(View rootview, RecyclerView.ViewHolder viewHolder) throws IllegalAccessException {
        Field[] fields = viewHolder.getClass().getDeclaredFields(); // 获取该ViewHolder中声明的所有成员变量
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            // Made accessible so that private holder fields can be written.
            field.setAccessible(true);
            boolean isHas = field.isAnnotationPresent(LiuInjectView.class); // 判断该注解修饰是否于某一个目标声明上
            if (isHas) {
                LiuInjectView viewAnno = field.getAnnotation(LiuInjectView.class); // 获取该注解
                int viewid = viewAnno.value();
                View view = rootview.findViewById(viewid);
                field.set(viewHolder, view);
            }
        }
    }

    /**
     * Creates the directory if it is missing, then writes the content's default-charset bytes to
     * filePath/fileName, replacing any existing file; IO errors are printed rather than thrown.
     */
    public static void saveStringToSDCard(String content, String filePath, String fileName) {
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        byte[] bytes = content.getBytes();
        InputStream inputStream = new ByteArrayInputStream(bytes);
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(filePath + "/" + fileName);
            byte[] buffer = new byte[1024];
            int len = -1;
            // Copies in 1024-byte chunks until read returns -1.
            while ((len = inputStream.read(buffer)) >= 0) {
                outputStream.write(buffer, 0, len);
                outputStream.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
