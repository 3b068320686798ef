/*
 * Stand-in for the MediaPicker library's picker screen (the library is not on Maven Central): a
 * plain list of the pictures in the device's Pictures folder no larger than "max_select_size"
 * bytes; tapping "max_select_count" of them returns them as "select_result" with the library's
 * result code 19901026.
 */
package com.dmcbig.mediapicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dmcbig.mediapicker.entity.Media;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PickerActivity extends Activity {

    private final ArrayList<Media> selected = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long maxSize = getIntent().getLongExtra("max_select_size", Long.MAX_VALUE);
        int maxCount = getIntent().getIntExtra("max_select_count", 1);
        List<File> pictures = new ArrayList<>();
        File[] files = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            String name = files[i].getName().toLowerCase();
            if (files[i].isFile() && files[i].length() <= maxSize
                    && (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".gif"))) {
                pictures.add(files[i]);
            }
        }
        List<String> names = new ArrayList<>();
        for (File f : pictures) {
            names.add(f.getName());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            selected.add(new Media(pictures.get(position).getAbsolutePath(), 0));
            if (selected.size() >= maxCount) {
                setResult(19901026, new Intent().putParcelableArrayListExtra("select_result", selected));
                finish();
            }
        });
        setContentView(list);
    }
}
