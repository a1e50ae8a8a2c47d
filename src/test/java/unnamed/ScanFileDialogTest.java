package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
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
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanFileDialogTest {

    private final File EXT = Environment.getExternalStorageDirectory();

    private String file(String path, int kb) throws IOException {
        File f = new File(EXT, path);
        f.getParentFile().mkdirs();
        RandomAccessFile raf = new RandomAccessFile(f, "rw");
        raf.setLength(kb * 1024L);
        raf.close();
        return f.getPath();
    }

    @Test
    public void browserWithoutSavedFoldersScansStorageAndListsTheResult() throws IOException {
        file("Zed.mp3", 600);
        file("aaa.mp3", 600);
        file("notes.txt", 600);
        file("Beta/Sub/x.mp3", 600);
        file("Beta/y.mp3", 600);
        file("alpha/z.mp3", 501);
        file("c_small/tiny.mp3", 500);
        file("c_small/Deep/w.ogg", 700);
        file(".hidden/h.mp3", 600);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ScanFileDialog dialog = (ScanFileDialog) ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();

        List<String> expected = Arrays.asList(EXT + "/alpha", EXT + "/Beta", EXT + "/Beta/Sub",
                EXT + "/c_small/Deep", EXT + "/aaa.mp3", EXT + "/Zed.mp3");
        assertEquals("find 6 items",
                ((TextView) dialog.findViewById(R.id.scan_file_text_progress)).getText().toString());
        assertFalse(dialog.isShowing());
        assertEquals(new HashSet<>(expected), main.getSharedPreferences("app_setting", Context.MODE_PRIVATE)
                .getStringSet("root_file_paths", null));
        ListView list = (ListView) main.findViewById(R.id.files_folders_list);
        assertEquals(6, list.getAdapter().getCount());
        for (int i = 0; i < 6; i++) {
            assertEquals(expected.get(i), ((FileEntry) list.getAdapter().getItem(i)).path);
        }
        assertEquals(expected, ScanFileDialog.findAudioFiles(null));
    }

    @Test
    public void sizeExtensionAndPathRules() {
        assertEquals("0B", ScanFileDialog.formatSize(0));
        assertEquals("0B", ScanFileDialog.formatSize(-5));
        assertEquals("500 bytes", ScanFileDialog.formatSize(500));
        assertEquals("1.5 KB", ScanFileDialog.formatSize(1536));
        assertEquals("1 MB", ScanFileDialog.formatSize(1048576));
        assertEquals("1.1 KB", ScanFileDialog.formatSizeUnit(1126, 1024, "KB"));
        assertEquals("1,024 GB", ScanFileDialog.formatSizeUnit(1024L << 30, 1L << 30, "GB"));

        assertEquals("mp3", ScanFileDialog.getFileExtension("/music/a.b.mp3"));
        assertEquals("README", ScanFileDialog.getFileExtension("README"));

        assertEquals(EXT.toString(), ScanFileDialog.normalizeStoragePath("/sdcard/"));
        assertEquals(EXT.toString(), ScanFileDialog.normalizeStoragePath("/storage/emulated/0"));
        assertEquals("/storage/emulated/0/Music", ScanFileDialog.normalizeStoragePath("/storage/emulated/0/Music"));
    }
}
