/*
 * Appends a snapshot of debug rows to a log file under the app's private files directory on a
 * background thread, one save at a time. The shared instance needs init() with a Context before
 * saveInfo() does anything. saveInfo() checks state under the lock and hands the write to a
 * single-thread executor; release() shuts that executor down until the next save recreates it.
 */
package com.ss.ttvideoengine.debugtool2.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ss.ttvideoengine.debugtool2.provider.DebugInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileHelper {
    private static final FileHelper sInstance = new FileHelper();
    private static final String DIR = "engine_debug_info";
    private static final String FILE_NAME = "debug_info.log";
    private String sDirPath;
    private String sFilePath = "";
    private FileOutputStream mFos;
    private File mDir;
    /**
     * Set and cleared by saveFile on the executor thread; volatile because saveInfo reads it on
     * the caller's thread.
     */
    private volatile boolean mRunning;
    private ExecutorService mExecutor;

    private FileHelper() {
    }

    public static FileHelper getInstance() {
        return sInstance;
    }

    /**
     * Requests made before init() or while a write is running are dropped without calling the
     * listener; a null list or an uncreatable directory reports false on the calling thread, while
     * the write itself reports on the executor thread.
     */
    public synchronized void saveInfo(final List<DebugInfo>  list, final SaveInfoListener listener) {
        if (mDir == null) {
            return;
        }
        if (mExecutor == null || mExecutor.isShutdown()) {
            mExecutor = Executors.newSingleThreadExecutor();
        }
        if (mRunning) {
            return;
        }
        if (list == null) {
            listener.onResult(false);
            return;
        }
        if (!mDir.exists()) {
            if (!mDir.mkdirs()) {
                listener.onResult(false);
                return;
            }
        }
        mExecutor.execute(() -> saveFile(list, listener));
    }

    public synchronized void release() {
        if (mExecutor != null) {
            mExecutor.shutdownNow();
            mExecutor = null;
        }
    }

    /**
     * Empty until the first write has started.
     */
    public String getLogPath() {
        return sFilePath;
    }

    public void init(Context context) {
        if (context == null) {
            return;
        }
        sDirPath = context.getFilesDir().getAbsolutePath() + File.separator + DIR;
        if (TextUtils.isEmpty(sDirPath)) {
            return;
        }
        mDir = new File(sDirPath);
        mDir.mkdirs();
    }

    private void saveFile(List<DebugInfo> list, SaveInfoListener listener) {
        try {
            mRunning = true;
            File file = new File(sDirPath, FILE_NAME);
            sFilePath = file.getAbsolutePath();
            // Append mode adds one block per save: a blank line, a timestamp line, then one
            // name:value line per row, with a null value written as nothing (a row Channel without
            // a value becomes Channel:).
            mFos = new FileOutputStream(file, true);
            String date = Utils.timestamp2Date(System.currentTimeMillis());
            mFos.write(("\n" + date + "\n").getBytes());
            for (DebugInfo info : list) {
                String value = info.getValue();
                mFos.write((info.getName() + ":" + (value == null ? "" : value) + "\n").getBytes());
            }
            listener.onResult(true);
        } catch (IOException e) {
            e.printStackTrace();
            listener.onResult(false);
        } finally {
            if (mFos != null) {
                try {
                    mFos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mFos = null;
            }
            mRunning = false;
        }
    }

    public interface SaveInfoListener {
        void onResult(boolean success);
    }
}
