/*
 * Shows the file attached to the message in the "msg" extra: its name, its size as formatted by
 * TextFormater, and an open button, in a vertical layout built in code. A tap hands the file to
 * another app through an ACTION_VIEW intent. That intent points at the local copy when it exists
 * on the device, else at the remote address, with a MIME type guessed from the file name's
 * extension.
 */
package com.hyphenate.easeui.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.officeautomation.ui.BaseActivity;
import com.hyphenate.util.TextFormater;

import java.io.File;

/** The file of the message "msg": its name and size, and a button that opens it with another app. */
public class EaseFilePreviewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EMMessage message = getIntent().getParcelableExtra("msg");
        // A missing extra or a body that is not a file body closes the screen before any view is
        // built, so the cast below cannot fail.
        if (message == null || !(message.getBody() instanceof EMFileMessageBody)) {
            finish();
            return;
        }
        EMFileMessageBody body = (EMFileMessageBody) message.getBody();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 48, 48, 48);
        TextView name = new TextView(this);
        name.setText(body.getFileName());
        TextView size = new TextView(this);
        size.setText(TextFormater.getDataSize(body.getFileSize()));
        Button open = new Button(this);
        open.setText("打开");
        open.setOnClickListener(v -> open(body));
        layout.addView(name);
        layout.addView(size);
        layout.addView(open);
        setContentView(layout);
    }

    private void open(EMFileMessageBody body) {
        File file = new File(body.getLocalUrl());
        // Another app gets a local file through the app's file provider, not by its path.
        Uri uri = file.exists() ? FileProvider.getUriForFile(this, getPackageName() + ".easemob", file) : Uri.parse(body.getRemoteUrl());
        String extension = MimeTypeMap.getFileExtensionFromUrl(body.getFileName());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        try {
            // The read grant lets the receiving app open the file provider's content URI; without
            // it the viewer could not read the local file.
            startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type == null ? "*/*" : type)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        } catch (ActivityNotFoundException e) {
            // When no installed app handles this type, a short toast is shown instead of letting
            // the exception end the activity.
            Toast.makeText(this, "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
