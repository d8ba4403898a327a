/*
 * When run, launches the activity's CopyCalendarTask with its three stored integers as varargs, in
 * order.
 */
package com.velsaria.diarywithlock.analzforforfun;

/**
 * Starts a CopyCalendarTask with the three given values.
 */
final class ExportNoteRunnable implements Runnable {

    final Mainactivityy activity;
    final int first;
    final int second;
    final int third;

    ExportNoteRunnable(Mainactivityy activity, int first, int second, int third) {
        this.activity = activity;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public void run() {
        // Each run builds a new task, since an AsyncTask instance can execute only once.
        activity.new CopyCalendarTask()
                .execute(new Integer[] { first, second, third });
    }
}
