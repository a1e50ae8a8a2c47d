/*
 * Drives the files-and-folders list of the main activity from start to finish. It creates real
 * files under external storage, saves two of them as root paths, then clicks rows and overflow
 * menu items. It checks the shown names, the row icons, the track handed to the player and what
 * deleting does. The helpers read the list that the test stores in a field once the activity is
 * up, and each click is followed by idling the main looper so posted work has run before the next
 * check.
 */
package com.zallalor.timber.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Environment;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.util.Arrays;

import unnamed.AdManager;
import unnamed.FileEntry;
import unnamed.FileOpener;
import unnamed.PlaybackService;

@RunWith(RobolectricTestRunner.class)
public class FilesFoldersFragmentTest {

    private ListView list;

    private String names() {
        StringBuilder sb = new StringBuilder();
        // Joins each row's entry name with spaces, e.g. "Music Root.mp3" for the two saved roots.
        for (int i = 0; i < list.getCount(); i++) sb.append(((FileEntry) list.getItemAtPosition(i)).name).append(' ');
        return sb.toString().trim();
    }

    private void tap(int pos) {
        list.performItemClick(null, pos, 0);
        // Runs the work the click posted to the main looper before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void overflow(int pos, int item) {
        // Builds a fresh row view for the position and clicks its overflow button, which shows a
        // popup menu.
        list.getAdapter().getView(pos, null, list).findViewById(R.id.listViewOverflow).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's click listener directly with the chosen item rather than tapping the
        // menu.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int icon(int pos) {
        ImageView icon = list.getAdapter().getView(pos, null, list).findViewById(R.id.listViewLeftIcon);
        // Returns the drawable resource the row's left icon was created from, so rows are compared
        // by resource id.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void savedFoldersOpenShowTypedIconsPlayAndDelete() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File ext = Environment.getExternalStorageDirectory();
        File music = new File(ext, "Music");
        new File(music, "Sub").mkdirs();
        // A mix of file types and letter cases, plus an audio file one folder down, to check
        // sorting, icons and which files join the play queue.
        for (String name : new String[]{"b.png", "C.mp3", "a.mp3", "d.txt", "e.avi", "f.bin", "Sub/x.mp3"}) {
            new File(music, name).createNewFile();
        }
        new File(ext, "Root.mp3").createNewFile();
        // Saved in the order Root.mp3, then Music, yet listed below as "Music Root.mp3".
        AdManager.saveRootFilePaths(app, Arrays.asList(ext + "/Root.mp3", music.getPath()));
        // Answers binds to the playback service with a real service instance set up by
        // Robolectric, so the player calls below reach it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlaybackService.class),
                Robolectric.setupService(PlaybackService.class).onBind(null));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog()); // folders are saved: no scan
        list = (ListView) main.findViewById(R.id.files_folders_list);
        assertEquals("Music Root.mp3", names());

        tap(0);
        // Row 0 is "..", then the entries ordered without regard to case, so C.mp3 sits between
        // b.png and d.txt.
        assertEquals(".. a.mp3 b.png C.mp3 d.txt e.avi f.bin Sub", names());
        int[] icons = {R.drawable.icon_mp3, R.drawable.icon_png, R.drawable.icon_mp3, R.drawable.icon_text,
                R.drawable.icon_avi, R.drawable.icon_default, R.drawable.icon_folderblue};
        // Icons start at row 1 because row 0 is "..": two mp3 icons around png, then text, avi,
        // the default icon for .bin and the folder icon for Sub.
        for (int i = 0; i < icons.length; i++) assertEquals(icons[i], icon(i + 1));

        tap(3);
        assertEquals("C.mp3", FileOpener.getTrackName());
        // Only a.mp3 and C.mp3 are audio in this folder, so stepping on from C.mp3 lands on a.mp3.
        FileOpener.next();
        assertEquals("a.mp3", FileOpener.getTrackName()); // the queue: this folder's audio files
        // Playing from the overflow menu of the same row goes back to C.mp3.
        overflow(3, R.id.play);
        assertEquals("C.mp3", FileOpener.getTrackName());

        // Kept so the next check can show that deleting the non-empty folder Sub at row 7 leaves
        // the same adapter in place.
        ListAdapter shown = list.getAdapter();
        overflow(7, R.id.delete); // a folder holding a file stays: no reload
        assertSame(shown, list.getAdapter());
        // Row 4 is d.txt; deleting it reloads the list without it.
        overflow(4, R.id.delete);
        assertEquals(".. a.mp3 b.png C.mp3 e.avi f.bin Sub", names());
        // Sub has moved up to row 6 after the deletion, and opening it puts ".." at row 0.
        tap(6);
        tap(0); // ".." of Sub, then of the saved folder
        tap(0);
        assertEquals("Music Root.mp3", names());
    }
}
