/*
 * Uploads locally saved record files to the server in a chain of stages that runs once on start
 * and then every hour. A Timer fires UploadTask, which clears pending messages and posts code 1.
 * Each code maps to one stage run through TaskExecutor: 1 click logs, 2 download logs, 3 error
 * contents, 5 reader feedback, 6 feedback. A stage reads and deletes the first matching file in
 * its directory, parses its records, uploads them and posts its own code again. When its directory
 * is empty or missing, or a file cannot be deleted, it posts the next code instead. The last stage
 * posts 7, which no case handles, so the round ends until the timer fires again.
 */
package com.privevik.yaoi.business.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import com.privevik.yaoi.utils.FileUtil;
import com.privevik.yaoi.utils.StoragePaths;
import com.privevik.yaoi.bl.utils.http.ApiClient;
import com.privevik.yaoi.bl.utils.http.HttpHelper;
import com.privevik.yaoi.bl.utils.http.Task;
import com.privevik.yaoi.bl.utils.http.TaskExecutor;

public class UploadService extends Service {

    private final static String TAG = UploadService.class.getSimpleName();

    /**
     * One hour: 1000 * 60 * 60 = 3,600,000 ms between rounds.
     */
    private final int intervalMillis = 1000 * 60 * 60;

    /**
     * Created without a looper argument, so it uses the looper of the thread that builds the
     * service, normally the main thread. handleMessage only picks the stage and hands it to
     * TaskExecutor, so the file and network work does not run inside handleMessage.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what is copied into a final local because the Task runs later, after
            // handleMessage has returned and the Message may have been recycled.
            final int todo = msg.what;
            TaskExecutor.getInstance().execute(new Task(0) {
                @Override
                public void onExecute() {
                    switch (todo) {
                        case 1: {
                            uploadLogs();
                        }
                        break;

                        case 2: {
                            uploadDownloads();
                        }
                        break;

                        case 3: {
                            uploadErrorContents();
                        }
                        break;

                        case 5: {
                            uploadReaderFeedbacks();
                        }
                        break;

                        case 6: {
                            uploadFeedbacks();
                        }
                        break;

                        // Any other code, including 7 from the last stage, ends the chain.
                        default: {
                        }
                    }
                }
            });
        }
    };

    private Timer timer;
    private UploadTask uploadTask;
    /**
     * Read only by calculateCacheSize, which sizes the error-content limit.
     */
    private ActivityManager activityManager;


