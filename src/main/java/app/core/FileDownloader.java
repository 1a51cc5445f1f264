/*
 * File-side helpers for downloads: an instance streams one ResponseBody to disk, checking a cancel
 * flag and keeping the last IOException, while static helpers create and clear directories, save
 * icons, re-fetch missing banner icons on a worker thread and append raw bytes to log files.
 * saveIcon and download build on the instance writer; download reads banner rows from UserManager
 * and writes new icon paths back through it. cancelled and error stay set across calls on the same
 * instance.
 */
package app.core;

import android.database.Cursor;
import android.content.ContentValues;

import com.evmenia.vssq.SettingsApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import rx.Subscriber;

/**
 * Writes downloaded bodies to files (ad icons, APKs) and appends the request logs.
 */
public class FileDownloader {
    /**
     * Volatile so a stop set from another thread is seen by the read loop between chunks.
     */
    private volatile boolean cancelled = false;
    /**
     * Not cleared by a later successful write, so it may still describe an earlier failure.
     */
    private IOException error;

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * Streams the body to path, reporting progress as onProgress(total, written). Returns false on an
     * I/O error or when cancelled; a partial file is then removed.
     */
    public boolean writeToFile(ResponseBody body, String path, DownloadProgressListener listener) {
        File file = new File(path);
        InputStream in = null;
        OutputStream out = null;
        boolean ok = false;
        try {
            // contentLength is -1 when the server gives no length; it is passed to onProgress
            // unchanged.
            long total = body.contentLength();
            long written = 0;
            // 8 KiB chunks: a 20,000-byte body takes at least three reads, with a progress call
            // after each.
            byte[] buffer = new byte[8192];
            in = body.byteStream();
            out = new FileOutputStream(file);
            int read;
            // cancelled is tested before every read, so a stop takes effect at the next chunk
            // boundary.
            while (!cancelled && (read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                written += read;
                if (listener != null) {
                    listener.onProgress(total, written);
                }
            }
            out.flush();
            // A loop ended by a stop still flushes, but the write counts as failed.
            ok = !cancelled;
        } catch (IOException e) {
            error = e;
            e.printStackTrace();
        } finally {
            // Both streams and the body are closed on every path, error or not.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            body.close();
        }
        // A failed or stopped write deletes the file so no truncated file is left at path.
        if (!ok) {
            file.delete();
        }
        return ok;
    }

    /**
     * The I/O error of the last failed write, or null.
     */
    public IOException getError() {
        return error;
    }

    public static void ensureDirectory(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            // mkdirs also creates missing parent folders; its result is not checked.
            file.mkdirs();
        }
    }

    /**
     * Deletes the files directly inside dir.
     */
    public static void clearDirectory(String dir) {
        // listFiles gives null when dir is missing or not a folder, leaving nothing to do;
        // subfolders are kept.
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Saves an icon as ICON_ROOT_DIR/dirName/fileName.
     */
    public static boolean saveIcon(ResponseBody body, String dirName, String fileName) {
        // For example, dirName "Banner" and fileName "a.png" give ICON_ROOT_DIR/Banner/a.png.
        String dir = AdPosition.ICON_ROOT_DIR + File.separator + dirName;
        ensureDirectory(dir);
        return new FileDownloader().writeToFile(body, dir + File.separator + fileName, null);
    }

    /**
     * Fetches again the icons of the stored banner ads at position whose icon file is missing.
     */
    public static void download(final int position) {
        // Runs on its own thread because the query and the synchronous downloads block.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = UserManager.getInstance().queryBannerAds();
                while (cursor != null && cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex("icon_path"));
                    String icon = cursor.getString(cursor.getColumnIndex("icon"));
                    // Skips rows of another position, rows with no icon URL, and rows whose stored
                    // icon file already exists.
                    if (cursor.getInt(cursor.getColumnIndex("position")) != position
                            || StringUtils.isEmpty(icon) || (path != null && new File(path).exists())) {
                        continue;
                    }
                    // The file name is the MD5 of the icon URL followed by the ad's name, so the
                    // same icon and name always map to the same file.
                    final String fileName = Md5Utils.md5Text(icon + cursor.getString(cursor.getColumnIndex("name"))) + ".png";
                    final int adId = cursor.getInt(cursor.getColumnIndex("ad_id"));
                    // Synchronous: the icon is written before the next row is read.
                    DownloadClient.getInstance().download(icon).subscribe(new Subscriber<ResponseBody>() {
                        @Override
                        public void onNext(ResponseBody body) {
                            // Only a successful save updates the row, so a failed fetch leaves the
                            // row eligible on the next call.
                            if (saveIcon(body, "Banner", fileName)) {
                                ContentValues values = new ContentValues();
                                values.put("icon_path", AdPosition.ICON_DIR + File.separator + fileName);
                                UserManager.getInstance().updateBannerAdIconPath(values, adId);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onCompleted() {
                        }
                    });
                }
                // Closed only after the loop, so the cursor stays open across all the downloads.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }).start();
    }

    /**
     * Appends a log entry to the file logName in the app's files folder.
     */
    public static void writeToFile(byte[] data, String logName) {
        FileOutputStream out = null;
        try {
            // The true flag opens in append mode, so each call adds data after what is already in
            // the file, creating it if missing.
            out = new FileOutputStream(new File(SettingsApplication.getInstance().getFilesDir(), logName), true);
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
