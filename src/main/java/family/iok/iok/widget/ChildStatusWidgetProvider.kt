/*
 * Reads four strings once per update from the home_widget preference store, then builds a fresh
 * RemoteViews for each requested widget id, so every instance shows the same values.
 */
package family.iok.iok.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.widget.RemoteViews

import es.antonborri.home_widget.HomeWidgetPlugin

import family.iok.iok.R

/**
 * Home screen widget showing the child's name, status line and alarm line
 * stored through the `home_widget` plugin. The status is coloured by the
 * stored state ("alarm", "paused", otherwise ok). Tapping the widget opens
 * the app.
 */
class ChildStatusWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray,
    ) {
        val prefs = HomeWidgetPlugin.getData(context)
        val name = prefs.getString(KEY_NAME, null)
            ?: context.getString(R.string.widget_no_data)
        val status = prefs.getString(KEY_STATUS, null) ?: ""
        val alarm = prefs.getString(KEY_ALARM, null) ?: ""
        // A missing state defaults to "ok", and any other unmatched value also falls to COLOR_OK
        // in the when below.
        val state = prefs.getString(KEY_STATE, null) ?: "ok"

        for (widgetId in appWidgetIds) {
            val views = RemoteViews(context.packageName, R.layout.widget_child_status)
            views.setTextViewText(R.id.widget_child_name, name)
            views.setTextViewText(R.id.widget_child_status, status)
            views.setTextViewText(R.id.widget_child_alarm, alarm)

            val statusColor = when (state) {
                "alarm" -> COLOR_ALARM
                "paused" -> COLOR_PAUSED
                else -> COLOR_OK
            }
            views.setTextColor(R.id.widget_child_status, statusColor)

            // This returns null when the package has no launch entry; the widget is then still
            // updated, just without a tap action.
            val launch = context.packageManager
                .getLaunchIntentForPackage(context.packageName)
            if (launch != null) {
                // Request code 0 and the same launch intent are used for every id, so all
                // instances share one PendingIntent; FLAG_IMMUTABLE meets the mutability flag rule
                // of newer Android versions.
                views.setOnClickPendingIntent(
                    R.id.widget_child_root,
                    PendingIntent.getActivity(
                        context,
                        0,
                        launch,
                        PendingIntent.FLAG_IMMUTABLE,
                    ),
                )
            }

            appWidgetManager.updateAppWidget(widgetId, views)
        }
    }

    private companion object {
        const val KEY_NAME = "w_child_name"
        const val KEY_STATUS = "w_child_status"
        const val KEY_ALARM = "w_child_alarm"
        const val KEY_STATE = "w_child_state"

        /**
         * The hex literals are Longs because they exceed Int.MAX_VALUE; toInt keeps the low 32
         * bits as the ARGB color int.
         */
        const val COLOR_OK = 0xFF66BB6A.toInt()
        const val COLOR_PAUSED = 0xFFFFA726.toInt()
        const val COLOR_ALARM = 0xFFEF5350.toInt()
    }
}
