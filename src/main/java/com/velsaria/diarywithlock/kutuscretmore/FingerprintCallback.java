/*
 * Turns fingerprint authentication callbacks into single onResult calls on a
 * FingerprintResultListener, each pairing a localized message with a success flag. Failures,
 * errors and help hints report false, and errors and help hints append the system text after a
 * line break. Success reports true with an empty message. With no listener set, each callback does
 * nothing.
 */
package com.velsaria.diarywithlock.kutuscretmore;

import android.content.Context;

import com.velsaria.diarywithlock.R;

public final class FingerprintCallback extends android.support.v4.hardware.fingerprint.FingerprintManagerCompat.AuthenticationCallback {

    /**
     * Used only to look up the localized message strings.
     */
    public Context context;
    private FingerprintResultListener listener;

    public FingerprintCallback(Context context, FingerprintResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final void onAuthenticationFailed() {
        // A rejected finger is not an error: the sensor stays active, and more callbacks can
        // follow.
        if (listener != null) {
            listener.onResult(context.getResources().getString(R.string.fingerauthent),
                    false);
        }
    }

    @Override
    public final void onAuthenticationError(int errMsgId, CharSequence errString) {
        if (listener != null) {
            CharSequence temp = context.getResources().getString(R.string.fingerauthenterror);
            listener.onResult(temp + "\n" + errString, false);
        }
    }

    @Override
    public final void onAuthenticationSucceeded(android.support.v4.hardware.fingerprint.FingerprintManagerCompat.AuthenticationResult result) {
        if (listener != null) {
            listener.onResult("", true);
        }
    }

    @Override
    public final void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        if (listener != null) {
            CharSequence temp = context.getResources().getString(R.string.fingerauthenthelp);
            listener.onResult(temp + "\n" + helpString, false);
        }
    }
}
