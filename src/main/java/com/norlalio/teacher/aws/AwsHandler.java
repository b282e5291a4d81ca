package com.norlalio.teacher.aws;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.util.IOUtils;
import com.norlalio.teacher.BuildConfig;
import com.norlalio.teacher.R;
import com.norlalio.teacher.util.FileHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches the school's stored files by key from the S3 store (endpoint and bucket from the
 * settings) on a background thread, then shows a picture in an ImageView or saves an attachment
 * and opens it, on the main thread. kind names the folder the file is kept in ("gallery",
 * "profile", "attachment", ...).
 */
public class AwsHandler {

    private static final String TAG = AwsHandler.class.getSimpleName();
    private static final int MAX_IMAGE_SIDE = 1024;
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static AmazonS3Client s3Client;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AwsHandler(Context context) {
        this.context = context;
    }

    private static synchronized AmazonS3Client getClient() {
        if (s3Client == null) {
            s3Client = new AmazonS3Client(new AnonymousAWSCredentials());
            s3Client.setEndpoint(BuildConfig.S3_ENDPOINT);
            s3Client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
        }
        return s3Client;
    }

    /**
     * True when there is a key to fetch.
     */
    public boolean validateInputFileName(String fileName) {
        return !TextUtils.isEmpty(fileName);
    }

    /**
     * Shows the picture stored under key in imageView. While it loads, the view keeps what it
     * shows; a view rebound to another key meanwhile is left to that key.
     */
    public void downloadImageFile(final String key, final ImageView imageView, final String kind) {
        if (!validateInputFileName(key)) {
            return;
        }
        imageView.setTag(key);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                File file = download(key, new File(new File(context.getCacheDir(), kind), FileHandler.getFileName(key)));
                final Bitmap bitmap = file != null ? decode(file) : null;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null && key.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * Saves the file stored under key in the app's Download folder (sub-folder kind) and opens it in an
     * app for its type; a missing file or no such app is told in a toast.
     */
    public void downloadAndOpenAttachmentFile(final String key, final String kind) {
        if (!validateInputFileName(key)) {
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final File file = download(key, FileHandler.getDownloadFile(kind, FileHandler.getFileName(key)));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        open(file);
                    }
                });
            }
        });
    }

    private void open(File file) {
        if (file == null) {
            Toast.makeText(context, R.string.err_file_not_found, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = FileHandler.getIntentForOpeningFile(context, file);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.err_no_app_to_open_file, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes the object stored under key into file; null when it cannot be had.
     */
    private File download(String key, File file) {
        file.getParentFile().mkdirs();
        try (S3Object object = getClient().getObject(BuildConfig.S3_BUCKET, key);
             InputStream in = object.getObjectContent();
             FileOutputStream out = new FileOutputStream(file)) {
            out.write(IOUtils.toByteArray(in));
            return file;
        } catch (Exception e) {
            Log.e(TAG, "Download of " + key + " failed: " + e);
            file.delete();
            return null;
        }
    }

    private static Bitmap decode(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_IMAGE_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }
}
