/*
 * A settings screen that shows AdvancedSettingFragment across the whole window.
 */
package com.velderex.receiver.app;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.receiver.AdvancedSettingFragment;

import androidx.appcompat.app.AppCompatActivity;

public class AdvancedSettingActivity extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // This runs on every creation, including recreation, so a new fragment replaces any
        // fragment the manager restored.
        transaction.replace(android.R.id.content, new AdvancedSettingFragment());
        transaction.commit();
    }
}
