/*
 * Shows a crash report built from a Throwable passed in the throwable extra. The report holds its
 * stack traces, then the app version, Android release and SDK level, and device model.
 */
package com.wellato.madokadiary.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.wellato.madokadiary.R;

import debug.diagnostics.app.PrecisionTimer;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_crash);

        TextView tv = (TextView) findViewById(R.id.crash_info_text);
        Throwable throwable = (Throwable) getIntent().getSerializableExtra("throwable");

        // Without the extra, the activity shows only a toast and leaves the report text unset.
        if (throwable==null){
            Toast.makeText(this, "ERROR NULL", Toast.LENGTH_SHORT).show();
            return;
        }

        String tipText = "很抱歉应用发生了崩溃，但是你可以向开发者提供下面的信息：\n\n";
        String msg = "";

        StringWriter sw = new StringWriter();
        PrintWriter printWriter = new PrintWriter(sw);
        // Walks the cause chain, writing the trace of each throwable into the same buffer until
        // getCause returns null.
        do{
            throwable.printStackTrace(printWriter);
            throwable = throwable.getCause();
        }while (throwable!=null);
        printWriter.close();
        msg = sw.toString();

        String appInfo = "\n\nAPP VERSION:"+"1.0.0"
                +"\n"+"ANDROID OS:"+Build.VERSION.RELEASE+"_"+Build.VERSION.SDK_INT
                +"\n"+"Model"+":"+Build.MODEL;

        tv.setText(tipText+msg+appInfo);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The shared timer is created on the first key press and then records every press before
        // normal key handling runs.
        if (PrecisionTimer.timer == null) {
            PrecisionTimer.timer = new PrecisionTimer();
        }
        PrecisionTimer.timer.record();
        return super.onKeyDown(keyCode, event);
    }
}
