package com.velsaria.diarywithlock.kutuscretmore;

import android.content.Context;

import com.velsaria.diarywithlock.R;

public final class FingerprintCallback extends android.support.v4.a.a.a.a_2 {

    public Context context;
    private FingerprintResultListener listener;

    public FingerprintCallback(Context context, FingerprintResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final void b() {
        if (listener != null) {
            listener.onResult(context.getResources().getString(R.string.fingerauthent),
                    false);
        }
    }

    @Override
    public final void a(CharSequence errString) {
        if (listener != null) {
            CharSequence temp = context.getResources().getString(R.string.fingerauthenterror);
            listener.onResult(temp + "\n" + errString, false);
        }
    }

    @Override
    public final void a() {
        if (listener != null) {
            listener.onResult("", true);
        }
    }

    @Override
    public final void b(CharSequence helpString) {
        if (listener != null) {
            CharSequence temp = context.getResources().getString(R.string.fingerauthenthelp);
            listener.onResult(temp + "\n" + helpString, false);
        }
    }
}
