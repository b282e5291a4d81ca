package com.norlalio.teacher.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.model.GalleryBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * File helpers: names from storage keys, the gallery listing as folders, picture bytes, and the
 * files the app saves and opens.
 */
public class FileHandler {

    /**
     * The last part of a key or path: "b1/Gallery/Homepage/Sports/a.png" gives "a.png".
     */
    public static String getFileName(String key) {
        if (key == null) {
            return null;
        }
        return key.substring(key.lastIndexOf('/') + 1);
    }

    /**
     * The folder a folder key names: "b1/Gallery/Homepage/Sports/" gives "Sports".
     */
    public static String getDirName(String key) {
        String path = key.endsWith("/") ? key.substring(0, key.length() - 1) : key;
        return getFileName(path);
    }

    /**
     * Turns a flat listing (every key below a folder) into the entries at its top level: the files
     * right in it and its sub-folders, each sub-folder once, whether or not the listing holds a key
     * of its own for it. The top folder is prefix when prefix is a folder path (ending in '/') that
     * every key starts with, else the folder that all entries share; the key of that folder itself,
     * when listed, is left out.
     */
    public static ArrayList<GalleryBean> getFileStructure(ArrayList<GalleryBean> list, String prefix) {
        String root = listingRoot(list, prefix);
        LinkedHashMap<String, GalleryBean> top = new LinkedHashMap<>();
        for (GalleryBean bean : list) {
            String path = bean.getPath();
            if (path == null || !path.startsWith(root) || path.length() == root.length()) {
                continue;
            }
            int slash = path.indexOf('/', root.length());
            if (slash < 0) {
                top.put(path, bean);
            } else if (!top.containsKey(path.substring(0, slash + 1))) {
                GalleryBean dir = new GalleryBean();
                dir.setPath(path.substring(0, slash + 1));
                dir.setDirName(getDirName(dir.getPath()));
                dir.setType(GalleryBean.fileType.DIR);
                top.put(dir.getPath(), dir);
            }
        }
        return new ArrayList<>(top.values());
    }

    private static String listingRoot(ArrayList<GalleryBean> list, String prefix) {
        if (prefix != null && prefix.endsWith("/") && allStartWith(list, prefix)) {
            return prefix;
        }
        String root = null;
        for (GalleryBean bean : list) {
            String path = bean.getPath();
            if (path == null || (list.size() > 1 && bean.getType() == GalleryBean.fileType.DIR && allStartWith(list, path))) {
                continue;
            }
            String parent = path.substring(0, path.lastIndexOf('/', path.length() - 2) + 1);
            if (root == null) {
                root = parent;
            } else {
                int i = 0;
                while (i < root.length() && i < parent.length() && root.charAt(i) == parent.charAt(i)) {
                    i++;
                }
                root = root.substring(0, root.lastIndexOf('/', i - 1) + 1);
            }
        }
        return root == null ? "" : root;
    }

    private static boolean allStartWith(ArrayList<GalleryBean> list, String start) {
        for (GalleryBean bean : list) {
            if (bean.getPath() != null && !bean.getPath().startsWith(start)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The picture as PNG bytes, for an upload.
     */
    public static byte[] getFileDataFromDrawable(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * The picture re-encoded as JPEG at the highest quality that keeps it within maxKb kilobytes
     * (down to quality 10).
     */
    public static Bitmap compressImage(Bitmap bitmap, int maxKb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() / 1024 > maxKb && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] bytes = out.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Where a downloaded file is saved: the app's Download folder on the external storage, in
     * folder when it is given.
     */
    public static File getDownloadFile(String folder, String fileName) {
        File dir = MyApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (folder != null) {
            dir = new File(dir, folder);
        }
        dir.mkdirs();
        return new File(dir, fileName);
    }

    /**
     * An intent that shows the file in an app for its type, reading it through the app's
     * FileProvider.
     */
    public static Intent getIntentForOpeningFile(Context context, File file) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        String name = file.getName();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type != null ? type : "*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
