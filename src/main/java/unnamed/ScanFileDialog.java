/*
 * Modal dialog that scans external storage for audio on a background AsyncTask. onCreate inflates
 * the layout and starts ScanTask. The worker calls findAudioFiles, which walks the storage tree
 * and collects folders that directly hold an audio file over 500 KB, plus such files at the root.
 * A running count is published as items are found. The list is saved through
 * AdManager.saveRootFilePaths, then handed on the UI thread to the ScanCompleteListener before the
 * dialog dismisses itself. showScanDialog makes the dialog non-cancelable, so Back does not close
 * it before the result arrives.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.brinedor.musicplayer.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.comparator.NameFileComparator;

public class ScanFileDialog extends Dialog {

    private TextView progressText = null;
    /**
     * Read in deliverResult when the scan ends; if it is still null then, the result is dropped.
     */
    private ScanCompleteListener listener = null;

    public ScanFileDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_scan_file);

        progressText = (TextView) findViewById(R.id.scan_file_text_progress);
        // THREAD_POOL_EXECUTOR runs the scan alongside other AsyncTasks instead of queuing it
        // behind them on the default serial executor.
        new ScanTask(getContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void setListener(ScanCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * Runs on the calling thread. It returns folder results for the top-level directories first,
     * in case-insensitive name order with each folder ahead of its subfolders, then the qualifying
     * root files. listener may be null.
     */
    public static List<String> findAudioFiles(final FileFoundListener listener) {
        List<String> paths = new ArrayList<String>();
        List<String> topPaths = new ArrayList<String>();

        File storageDir = Environment.getExternalStorageDirectory();
        if (storageDir != null) {
            File[] files = storageDir.listFiles();
            if (files != null && files.length > 0) {
                Arrays.sort(files, NameFileComparator.NAME_INSENSITIVE_COMPARATOR); // sort
                for (int ii = 0; ii < files.length; ++ii) {
                    File file = files[ii];
                    // File.isHidden is true for dot-names, so dot-folders are never descended.
                    if (!file.canRead() || file.isHidden()) // ignore hidden
                                                            // files or
                                                            // folders
                        continue;

                    if (file.isDirectory()) {
                        String parentPath = file.getAbsolutePath();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            parentPath = normalizeStoragePath(parentPath);
                        }
                        paths.addAll(findAudioFoldersIn(parentPath, listener));
                    } else {
                        String path = file.getAbsolutePath();
                        String ext = getFileExtension(path);
                        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                        // Only the extension's MIME type is checked and file content is never
                        // read: song.mp3 maps to audio/mpeg and qualifies.
                        if (mime != null && mime.toLowerCase().startsWith("audio")) // possibly
                                                                                   // audio
                        {
                            // 500 * 1024 = 512000 bytes; a file of exactly that size is excluded
                            // because the test is strict.
                            if (file.length() > 500 * 1024) { // audio size
                                                              // larger than
                                                              // 500kb
                                topPaths.add(path);
                                if (listener != null) {
                                    listener.onFileFound(path);
                                }
                            }
                        }
                    }
                }
                // Root files are appended after all folder results.
                paths.addAll(topPaths);
            }
        }

        return paths;
    }

    /**
     * Returns this folder first if it directly holds a qualifying audio file, then every
     * qualifying folder below it. Audio inside a subfolder does not make the parent qualify. The
     * listener fires once per qualifying folder, and recursion goes as deep as the directory tree.
     */
    private static List<String> findAudioFoldersIn(String path, final FileFoundListener listener) {
        List<String> paths = new ArrayList<String>();
        List<String> topPaths = new ArrayList<String>();

        int audioFiles = 0; // 发现的音频文件
        // listFiles returns null for an unreadable path or a path that is not a directory, which
        // yields an empty list.
        File[] files = new File(path).listFiles();
        if (files != null && files.length > 0) {
            Arrays.sort(files, NameFileComparator.NAME_INSENSITIVE_COMPARATOR); // sort
                                                                                // files
            for (int ii = 0; ii < files.length; ++ii) {
                File file = files[ii];
                if (file.canRead() && true != file.isHidden()) // ignore
                                                               // hidden
                                                               // files or
                                                               // folders
                {
                    if (file.isDirectory() == true) {
                        String parentPath = file.getAbsolutePath();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            parentPath = normalizeStoragePath(parentPath);
                        }
                        paths.addAll(findAudioFoldersIn(parentPath, listener));
                    } else {
                        String filePath = file.getAbsolutePath();
                        String ext = getFileExtension(filePath);
                        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                        if (mime != null && mime.toLowerCase().startsWith("audio")) {
                            // 音频文件，只记录超过阀值的音频
                            if (file.length() > 500 * 1024) {
                                audioFiles++;
                            }
                        }
                    }
                }
            }

            // Works only as a flag: three large MP3s still add the folder once.
            if (audioFiles > 0) // 有音频文件，
            {
                topPaths.add(path);
                if (listener != null) {
                    listener.onFileFound(path);
                }
            }

            // Appending the children after the folder itself gives the parent-before-child order.
            topPaths.addAll(paths);
        }

        return topPaths;
    }

    /**
     * Only an exact match with one of the listed aliases of the primary storage root is replaced.
     * Subfolders such as /sdcard/Music pass through unchanged.
     */
    public static String normalizeStoragePath(String path) {
        if (path.equals("/storage/emulated/0") || path.equals("/storage/emulated/0/") || path.equals("/storage/emulated/legacy")
                || path.equals("/storage/emulated/legacy/") || path.equals("/storage/sdcard0") || path.equals("/storage/sdcard0/") ||
                path.equals("/sdcard") || path.equals("/sdcard/") || path.equals("/mnt/sdcard") || path.equals("/mnt/sdcard/")) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return path;
    }

    /**
     * 格式化文件大小
     */
    public static String formatSize(long size) {
        String result = null;
        long[] unitSizes = new long[] {
                1024L * 1024 * 1024 * 1024, // TB
                1024L * 1024 * 1024, // GB
                1024L * 1024, // MB
                1024L, // KB
                1L
        }; // bytes

        String[] unitNames = new String[] {
                "TB", // TB
                "GB", // GB
                "MB", // MB
                "KB", // KB
                "bytes"
        }; // bytes

        // Sizes below 1, including negatives, return "0B" with no space, unlike every other
        // result.
        if (size < 1) return "0B";

        // Takes the first unit, from TB down, that size reaches. For 1536, the TB, GB and MB tests
        // fail and KB matches, so formatSizeUnit gets 1.5 and gives "1.5 KB".
        for (int j = 0; j < unitSizes.length; ++j) {
            long unitSize = unitSizes[j];
            if (size >= unitSize) {
                result = formatSizeUnit(size, unitSize, unitNames[j]);
                break;
            }
        }

        return result;
    }

    /**
     * 按单位格式化，保留一位小数
     */
    public static String formatSizeUnit(long size, long unit, String unitName) {
        double value = size;
        if (unit > 1) {
            value = (double) size / (double) unit;
        }
        // The pattern keeps at most one decimal and groups thousands using the default locale's
        // symbols; at unit 1 the raw count is printed, as in "512 bytes".
        return new DecimalFormat("#,##0.#").format(value) + " " + unitName;
    }

    /**
     * 获取文件扩展名
     */
    public static String getFileExtension(final String filename) {
        // Splits on every dot and keeps the last piece, so "a.b.mp3" gives "mp3". A name with no
        // dot returns the whole string. Because callers pass absolute paths, "/x.y/song" returns
        // "y/song".
        String[] ext = filename.split("\\."); // in case of filenames like a.b.c
        return ext[ext.length - 1];
    }

    public static void showScanDialog(Activity context, ScanCompleteListener listener) {
        ScanFileDialog dlg = new ScanFileDialog(context);
        dlg.setListener(listener);
        dlg.setCancelable(false);
        dlg.show();
    }

    /**
     * Inner class, so it can reach the dialog's progressText, listener and dismiss.
     */
    class ScanTask extends AsyncTask<String, Integer, List<String>> {

        private Context context = null;

        /**
         * Incremented only inside scanFiles on the worker thread; the UI sees it through
         * publishProgress.
         */
        private int count = 0;

        public ScanTask(Context context) {
            this.context = context;
        }

        @Override
        protected List<String> doInBackground(String... params) {
            return scanFiles(params);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            updateProgress(values);
        }

        @Override
        protected void onPostExecute(List<String> result) {
            deliverResult(result);
        }

        protected List<String> scanFiles(String... params) {
            List<String> result = findAudioFiles(new FileFoundListener() {
                @Override
                public void onFileFound(String path) {
                    // Runs on the worker thread, so the count goes through publishProgress rather
                    // than to the view. Pre-increment sends 1 for the first hit and 2 for the
                    // next, counting folders and root files alike.
                    publishProgress(++count);
                }
            });

            // save to storage cache
            AdManager.saveRootFilePaths(context, result);

            // The save has already happened on the worker thread before the result reaches the UI.
            return result;
        }

        protected void updateProgress(Integer... values) {
            super.onProgressUpdate(values);
            // Shows only the latest count, for example "find 7 items".
            progressText.setText(String.format("find %d items", values[0]));
        }

        protected void deliverResult(List<String> result) {
            if (listener != null) {
                listener.onScanComplete(result);
            }
            // dismiss comes after the callback, so the listener runs while the dialog is still
            // showing.
            dismiss();
        }
    }

    public interface ScanCompleteListener {
        public void onScanComplete(List<String> paths);
    }

    public interface FileFoundListener {
        public void onFileFound(String path);
    }

}
