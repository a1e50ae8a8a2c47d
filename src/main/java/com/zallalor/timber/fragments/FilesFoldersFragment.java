/*
 * Reads the folders stored under root_file_paths in the app_setting preferences and lists them;
 * when none are stored, it runs the scan dialog first. entries is the list behind the current
 * adapter and setEntries replaces it wholesale. rootPaths keeps the saved folders so the top level
 * can be rebuilt. currentPath records what reloadPath must show again. Folder rows carry their
 * child count; file rows carry their size and a MIME type guessed from the extension.
 */
package com.zallalor.timber.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brinedor.musicplayer.R;

import org.apache.commons.io.comparator.NameFileComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import unnamed.FileEntry;
import unnamed.FileFoldersAdapter;
import unnamed.FileOpener;
import unnamed.ScanFileDialog;

/**
 * Folder browser: first the folders saved by the scan (scanning when none are saved), then the
 * entries of a tapped folder. A tapped audio file plays with the audio files of its list as queue.
 */
public class FilesFoldersFragment extends Fragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    private List<FileEntry> entries = new ArrayList<FileEntry>();
    private List<String> rootPaths = new ArrayList<String>();
    // Folder shown now; null while the saved folders are listed
    private String currentPath = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_files_folders, container, false);
        listView = (ListView) view.findViewById(R.id.files_folders_list);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The preferences' own set is copied into a new list below before sorting, so the stored
        // set is never modified.
        Set<String> saved = getActivity().getSharedPreferences("app_setting", Context.MODE_PRIVATE)
                .getStringSet("root_file_paths", null);
        // A missing key and an empty set both start a scan. The listener then shows whatever paths
        // the scan returns.
        if (saved == null || saved.isEmpty()) {
            ScanFileDialog.showScanDialog(getActivity(), new ScanFileDialog.ScanCompleteListener() {
                @Override
                public void onScanComplete(List<String> paths) {
                    showRoots(paths);
                }
            });
        } else {
            // The stored set keeps no order
            List<String> paths = new ArrayList<String>(saved);
            // A case-insensitive sort keeps names together regardless of capitals. apps comes
            // before Music instead of after it.
            Collections.sort(paths, String.CASE_INSENSITIVE_ORDER);
            showRoots(paths);
        }
    }

    private void showRoots(List<String> paths) {
        // A copy is kept, so later changes to the caller's list do not change the top level.
        rootPaths = new ArrayList<String>(paths);
        currentPath = null;
        List<FileEntry> list = new ArrayList<FileEntry>();
        for (String path : rootPaths) {
            File file = new File(path);
            // A saved path that is a plain file is listed as a file row. A path that no longer
            // exists is dropped without notice.
            if (file.isDirectory()) {
                list.add(folderEntry(file, false));
            } else if (file.exists()) {
                list.add(fileEntry(file));
            }
        }
        setEntries(list);
    }

    private void openFolder(String path) {
        File[] files = new File(path).listFiles();
        // listFiles returns null when the path is not a readable directory. The current list then
        // stays as it is and currentPath is not changed.
        if (files == null) return;
        Arrays.sort(files, NameFileComparator.NAME_INSENSITIVE_COMPARATOR);
        // currentPath is set only after listing succeeds. A failed open leaves reloadPath pointing
        // at the last folder actually shown.
        currentPath = path;

        List<FileEntry> list = new ArrayList<FileEntry>();
        // A saved folder goes up to the saved list (path null), others to their parent
        String up = rootPaths.contains(path) ? null : new File(path).getParent();
        // The parent row always comes first and is marked as a folder. Its path is the target
        // computed above; a null path is what tells onFileSelected to return to the saved list.
        list.add(new FileEntry("..", up, true, getString(R.string.browser_parent_folder), true));
        for (File file : files) {
            // Hidden entries, whose names start with a dot on Android, are not listed.
            if (file.isHidden()) continue;
            list.add(file.isDirectory() ? folderEntry(file, true) : fileEntry(file));
        }
        setEntries(list);
    }

    private FileEntry folderEntry(File dir, boolean compact) {
        String[] names = dir.list();
        // An unreadable folder counts as 0 items. Hidden children are counted even though
        // openFolder does not list them.
        int n = names == null ? 0 : names.length;
        // n is passed twice: once to pick the plural form and once as the format argument.
        String count = getResources().getQuantityString(R.plurals.browser_item_count, n, n);
        return new FileEntry(dir.getName(), dir.getAbsolutePath(), true, count, compact);
    }

    private FileEntry fileEntry(File file) {
        FileEntry entry = new FileEntry(file.getName(), file.getAbsolutePath(), false,
                ScanFileDialog.formatSize(file.length()));
        String ext = ScanFileDialog.getFileExtension(file.getName()).toLowerCase();
        // Lower-casing lets MimeTypeMap recognise upper-case extensions. An unknown extension
        // leaves mimeType null.
        entry.mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return entry;
    }

    private void setEntries(List<FileEntry> list) {
        entries = list;
        // onItemClick indexes entries with the row position, so the adapter must show the rows in
        // the order of entries.
        listView.setAdapter(new FileFoldersAdapter(getActivity(), this, entries));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onFileSelected(entries.get(position));
    }

    /**
     * Opens a folder, or plays an audio file with the audio files of the shown list as queue.
     */
    public void onFileSelected(FileEntry entry) {
        if (entry.isFolder) {
            // A null path comes only from the parent row of a saved folder. It leads back to the
            // top level instead of opening a folder.
            if (entry.path == null) {
                showRoots(rootPaths);
            } else {
                openFolder(entry.path);
            }
        } else if (entry.isAudio()) {
            List<String> queue = new ArrayList<String>();
            int position = 0;
            // The queue keeps the shown order, and position counts audio rows only. Rows .., Sub,
            // a.mp3, notes.txt, b.mp3 with b.mp3 tapped give the queue a.mp3, b.mp3 and position
            // 1.
            for (FileEntry e : entries) {
                if (!e.isFolder && e.isAudio()) {
                    // Paths are compared rather than row indexes, because folder and non-audio
                    // rows shift positions.
                    if (e.path.equals(entry.path)) position = queue.size();
                    queue.add(e.path);
                }
            }
            FileOpener.playAll(getActivity(), queue, position);
        }
    }

    /**
     * Lists the shown folder (or the saved folders) again.
     */
    public void reloadPath() {
        // If the shown folder can no longer be read, openFolder returns early and the old list
        // stays on screen.
        if (currentPath == null) {
            showRoots(rootPaths);
        } else {
            openFolder(currentPath);
        }
    }
}
