/*
 * Hands over the finished list of spinner items once it is ready.
 */
package com.velsaria.diarywithlock.kutuscretmore;

import java.util.ArrayList;

public interface SpinnerItemsListener<SpinnerItem> {

    void onItemsReady(ArrayList<SpinnerItem> spinnerItems);
}
