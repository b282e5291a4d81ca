package com.norlalio.teacher.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Base64 content decoded into a picture or a saved file.
 */
public class Base64Utils {

    /**
     * The picture the Base64 text holds, or null when it holds none.
     */
    public static Bitmap base64ToBitmap(String base64) {
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Writes the decoded content to fileName in the app's Download folder and returns the file, or null
     * when the text is not Base64 or the file cannot be written.
     */
    public static File base64ToFile(String base64, String fileName) {
        File file = FileHandler.getDownloadFile(null, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Base64.decode(base64, Base64.DEFAULT));
            return file;
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
