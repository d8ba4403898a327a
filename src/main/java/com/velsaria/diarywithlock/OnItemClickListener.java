/*
 * Callback receiving a clicked row's view and its position in the list.
 */
package com.velsaria.diarywithlock;

import android.view.View;

public abstract interface OnItemClickListener
{
  public abstract void onItemClick(View view, int position);
}
