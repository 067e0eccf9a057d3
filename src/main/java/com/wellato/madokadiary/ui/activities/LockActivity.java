/*
 * Shows a four-digit PIN pad that either guards entry to MainActivity or, when started with the
 * isToSetPassword extra, records a new PIN. Each digit button goes through inputDigit, which fills
 * one dot of passwordText and, at the fourth digit, checks or stores the PIN; inDel takes back one
 * digit. In verify mode a fingerprint match on Android M and later can also open the main screen.
 * The unlocked flag links setup to onStop: leaving before a new PIN is confirmed turns the
 * lock-at-start setting off.
 */
package com.wellato.madokadiary.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import base.utils.AppUtil;

import com.wellato.madokadiary.R;

public class LockActivity extends BaseAcivity {
    /**
     * Holds the digits typed so far, zero to four characters; it is emptied after every complete
     * entry that does not leave the screen.
     */
    public String inputPassword = ""; //用户输入的密码
    public String filledDot = "●"; //已输入的点
    public String emptyDot = "○"; //未输入的点
    public String emptyPasswordText = "○   ○   ○   ○"; //完全未输入
    public boolean settingPassword; //是否在设置密码
    /**
     * First entry of a new PIN during setup; empty or null means the next four digits are the
     * first entry, anything else means they must match it.
     */
    public String pendingPassword;
    public TextView titleText;
    public TextView passwordText;
    /**
     * True from onCreate in verify mode; in setup mode false until the second entry matches, and
     * onStop reads it.
     */
    public boolean unlocked;
    public CancellationSignal fingerprintSignal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.applyTheme(this);
        setContentView(R.layout.activity_lock);
        //判断该app是否被设为锁定启动
        if (!getSharedPreferences("appSettings", MODE_PRIVATE).getBoolean("isLock", false)) {
            //若不是，则直接进入主要活动
            startMain();
            return;
        }

        ImageView thumbImg = (ImageView) findViewById(R.id.lock_content_img);
        titleText = (TextView) findViewById(R.id.lock_title_text);
        passwordText = (TextView) findViewById(R.id.lock_password_text);
        settingPassword = getIntent().getBooleanExtra("isToSetPassword",false);

        if (settingPassword) { titleText.setText(R.string.text_set_password); }

        // Verify mode counts as unlocked so that onStop never clears the isLock setting while the
        // user is only being asked for the PIN.
        unlocked=!settingPassword;
        //设置了指纹解锁的处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M&&!settingPassword) {
            //获取设置里的指纹解锁状态
            if (!getSharedPreferences("appSettings",MODE_PRIVATE).getBoolean("useFingerprint",false))
                return;
            thumbImg.setVisibility(View.VISIBLE);

            FingerprintManager fm=(FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
            //指纹解锁
            Handler handler=new Handler(getMainLooper())
            { @Override
            public void handleMessage(Message msg)
            { super.handleMessage(msg);
                // Runs on the main looper, so startMain and the toast happen on the UI thread;
                // what 1 carries the error code in arg1 and is ignored, 2 is a match, 3 is a
                // finger that did not match.
                switch (msg.what) {
                    case 1:
                        break;
                    case 2:
                        startMain();         //指纹验证成功时进入软件
                        break;
                    case 3:
                        Toast.makeText(LockActivity.this,R.string.toast_wrong_fingerprint, Toast.LENGTH_SHORT).show();
                        break;
                } }
            };
            FingerprintManager.AuthenticationCallback guard=new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    super.onAuthenticationError(errorCode, errString);
                    handler.obtainMessage(1,errorCode,0).sendToTarget();
                }