    private Context context;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        cancelTasks();
        scheduleTasks();
    }

    /**
     * Both are nulled after cancelling because a cancelled Timer cannot schedule again and a
     * TimerTask can be scheduled only once; scheduleTasks then builds new ones.
     */
    private void cancelTasks() {
        if (uploadTask != null) {
            uploadTask.cancel();
            uploadTask = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Timer.schedule with a period uses fixed delay, so each run is timed from the actual start of
     * the previous one.
     */
    private void scheduleTasks() {
        if (timer == null) {
            timer = new Timer();
        }

        if (uploadTask == null) {
            uploadTask = new UploadTask();
        }

        // Run uploadTask right away, then once every intervalMillis
        timer.schedule(uploadTask, 0, intervalMillis);
    }

    /**
     * Each call handles only the first file ending in "log", then posts its own code again until
     * none is left. After that it posts the next stage, code 2.
     */
    private void uploadLogs() {
        File logDir = new File(StoragePaths.clickLogDir);
        if (logDir == null || !logDir.exists()) {
            handler.sendEmptyMessage(2);
            return;
        }

        File[] files = listFiles(logDir, "log");
        if (files == null || files.length == 0) {
            handler.sendEmptyMessage(2);
        } else {
            File ff = files[0];
            if (ff.getName().endsWith("log")) {
                String contents = FileUtil.readFileToString(ff);
                // Deleting before parsing keeps the next listFiles call from returning this file
                // again. If the delete fails, posting 2 moves on instead of reading the same file
                // forever; the contents are already in memory for the upload.
                ff.delete();
                if (ff.exists()) {
                    handler.sendEmptyMessage(2);
                } else {
                    JSONArray array = parseRecords(contents);
                    // A file with no valid record, e.g. an empty one, still counts as handled:
                    // code 1 goes on to the next file.
                    if (array.length() == 0) {
                        handler.sendEmptyMessage(1);
                    } else {
                        // Both callbacks post 1 because the file is already deleted: success and
                        // error alike go on to the next file, and records from a failed upload are
                        // not kept.
                        ApiClient.getInstance(context).uploadClickLogs(array, new HttpHelper.ResultCallback() {
                            @Override
                            public void onSuccess(String response) {
                                handler.sendEmptyMessage(1);
                            }

                            @Override
                            public void onError(int code) {
                                handler.sendEmptyMessage(1);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Same drain as uploadLogs for files ending in "download"; posts stage 3 when none is left.
     */
    private void uploadDownloads() {
        File logDir = new File(StoragePaths.contentLogDir);
        if (logDir == null || !logDir.exists()) {
            handler.sendEmptyMessage(3);
            return;
        }

        File[] files = listFiles(logDir, "download");
        if (files == null || files.length == 0) {
            handler.sendEmptyMessage(3);
        } else {
            File ff = files[0];
            if (ff.getName().endsWith("download")) {
                String contents = FileUtil.readFileToString(ff);
                ff.delete();
                if (ff.exists()) {
                    handler.sendEmptyMessage(3);
                } else {
                    // An empty parse and any upload result both keep this stage on code 2 for the
                    // next file.
                    JSONArray array = parseRecords(contents);
                    if (array.length() == 0) {
                        handler.sendEmptyMessage(2);
                    } else {
                        ApiClient.getInstance(context).uploadDownloadLogs(array, new HttpHelper.ResultCallback() {
                            @Override
                            public void onSuccess(String response) {
                                handler.sendEmptyMessage(2);
                            }

                            @Override
                            public void onError(int code) {
                                handler.sendEmptyMessage(2);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * getMemoryClass gives the app's heap limit in megabytes. Limits under 32 MB give 4 MB, under
     * 64 MB give 6 MB, Gingerbread or older gives 8 MB, and anything else a quarter. E.g. a class
     * of 48 gives 6 MB and a class of 256 gives 64 MB.
     */
    private int calculateCacheSize() {
        final int memClass = activityManager.getMemoryClass();
        int memCacheSize = Math.min(memClass * (1024 * 1024), Integer.MAX_VALUE);
        if (memCacheSize < 32 * 1024 * 1024) {
            memCacheSize = 4 * 1024 * 1024;                  //4M
        } else if (memCacheSize < 64 * 1024 * 1024) {
            memCacheSize = 6 * 1024 * 1024;                  //6M
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD) {
            memCacheSize = 8 * 1024 * 1024;                  //8M
        } else {
            memCacheSize = memCacheSize / 4;                 //内存1/4作为缓存
        }
        return memCacheSize;
    }

    /**
     * Drains error-content files like uploadLogs, staying on code 3 per handled file, but first
     * drops any file at least half of calculateCacheSize. It posts 5 when no file is left or a
     * delete fails.
     */
    private void uploadErrorContents() {
        File logDir = new File(StoragePaths.errContentLogDir);
        if (logDir == null || !logDir.exists()) {
            handler.sendEmptyMessage(5);
            return;
        }

        File[] files = listFiles(logDir, "errContent");
        if (files == null || files.length == 0) {
            handler.sendEmptyMessage(5);
        } else {
            File ff = files[0];

            long sizeInbytes = FileUtil.getFileSize(ff);
            long maxSize = calculateCacheSize();
            // Checked before reading, so an oversized file is deleted unread. With a 4 MB result,
            // any file of 2 MB or more is dropped.
            if (sizeInbytes >= maxSize / 2) {
                ff.delete();
                if (ff.exists()) {
                    handler.sendEmptyMessage(5);
                } else {
                    // The oversized file is gone without being uploaded, so the stage goes on with
                    // the next file.
                    handler.sendEmptyMessage(3);
                }
                return;
            }

            if (ff.getName().endsWith("errContent")) {
                String contents = FileUtil.readFileToString(ff);
                ff.delete();
                if (ff.exists()) {
                    handler.sendEmptyMessage(5);
                } else {
                    JSONArray array = parseRecords(contents);
                    if (array.length() == 0) {
                        handler.sendEmptyMessage(3);
                    } else {
                        ApiClient.getInstance(context).uploadErrorContents(array, new HttpHelper.ResultCallback() {
                            @Override
                            public void onSuccess(String response) {
                                handler.sendEmptyMessage(3);
                            }

                            @Override
                            public void onError(int code) {
                                handler.sendEmptyMessage(3);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Runs on the Timer's thread. Clearing the handler first drops any stage still pending from
     * the previous round, so each tick restarts the chain at code 1.
     */
    private class UploadTask extends TimerTask {
        @Override
        public void run() {
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Same drain for files ending in "readerFeedback"; posts stage 6 when none is left.
     */
    private void uploadReaderFeedbacks() {
        File logDir = new File(StoragePaths.readerFeedbackLogDir);
        if (logDir == null || !logDir.exists()) {
            handler.sendEmptyMessage(6);
            return;
        }

        File[] files = listFiles(logDir, "readerFeedback");
        if (files == null || files.length == 0) {
            handler.sendEmptyMessage(6);
        } else {
            File ff = files[0];
            if (ff.getName().endsWith("readerFeedback")) {
                String contents = FileUtil.readFileToString(ff);
                ff.delete();
                if (ff.exists()) {
                    handler.sendEmptyMessage(6);
                } else {
                    JSONArray array = parseRecords(contents);
                    if (array.length() == 0) {
                        handler.sendEmptyMessage(5);
                    } else {
                        ApiClient.getInstance(context).uploadReaderFeedbacks(array, new HttpHelper.ResultCallback() {
                            @Override
                            public void onSuccess(String response) {
                                handler.sendEmptyMessage(5);
                            }

                            @Override
                            public void onError(int code) {
                                handler.sendEmptyMessage(5);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Last stage, for files ending in "feedback": it stays on code 6 per handled file and posts 7
     * when no file is left or a delete fails, which ends the round.
     */
    private void uploadFeedbacks() {
        File logDir = new File(StoragePaths.feedbackLogDir);
        if (logDir == null || !logDir.exists()) {
            handler.sendEmptyMessage(7);
            return;
        }

        File[] files = listFiles(logDir, "feedback");
        if (files == null || files.length == 0) {
            handler.sendEmptyMessage(7);
        } else {
            File ff = files[0];
            if (ff.getName().endsWith("feedback")) {
                String contents = FileUtil.readFileToString(ff);
                ff.delete();
                if (ff.exists()) {
                    handler.sendEmptyMessage(7);
                } else {
                    JSONArray array = parseRecords(contents);
                    if (array.length() == 0) {
                        handler.sendEmptyMessage(6);
                    } else {
                        ApiClient.getInstance(context).uploadFeedbacks(array, new HttpHelper.ResultCallback() {
                            @Override
                            public void onSuccess(String response) {
                                handler.sendEmptyMessage(6);
                            }

                            @Override
                            public void onError(int code) {
                                handler.sendEmptyMessage(6);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Lists only the files whose name ends with the stage's suffix, so a file of another kind in
     * the directory never comes first and halts the round.
     */
    private File[] listFiles(File dir, final String suffix) {
        // File.listFiles returns null when dir is not a directory or cannot be read; each caller
        // handles null like an empty result.
        return dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File file, String name) {
                return name.endsWith(suffix);
            }
        });
    }

    /**
     * Splits on FileUtil.LOG_SPLIT, which String.split treats as a regex, and parses each
     * non-empty piece as one JSON object. A piece that fails to parse is printed and skipped, so
     * three records with one broken give a two-element array; empty contents give an empty array.
     */
    private JSONArray parseRecords(String contents) {
        String[] records = contents.split(FileUtil.LOG_SPLIT);
        JSONArray array = new JSONArray();
        if (records.length > 0) {
            for (String item : records) {
                try {
                    if (!TextUtils.isEmpty(item)) {
                        JSONObject obj = new JSONObject(item);
                        array.put(obj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return array;
    }

    @Override
    public void onDestroy() {
        // Cancels the timer, then calls startService on this same class so the uploads are started
        // again.
        cancelTasks();
        startService(new Intent(UploadService.this, UploadService.class));
        super.onDestroy();
    }
}
