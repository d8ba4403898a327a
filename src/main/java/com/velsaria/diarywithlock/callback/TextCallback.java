/*
 * Reports a string result, either as a success response or as a failure message.
 */
package com.velsaria.diarywithlock.callback;

public interface TextCallback<T> {
    void onSuccess(String response);

    void onFailure(String s);
}
