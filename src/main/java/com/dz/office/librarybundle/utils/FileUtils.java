/*
 * Manages the app's download folder: resolves and creates it, measures its total size, empties it,
 * and opens a file in another app through FileProvider. getFileDir and getCacheSizes read the
 * Context stored by the first getInstance call, so getInstance must run before them.
 */
package com.dz.office.librarybundle.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.Formatter;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 文件工具：应用文件目录（下载、拍照、裁剪）及其清理
 */
public class FileUtils {

    /**
     * Set only by the constructor, which runs for the first getInstance call; contexts passed to
     * later calls are ignored.
     */
    private static Context mContext;
    private static FileUtils mInstance;

    /**
     * 单例模式
     */
    public static FileUtils getInstance(Context context) {
        if (mInstance == null) {
            synchronized (FileUtils.class) {
                if (mInstance == null) {
                    mInstance = new FileUtils(context);
                }
            }
        }
        return mInstance;
    }

    private FileUtils(Context context) {
        mContext = context;
    }

    /**
     * 应用文件目录：外部私有目录（不可用时为内部目录）下的 download，不存在时创建
     */
    public static String getFileDir() {
        File root = mContext.getExternalFilesDir(null);
        File dir = new File(root == null ? mContext.getFilesDir() : root, "download");
        // The path is returned even if mkdirs fails.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 删除目录下的全部内容，目录本身保留
     */
    public static void deleteFolder(String path) {
        // listFiles returns null for a missing path or a non-directory, which ends the call
        // quietly.
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Children go first because File.delete removes a directory only when it is empty.
                deleteFolder(file.getPath());
            }
            // Results are not checked; a file that cannot be deleted stays and the loop continues.
            file.delete();
        }
    }

    /**
     * 缓存大小（应用文件目录），如 "1.20 MB"
     */
    public static String getCacheSizes(Context context) {
        return Formatter.formatFileSize(context, getFolderSize(new File(getFileDir())));
    }

    private static long getFolderSize(File file) {
        // A plain file contributes its length; a directory sums its children recursively, and an
        // unreadable one counts as 0.
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    /**
     * Uri 转文件路径（裁剪结果是 file Uri）
     */
    public static String getRealFilePathFromUri(Context context, Uri uri) {
        return uri.getPath();
    }

    /**
     * 用其他应用打开文件（通过 FileProvider）
     */
    public static void viewFileByPath(Context context, String path) {
        File file = new File(path);
        // The authority must match a FileProvider declared for this package, otherwise
        // getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(path.lastIndexOf('.') + 1).toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        // Grants the receiving app read access to the content Uri, which it could not open
        // otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
