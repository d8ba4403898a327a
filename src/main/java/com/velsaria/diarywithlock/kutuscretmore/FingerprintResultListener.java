/*
 * Receives a fingerprint outcome as a display message and a success flag.
 */
package com.velsaria.diarywithlock.kutuscretmore;

public interface FingerprintResultListener<T> {

    void onResult(String message, boolean isSuccess);
}
