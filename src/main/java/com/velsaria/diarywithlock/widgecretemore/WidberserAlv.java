/*
 * Supplies the factory that builds an app widget's list rows, handing a ShoppingListWidgetFactory
 * the application context and the incoming intent.
 */
package com.velsaria.diarywithlock.widgecretemore;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Sınıf widget'ın listView factory'sini geri döndürüyor.
 */
public class WidberserAlv extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        return new ShoppingListWidgetFactory(getApplicationContext(), intent);
    }
}
