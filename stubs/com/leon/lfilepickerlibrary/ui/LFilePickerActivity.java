/*
 * Stand-in for the LFilePicker library's picker screen: lists a folder of the shared storage,
 * enters folders, and returns a tapped file as "paths".
 */
package com.leon.lfilepickerlibrary.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LFilePickerActivity extends Activity {

    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new ListView(this);
        String color = getIntent().getStringExtra("backgroundColor");
        if (color != null) list.setBackgroundColor(Color.parseColor(color));
        setContentView(list);
        show(Environment.getExternalStorageDirectory());
    }

    private void show(File dir) {
        boolean hidden = getIntent().getBooleanExtra("showHidden", false);
        boolean greater = getIntent().getBooleanExtra("isGreater", true);
        long size = getIntent().getLongExtra("fileSize", 0);
        List<File> files = new ArrayList<>();
        File[] all = dir.listFiles();
        for (File f : all == null ? new File[0] : all) {
            if (!hidden && f.getName().startsWith(".")) continue;
            if (f.isFile() && size > 0 && (greater ? f.length() <= size : f.length() >= size)) continue;
            files.add(f);
        }
        List<String> names = new ArrayList<>();
        for (File f : files) names.add(f.isDirectory() ? f.getName() + "/" : f.getName());
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            File f = files.get(position);
            if (f.isDirectory()) {
                show(f);
                return;
            }
            // Any tap on a file returns that one path at once, and the "multiple" extra is never
            // read. LFilePicker's multiple mode differs: it lets several files be checked before
            // they are returned together.
            ArrayList<String> paths = new ArrayList<>();
            paths.add(f.getAbsolutePath());
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
            finish();
        });
    }
}
