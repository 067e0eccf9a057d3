/*
 * Shows the crash text passed in the intent extra "message", followed by app version and device
 * details, and copyError puts that same text on the clipboard. Any key press kills the whole
 * process.
 */
package com.wellato.madokadiary.ui.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import base.utils.AppUtil;

import com.wellato.madokadiary.R;

public class CrashActivity extends AppCompatActivity {
	public String errorInfo = "";

	public void copyError(View view) {
		ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		if (clipboard == null) {
			Toast.makeText(this, "剪切板不可用", Toast.LENGTH_SHORT).show();
			return;
		}
		ClipData clip = ClipData.newPlainText("ErrorInfo", errorInfo);
		clipboard.setPrimaryClip(clip);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtil.applyTheme(this);
		setContentView(R.layout.activity_crash);
		TextView errorText = (TextView) findViewById(R.id.crash_info_text);

		String message = getIntent().getStringExtra("message");
		// Without a message the layout stays as inflated and errorInfo stays empty, so copyError
		// then copies an empty string.
		if (TextUtils.isEmpty(message)) {
			return;
		}
		String appInfo = "\n\nApp Version:1.0.8\nAndroid OS:" + Build.VERSION.RELEASE + "_"
				+ Build.VERSION.SDK_INT + "\nModel:" + Build.MODEL;
		errorInfo += message;
		errorInfo += appInfo;
		errorText.setText("很抱歉应用发生了崩溃，但是你可以向开发者提供下面的信息：\n\n" + errorInfo);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The process is killed before super runs, so no key is ever handled normally, and Back
		// cannot return to the screens that crashed.
		android.os.Process.killProcess(android.os.Process.myPid());
		return super.onKeyDown(keyCode, event);
	}
}
