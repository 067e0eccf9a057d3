package com.wellato.madokadiary;

import android.app.Application;
import android.content.Context;

import app.crash.CrashHandler;

import org.litepal.LitePal;

public class MadokaApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        LitePal.initialize(this);
        // Calling getExternalFilesDir creates the "img" folder if it is absent; it gives null while
        // shared storage is unavailable.
        getApplicationContext().getExternalFilesDir("img");

        // Reuses one handler instance for the process, creating it only on first start.
        if (CrashHandler.instance == null) {
            CrashHandler.instance = new CrashHandler();
        }
        CrashHandler.instance.install(this);

    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
}
