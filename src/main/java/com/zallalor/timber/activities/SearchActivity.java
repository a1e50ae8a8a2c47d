/*
 * Loads the saved audio paths from FileOpener once in onCreate and sorts them, then filters them
 * on every edit of the query field. Two lists are kept in step: matches holds full paths and the
 * adapter holds the displayed file names, so one list position indexes both. A tap hands the whole
 * matches list and the tapped position to FileOpener.playAll.
 */
package com.zallalor.timber.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.brinedor.musicplayer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.FileOpener;

/**
 * Lists the audio files of the saved folders whose names contain the query; a tap plays the
 * file with the listed matches as the queue.
 */
public class SearchActivity extends BaseThemedActivity implements TextWatcher, AdapterView.OnItemClickListener {

    private List<String> audioFiles;
    private final List<String> matches = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        audioFiles = FileOpener.getSavedAudioFiles(this);
        // The sort is on the whole path string, so results come out grouped by folder and then by
        // name.
        Collections.sort(audioFiles);

        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ListView results = (ListView) findViewById(R.id.search_results);
        results.setAdapter(adapter);
        results.setOnItemClickListener(this);
        ((EditText) findViewById(R.id.search_query)).addTextChangedListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimming and lower-casing the query, and lower-casing each name, makes matching ignore
        // case and surrounding spaces. For example, " Rock " matches Rockabilly.mp3.
        String query = s.toString().trim().toLowerCase();
        matches.clear();
        adapter.clear();
        // An empty query shows no results rather than every file. Both lists were cleared above,
        // so they stay in step.
        if (query.length() == 0) {
            adapter.notifyDataSetChanged();
            return;
        }
        for (String path : audioFiles) {
            // Only the file name is searched, not the folder part. A query of music does not match
            // a.mp3 inside a Music folder.
            String name = new File(path).getName();
            if (name.toLowerCase().contains(query)) {
                matches.add(path);
                adapter.add(name);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FileOpener.playAll(this, matches, position);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