                @Override
                public void onAuthenticationFailed() {
                    super.onAuthenticationFailed();
                    handler.obtainMessage(3).sendToTarget();
                }

                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    super.onAuthenticationSucceeded(result);
                    handler.obtainMessage(2).sendToTarget();
                }
            };
            fingerprintSignal = new CancellationSignal();
            // Passing the handler delivers the callbacks on the main looper; with a null crypto
            // object only the match result is used.
            fm.authenticate(null,fingerprintSignal,0,guard,handler);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a fingerprint request still running, so no later touch reopens the main screen.
        if (fingerprintSignal != null) fingerprintSignal.cancel();
    }


    @Override
    public void onStop() {
        super.onStop();
        if (!unlocked) {
            //若未成功设置密码，则取消锁定启动
            getSharedPreferences("appSettings",MODE_PRIVATE).edit().putBoolean("isLock",false).apply();
        }
    }

    public final void clearInput() {
        //同时清空全局变量和输入的密码点
        inputPassword = "";
        passwordText.setText(emptyPasswordText);
    }

    /**
     * Each digit button passes its own value to inputDigit.
     */
    public void inOne(View v) { inputDigit(1); }


    public void inNine(View v) { inputDigit(9); }

    public void inThree(View v) { inputDigit(3); }

    public void inSix(View v) { inputDigit(6); }

    public void inSeven(View v) { inputDigit(7); }

    public void inFive(View v) { inputDigit(5); }

    public void inEight(View v) { inputDigit(8); }

    public void inZero(View v) { inputDigit(0); }

    public void inFour(View v) { inputDigit(4); }

    public void inTwo(View v) { inputDigit(2); }

    public void inDel(View v) {
        //用户按下退格键
        if (TextUtils.isEmpty(inputPassword)) return; //若输入的密码为空，直接返回
        // The empty check above keeps this substring from failing on a zero-length string.
        inputPassword = inputPassword.substring(0, inputPassword.length() - 1);//减去输入密码的最后一位
        String text = passwordText.getText().toString();//获取当前文本中显示的密码点字符串
        // With "●   ●   ○   ○" the last filled dot is at index 4, so the text becomes "●   " plus
        // "○   ○   ○", one dot fewer from the right.
        int index = text.lastIndexOf(filledDot);//找到已输入密码中最后一个点的位置
        String preString = text.substring(0, index);//获取该点之前的点字符串
        String delString = text.substring(index).replaceFirst(filledDot, emptyDot); //是最后一个已输入的点标为未输入点
        //需要再设置文本，因为该delString已与text脱离联系
        passwordText.setText(preString + delString);
    }

    public final void startMain() {
        //进入主要活动，并销毁该活动
        Intent mainIntent = new Intent(this, MainActivity.class);
        startActivity(mainIntent);
        // finish() takes the lock screen off the back stack, so Back from the main screen does not
        // return here.
        finish();
    }

    public final void inputDigit(int digit) {
        //输入一位密码
        inputPassword += String.valueOf(digit);
        // replaceFirst fills the leftmost empty dot, so dots fill left to right: after digits 3
        // and 7 the text reads "●   ●   ○   ○".
        passwordText.setText(passwordText.getText().toString().replaceFirst(emptyDot, filledDot));
        // Only the fourth digit triggers a check; earlier digits just extend inputPassword.
        if (inputPassword.length() == 4) {
            //若已输入四位
            if (settingPassword) {
                // First pass of setup: the entry is held in pendingPassword and the pad is cleared
                // for the confirmation.
                if (TextUtils.isEmpty(pendingPassword)) {
                    titleText.setText(R.string.text_set_password_comfirm);
                    pendingPassword = inputPassword;
                    clearInput();
                } else {
                    if (pendingPassword.equals(inputPassword)) {
                        // The PIN goes to the madoka preferences file, while isLock lives in
                        // appSettings.
                        getSharedPreferences("madoka",MODE_PRIVATE)
                                .edit().putString("lockPassword",inputPassword).apply();
                        Toast.makeText(this, R.string.toast_set_password_succeed, Toast.LENGTH_SHORT).show();
                        // Set before finish() so the onStop that follows keeps lock-at-start
                        // enabled.
                        unlocked = true;
                        finish();
                    } else {
                        Toast.makeText(this, R.string.toast_set_password_failed, Toast.LENGTH_SHORT).show();
                        titleText.setText(R.string.text_set_password_again);
                        // Resetting to empty sends the next four digits back to the first-entry
                        // branch, so setup starts over.
                        pendingPassword = "";
                        clearInput();
                    }
                }
            } else {//不是在设置密码，是入口处验证密码
                //获取是该用户设置的密码
                if (getSharedPreferences("madoka", MODE_PRIVATE).getString("lockPassword","0000").equals(inputPassword)) {
                    //若用户密码正确，则进入主要活动
                    startMain();
                } else {
                    //若密码错误，则提示并清空输入
                    Toast.makeText(this, R.string.toast_password_wrong, Toast.LENGTH_SHORT).show();
                    clearInput();
                }
            }
        }

    }

}
