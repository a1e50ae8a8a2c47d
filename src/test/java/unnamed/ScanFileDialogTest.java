/*
 * Tests ScanFileDialog under Robolectric. One test fills external storage with files of chosen
 * sizes and lets MainActivity start the scan. It then compares the progress text, the folder set
 * saved in app_setting and the order of the list adapter's entries. The other test pins the static
 * size-formatting, extension and path helpers against fixed inputs.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brinedor.musicplayer.R;
import com.zallalor.timber.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanFileDialogTest {

    /**
     * Storage root used both to create the files and to build the expected paths.
     */
    private final String ext = Environment.getExternalStorageDirectory().toString();

    @Test
    public void browserWithoutSavedFoldersScansStorageAndListsTheResult() throws Exception {
        String[] files = {"Zed.mp3", "aaa.mp3", "notes.txt", "Beta/Sub/x.mp3", "Beta/y.mp3", "alpha/z.mp3",
                "c_small/tiny.mp3", "c_small/Deep/w.ogg", ".hidden/h.mp3"};
        // Sizes match files by index; per the expected list, 501 KB z.mp3 puts alpha in the
        // result, while 500 KB tiny.mp3 leaves c_small out and only its 700 KB Deep subfolder is
        // kept.
        int[] kb = {600, 600, 600, 600, 600, 501, 500, 700, 600};
        for (int i = 0; i < files.length; i++) {
            File f = new File(ext, files[i]);
            f.getParentFile().mkdirs();
            RandomAccessFile raf = new RandomAccessFile(f, "rw");
            // setLength gives each file an exact size without writing content, so only name, place
            // and size can matter.
            raf.setLength(kb[i] * 1024L);
            raf.close();
        }
        // AsyncTask work runs on the calling thread, so the scan happens during activity setup.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The activity opens the scan dialog itself when no folders are saved; the newest dialog
        // is taken to be it.
        ScanFileDialog dialog = (ScanFileDialog) ShadowDialog.getLatestDialog();
        // Runs what the scan posted to the main thread before the result is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // case-insensitive, parents first, root files last; small, non-audio and hidden left out
        List<String> found = Arrays.asList(ext + "/alpha", ext + "/Beta", ext + "/Beta/Sub",
                ext + "/c_small/Deep", ext + "/aaa.mp3", ext + "/Zed.mp3");
        // Four folders plus two root files make the six items.
        assertEquals("find 6 items", ((TextView) dialog.findViewById(R.id.scan_file_text_progress)).getText().toString());
        assertFalse(dialog.isShowing());
        // The saved set ignores order; the adapter loop below checks order.
        assertEquals(new HashSet<>(found), main.getSharedPreferences("app_setting", 0).getStringSet("root_file_paths", null));
        ListAdapter list = ((ListView) main.findViewById(R.id.files_folders_list)).getAdapter();
        assertEquals(6, list.getCount());
        for (int i = 0; i < 6; i++) {
            assertEquals(found.get(i), ((FileEntry) list.getItem(i)).path);
        }
    }

    @Test
    public void sizeExtensionAndPathRules() {
        assertEquals("0B", ScanFileDialog.formatSize(0));
        assertEquals("500 bytes", ScanFileDialog.formatSize(500));
        assertEquals("1.5 KB", ScanFileDialog.formatSize(1536));
        assertEquals("1 MB", ScanFileDialog.formatSize(1048576));
        assertEquals("1.1 KB", ScanFileDialog.formatSizeUnit(1126, 1024, "KB"));
        assertEquals("mp3", ScanFileDialog.getFileExtension("/music/a.b.mp3"));
        // A name with no dot comes back whole.
        assertEquals("README", ScanFileDialog.getFileExtension("README"));
        // A trailing slash and the emulated path both map to the storage root, while a path below
        // it is left as given.
        assertEquals(ext, ScanFileDialog.normalizeStoragePath("/sdcard/"));
        assertEquals(ext, ScanFileDialog.normalizeStoragePath("/storage/emulated/0"));
        assertEquals("/storage/emulated/0/Music", ScanFileDialog.normalizeStoragePath("/storage/emulated/0/Music"));
    }
}
