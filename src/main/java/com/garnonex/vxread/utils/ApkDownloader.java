/*
 * Downloads an APK through the system DownloadManager and starts installing it once it is done.
 * startDownload does one of three things: it hands the URL to a browser when storage permission is
 * missing, asks the user to re-enable a disabled download provider, or enqueues the request and
 * registers downloadReceiver for completion broadcasts. The receiver calls checkDownloadStatus,
 * which looks up the stored downloadId; on success it calls installApk with the final file name,
 * and both success and failure unregister the receiver. downloadManager, downloadId and fileName
 * are shared across these steps, so checkDownloadStatus only works after startDownload has
 * enqueued.
 */
package com.garnonex.vxread.utils;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

public class ApkDownloader {
    private Context mContext;
    private DownloadManager downloadManager;
    /**
     * Id returned by enqueue, used to pick this instance's download out of every completion
     * broadcast the receiver sees.
     */
    private long downloadId;

    /**
     * Name under the public Downloads folder; it is replaced by the name the manager actually used
     * once the download succeeds.
     */
    private String fileName;

    public ApkDownloader(Context context) {
        this.mContext = context;
    }

    private String[] requiredPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public void startDownload(String url, String fileName) {
        // Without write access to external storage the file can't be saved to the public Downloads
        // folder, so the URL opens in a browser instead; the context must be an Activity here.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            Log.i("DownloadManager", "下载没有权限");
            Navigator.INSTANCE.openInBrowser((Activity) mContext, url);
        } else {
            // The enabled state of the download provider package decides whether enqueueing can
            // work; any of the three disabled states leads to the settings dialog.
            int state = mContext.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            // The system download manager is disabled
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                        .setTitle("温馨提示")
                        .setMessage("系统下载管理器被禁止，需手动打开")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.dismiss();
                                // Opens the provider's own app-details screen so the user can
                                // enable it; devices lacking that screen fall back to the general
                                // app list.
                                try {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.parse("package:com.android.providers.downloads"));
                                    mContext.startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);

                                    mContext.startActivity(intent);
                                }
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.dismiss();
                            }
                        });
                // The dialog is only shown while the Activity is not finishing, since its window
                // is about to go away.
                if(!((Activity)mContext).isFinishing()){
                    builder.create().show();
                }
            } else {
                UiUtils.showToast("开始下载");
                this.fileName = fileName;
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                // Roaming is disallowed and the notification stays after completion. The file goes
                // to the public Downloads folder under fileName, where installApk later looks for
                // it.
                request.setAllowedOverRoaming(false);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setTitle(this.fileName);
                request.setDescription("正在下载中...");
                request.setVisibleInDownloadsUi(true);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, this.fileName);

                downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
                if (downloadManager != null) {
                    downloadId = downloadManager.enqueue(request);// 下载任务入队列并返回id
                }
                // Receives every download-complete broadcast in this context, not just this
                // download's; checkDownloadStatus filters by downloadId.
                mContext.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            }
        }
    }

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkDownloadStatus();
        }
    };

    /**
     * Running, paused and pending statuses leave the receiver registered so a later broadcast can
     * check again. If the id no longer exists, the cursor is empty and nothing happens.
     */
    private void checkDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);

        Cursor cursor = downloadManager.query(query);
        if (cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_SUCCESSFUL:
                    // 下载成功, 同名文件已存在时下载管理器会换个文件名保存
                    fileName = Uri.parse(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getLastPathSegment();
                    installApk();
                    break;
                case DownloadManager.STATUS_FAILED:
                    // 下载失败
                    mContext.unregisterReceiver(downloadReceiver);
                    Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
                    break;
                case DownloadManager.STATUS_RUNNING:
                    // 下载进行中
                    break;
                case DownloadManager.STATUS_PAUSED:
                    // 下载暂停
                    break;
                case DownloadManager.STATUS_PENDING:
                    // 下载等待
                    break;
            }
        }
        cursor.close();
    }

    /**
     * Unregisters the receiver first so no further broadcast reaches it; if the file is missing or
     * starting the installer throws, only a toast is shown.
     */
    private void installApk() {
        UiUtils.showToast("开始安装apk");
        mContext.unregisterReceiver(downloadReceiver);
        try {
            File apkFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
            if (apkFile.exists()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri apkUri = ReadFileProvider.getUriForFile(mContext, "com.garnonex.vxread.read_file_provider", apkFile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                } else {
                    intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                }
                mContext.startActivity(intent);
            } else {
                UiUtils.showToast("没有找到安装文件");
            }
        } catch (Exception e) {
            e.printStackTrace();
            UiUtils.showToast("安装失败...");
        }
    }
}
