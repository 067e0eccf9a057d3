/*
 * Shows the settings screen: applies the app theme, inflates the settings layout and makes its
 * toolbar the action bar with up arrow, home icon and title shown, configuring them only when an
 * action bar was actually installed.
 */
package com.wellato.madokadiary.ui.activities;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import base.utils.AppUtil;

import com.wellato.madokadiary.R;

public class SettingsActivity extends BaseAcivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.applyTheme(this);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
        }
    }
}
