// Stand-in for the Play licensing client (stubs/main, see README): it always refuses.
package com.google.android.vending.licensing;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.security.SecureRandom;
import java.util.LinkedList;
import java.util.Queue;

import license.ResponseValidator;

public final class LicenseChecker implements ServiceConnection {
    /** The policy of this stand-in never allows access. */
    public static final Policy REFUSING = new Policy() {
        @Override
        public boolean allowAccess() {
            return false;
        }
    };
    public static final SecureRandom RANDOM = new SecureRandom();

    public Context mContext;
    public final Policy mPolicy = REFUSING;
    public String mPackageName;
    public String mVersionCode;
    public IBinder mService;
    public final Queue<ResponseValidator> mPendingChecks = new LinkedList<>();

    /**
     * Unlike the Play licensing library, whose runChecks sends each pending check to the bound
     * service, this one refuses every queued check.
     */
    public synchronized void runChecks() {
        ResponseValidator validator;
        while ((validator = mPendingChecks.poll()) != null) {
            validator.refuse();
        }
    }

    public synchronized void handleServiceConnectionError(ResponseValidator validator) {
        validator.refuse();
    }

    @Override
    public synchronized void onServiceConnected(ComponentName name, IBinder service) {
        mService = service;
        runChecks();
    }

    @Override
    public synchronized void onServiceDisconnected(ComponentName name) {
        mService = null;
    }
}
