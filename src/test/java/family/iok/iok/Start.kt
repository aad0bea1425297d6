/*
 * Runs the home-screen path once and prints what happens instead of asserting. It stores widget
 * data taken from system properties, opens both entry intents, prints both widgets' text, then
 * makes the three taps. Every start goes through open, which resolves the intent, builds that
 * activity and recurses into whatever it started. A chain such as the OK tap, then the trampoline,
 * then MainActivity therefore prints as one line per activity. The pending OK time is printed
 * last, after the OK tap has run the trampoline.
 */
package family.iok.iok

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import es.antonborri.home_widget.HomeWidgetPlugin
import family.iok.iok.widget.ChildStatusWidgetProvider
import family.iok.iok.widget.ElderOkWidgetProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The start (README): the home screen's part, with widget data from -Dw_... properties. */
@RunWith(RobolectricTestRunner::class)
class Start {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun homeScreen() {
        val data = HomeWidgetPlugin.getData(app).edit()
        for (key in listOf("w_child_name", "w_child_status", "w_child_alarm", "w_child_state", "w_header")) {
            // Only properties that are set get stored; an unset one leaves its key absent, so the
            // widget shows its fallback text.
            System.getProperty(key)?.let { data.putString(key, it) }
        }
        data.commit()

        open("launcher", app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        open("deeplink", Intent(Intent.ACTION_VIEW, Uri.parse("iok://quick-ok")).setPackage(app.packageName))

        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val child = widgets.getViewFor(widgets.createWidget(ChildStatusWidgetProvider::class.java, R.layout.widget_child_status))
        val status = child.findViewById<TextView>(R.id.widget_child_status)!!
        // Masking with 0xFFFFFF drops the alpha byte, so 0xFF66BB6A prints as #66BB6A.
        println("child widget: name '${text(child, R.id.widget_child_name)}', status '${status.text}'" +
            " in #%06X, alarm '${text(child, R.id.widget_child_alarm)}'".format(status.currentTextColor and 0xFFFFFF))
        val elder = widgets.getViewFor(widgets.createWidget(ElderOkWidgetProvider::class.java, R.layout.widget_elder_ok))
        println("elder widget: header '${text(elder, R.id.widget_elder_header)}'")

        tap("child widget", child, R.id.widget_child_root)
        tap("SOS", elder, R.id.widget_sos_button)
        tap("OK", elder, R.id.widget_ok_button)
        println("iok_pending_ok: ${HomeWidgetPlugin.getData(app).getLong("iok_pending_ok", 0)}")
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id)!!.text

    private fun tap(what: String, widget: View, id: Int) {
        widget.findViewById<View>(id)!!.performClick()
        // The intent sent by the click is taken from the queue and run like any other start.
        open("$what tap", shadowOf(app).nextStartedActivity)
    }

    /** Starts the activity that the intent resolves to, then any that it starts in turn. */
    private fun open(how: String, intent: Intent) {
        val name = app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent).setup().get()
        println("$how: ${activity.javaClass.simpleName} started, data ${intent.data}" +
            if (activity.isFinishing) ", finished" else "")
        // nextStartedActivity is null once the activity started nothing, which ends the recursion.
        shadowOf(app).nextStartedActivity?.let { open("  then", it) }
    }
}
