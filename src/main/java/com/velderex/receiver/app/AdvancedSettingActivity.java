package com.velderex.receiver.app;

import android.os.Bundle;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.receiver.AdvancedSettingFragment;

import compat.CompatActivity;

public class AdvancedSettingActivity extends CompatActivity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Fills the window's root content view with the settings fragment, so the activity needs
        // no layout of its own.
        FragmentManager fragmentManager = q();
        FragmentTransaction transaction = new BackStackRecord(fragmentManager);
        transaction.e(android.R.id.content, new AdvancedSettingFragment());
        transaction.c();
    }
}
