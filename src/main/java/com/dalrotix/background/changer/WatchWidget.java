/*
 * On each widget update, makes taps on the widget's image open LauncherActivity and applies the
 * same views to every given widget id.
 */
package com.dalrotix.background.changer;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class WatchWidget extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
		
		// add button click event.
		Intent intent = new Intent(context,LauncherActivity.class  );
		// Every widget uses the same intent and request code 0, so all instances share one
		// PendingIntent.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		views.setOnClickPendingIntent(R.id.image, pendingIntent);

		// update the widgets
		appWidgetManager.updateAppWidget(appWidgetIds, views);
	}
}
