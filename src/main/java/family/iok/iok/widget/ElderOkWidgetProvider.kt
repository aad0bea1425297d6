package family.iok.iok.widget

import android.app.ActivityOptions
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.RemoteViews

import es.antonborri.home_widget.HomeWidgetPlugin

import family.iok.iok.R

/**
 * Home screen widget with a header read from the `home_widget` data, an OK
 * button that opens [WidgetOkTrampolineActivity] and an SOS button that
 * deeplinks into the app (an `iok://` VIEW intent).
 *
 * On Android 14+ the PendingIntents are created with the background
 * activity start mode set to allowed.
 */
class ElderOkWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray,
    ) {
        val prefs = HomeWidgetPlugin.getData(context)
        for (widgetId in appWidgetIds) {
            val views = RemoteViews(context.packageName, R.layout.widget_elder_ok)
            // Falls back to "IOK" when no header has been stored.
            views.setTextViewText(
                R.id.widget_elder_header,
                prefs.getString("w_header", null) ?: "IOK",
            )

            // OK: via the trampoline activity (background-start allowed).
            views.setOnClickPendingIntent(
                R.id.widget_ok_button,
                okTrampolinePendingIntent(context),
            )
            // SOS: deeplink into the app.
            views.setOnClickPendingIntent(
                R.id.widget_sos_button,
                deeplinkPendingIntent(context, "iok://quick-sos"),
            )

            appWidgetManager.updateAppWidget(widgetId, views)
        }
    }

    companion object {
        fun okTrampolinePendingIntent(context: Context): PendingIntent =
            activityPendingIntent(
                context,
                Intent(context, WidgetOkTrampolineActivity::class.java),
                requestCode = 1,
            )

        fun deeplinkPendingIntent(context: Context, uri: String): PendingIntent =
            activityPendingIntent(
                context,
                Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                    .setPackage(context.packageName),
            )

        private fun activityPendingIntent(
            context: Context,
            intent: Intent,
            requestCode: Int = 0,
        ): PendingIntent {
            // FLAG_UPDATE_CURRENT refreshes a matching existing PendingIntent; FLAG_IMMUTABLE is
            // required from Android 12 on.
            val flags = PendingIntent.FLAG_UPDATE_CURRENT or
                PendingIntent.FLAG_IMMUTABLE
            // Below Android 14 the background-start options do not exist, so none are passed.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                return PendingIntent.getActivity(context, requestCode, intent, flags)
            }
            // Android 14+: allow the widget click to start the activity.
            val options = ActivityOptions.makeBasic()
            // API 35 adds the creator-specific setter; the API 34 property is deprecated there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                options.setPendingIntentCreatorBackgroundActivityStartMode(
                    ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED,
                )
            } else {
                // Only the property form exists on API 34.
                @Suppress("DEPRECATION")
                options.pendingIntentBackgroundActivityStartMode =
                    ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED
            }
            // The options bundle must be attached at creation for the start mode to apply on
            // click.
            return PendingIntent.getActivity(
                context,
                requestCode,
                intent,
                flags,
                options.toBundle(),
            )
        }
    }
}
