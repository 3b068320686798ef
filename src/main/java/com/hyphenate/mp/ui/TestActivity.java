/*
 * Prefills a text field with a download URL and saves the file it names into the external storage
 * root. testFileDownload runs SmartFileDownloader with three threads on a new background thread,
 * logging the total length and each progress update.
 */
package com.hyphenate.mp.ui;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.easemob.hxt.R;
import com.hyphenate.mp.filedownloader.SmartDownloadProgressListener;
import com.hyphenate.mp.filedownloader.SmartFileDownloader;
import com.hyphenate.mp.utils.MPLog;
import com.hyphenate.officeautomation.ui.BaseActivity;

import java.io.File;

public class TestActivity extends BaseActivity {

	private static final String TAG = "TestActivity";
	
	private EditText editText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		editText = (EditText) findViewById(R.id.edittext);
		editText.setText("http://downloads.example/mp/47env/%E7%BB%9F%E4%B8%80%E9%80%9A%E8%AE%AF%E5%B9%B3%E5%8F%B0_setup_0.0.2.exe");
	}

	public void FileDownload(View view) {
		File saveDir = Environment.getExternalStorageDirectory();
		testFileDownload(editText.getText().toString(), saveDir);
	}
	
	/**
	 * Any exception is caught and only a fixed message is logged, without the exception itself.
	 */
	public void testFileDownload(final String path, final File saveDir) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				final int threadNum = 3;
				try {
					SmartFileDownloader	loader = new SmartFileDownloader(path, saveDir, threadNum);
					final int length = loader.getFileSize();
					MPLog.e(TAG, "download file length:" + length);
					loader.download(new SmartDownloadProgressListener() {
						@Override
						public void onDownloadSize(int size) {
							// Floating-point percent, so 512 of 2048 logs 25.0%; a length of 0
							// yields Infinity or NaN rather than an exception.
							MPLog.e(TAG, "download, length:" + length +
									", size:" + size + 
									", percent:" + (size * 1.0 / length) * 100
									+ "%");
						}
					});
				} catch (Exception e) {
					MPLog.e(TAG, "文件下载失败！");
				}
			}
		}).start();
	}
}
