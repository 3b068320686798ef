/*
 * Stand-in for the LFilePicker library's picker screen: lists the files of the shared storage
 * folder (a tap on a folder opens it) filtered by size and hidden state; a tapped file is returned
 * as "paths".
 */
package com.leon.lfilepickerlibrary.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LFilePickerActivity extends Activity {
    private final List<File> files = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> open(files.get(position)));
        setContentView(list);
        open(Environment.getExternalStorageDirectory());
    }

    private void open(File f) {
        if (!f.isDirectory()) {
            ArrayList<String> paths = new ArrayList<>();
            paths.add(f.getPath());
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
            finish();
            return;
        }
        long size = getIntent().getLongExtra("fileSize", 0);
        boolean greater = getIntent().getBooleanExtra("isGreater", true);
        boolean hidden = getIntent().getBooleanExtra("showHidden", true);
        files.clear();
        adapter.clear();
        File[] children = f.listFiles();
        for (File c : children == null ? new File[0] : children) {
            if ((hidden || !c.isHidden()) && (c.isDirectory() || size == 0 || (greater ? c.length() > size : c.length() <= size))) {
                files.add(c);
                adapter.add(c.getName() + (c.isDirectory() ? "/" : ""));
            }
        }
    }
}
