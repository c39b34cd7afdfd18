/*
 * Keeps ad icons as PNG files, named icon_ plus the icon name, in the app's files directory. It
 * keeps the picker's position in a private preferences file. Both survive restarts.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Ad icons saved as PNG in the app's own files, and the picker's position, kept across restarts.
 */
public class ImageCache {

    private Context context;
    private SharedPreferences preferences;

    public ImageCache(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("gappshot", Context.MODE_PRIVATE);
    }

    /**
     * Both load and save build their paths here, so the two always agree on the file for a given
     * name.
     */
    private File file(String name) {
        return new File(context.getFilesDir(), "icon_" + name);
    }

    /**
     * Null when no icon was saved under this name.
     */
    public Bitmap load(String name) {
        File file = file(name);
        if (!file.exists()) {
            return null;
        }
        // Also returns null when the file exists but cannot be decoded.
        return BitmapFactory.decodeFile(file.getPath());
    }

    /**
     * Overwrites any earlier icon with the same name. The stream is closed in finally even when
     * compression throws, and write errors reach the caller.
     */
    public void save(String name, Bitmap bitmap) throws IOException {
        FileOutputStream out = new FileOutputStream(file(name));
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }

    public void setTotal(int total) {
        preferences.edit().putInt("total", total).apply();
    }

    /**
     * Zero when no position has been stored yet.
     */
    public int getLastPosition() {
        return preferences.getInt("last_position", 0);
    }

    public void setLastPosition(int position) {
        // apply writes to disk in the background, but the in-memory value changes at once, so an
        // immediate read sees the new position.
        preferences.edit().putInt("last_position", position).apply();
    }
}
