/*
 * Supplies the remote-views factory for a home-screen widget's collection, handing each request's
 * intent and the application context to a new NoteListWidgetFactory.
 */
package com.velsaria.diarywithlock.widgecretemore;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViewsService;

public class Widgservic extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);

        Context context = getApplicationContext();

        return (new NoteListWidgetFactory(context, intent));
    }
}
