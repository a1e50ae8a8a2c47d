package com.zallalor.timber.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.brinedor.musicplayer.R;
import com.zallalor.timber.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import unnamed.AdManager;
import unnamed.FileEntry;
import unnamed.FileOpener;
import unnamed.PlaybackService;

@RunWith(RobolectricTestRunner.class)
public class FilesFoldersFragmentTest {

    private ListView list;

    private File make(File dir, String name) throws IOException {
        dir.mkdirs();
        File f = new File(dir, name);
        f.createNewFile();
        return f;
    }

    private String names() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(((FileEntry) list.getAdapter().getItem(i)).name).append(' ');
        }
        return sb.toString().trim();
    }

    private View row(int pos) {
        return list.getAdapter().getView(pos, null, list);
    }

    private void tap(int pos) {
        list.performItemClick(row(pos), pos, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void overflow(int pos, int item) {
        row(pos).findViewById(R.id.listViewOverflow).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int icon(int pos) {
        ImageView icon = (ImageView) row(pos).findViewById(R.id.listViewLeftIcon);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void savedFoldersOpenShowTypedIconsPlayAndDelete() throws IOException {
        File ext = Environment.getExternalStorageDirectory();
        File music = new File(ext, "Music");
        make(music, "b.png");
        make(music, "C.mp3");
        make(music, "a.mp3");
        make(music, "d.txt");
        make(music, "e.avi");
        make(music, "f.bin");
        make(new File(music, "Sub"), "x.mp3");
        AdManager.saveRootFilePaths(RuntimeEnvironment.getApplication(),
                Arrays.asList(make(ext, "Root.mp3").getPath(), music.getPath()));
        PlaybackService service = Robolectric.setupService(PlaybackService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), PlaybackService.class), service.onBind(null));
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog()); // saved folders: no scan
        list = (ListView) main.findViewById(R.id.files_folders_list);
        assertEquals("Music Root.mp3", names());
        assertEquals(R.drawable.icon_folderblue, icon(0));

        tap(0);
        assertEquals(".. a.mp3 b.png C.mp3 d.txt e.avi f.bin Sub", names());
        assertEquals(R.drawable.icon_mp3, icon(1));
        assertEquals(R.drawable.icon_png, icon(2));
        assertEquals(R.drawable.icon_text, icon(4));
        assertEquals(R.drawable.icon_avi, icon(5));
        assertEquals(R.drawable.icon_default, icon(6));
        assertEquals(R.drawable.icon_folderblue, icon(7));

        tap(3);
        assertEquals("C.mp3", FileOpener.getTrackName());
        FileOpener.next();
        assertEquals("a.mp3", FileOpener.getTrackName()); // queue: the folder's audio files only
        overflow(3, R.id.play);
        assertEquals("C.mp3", FileOpener.getTrackName());

        ListAdapter before = list.getAdapter();
        overflow(7, R.id.delete); // a folder holding a file is not deleted: no reload
        assertSame(before, list.getAdapter());
        overflow(4, R.id.delete);
        assertFalse(new File(music, "d.txt").exists());
        assertEquals(".. a.mp3 b.png C.mp3 e.avi f.bin Sub", names());

        tap(6);
        assertEquals(".. x.mp3", names());
        tap(0);
        tap(0);
        assertEquals("Music Root.mp3", names());
    }
}
