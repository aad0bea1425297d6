/*
 * Robolectric tests of the app's entry points: the launcher and deep-link intents, the two
 * home-screen widgets and the OK trampoline activity. A widget test first writes strings into the
 * plugin's shared preferences. It then has the shadow AppWidgetManager create the widget, so the
 * provider renders from that data. Finally it reads the inflated views or clicks them. A click is
 * checked by taking the next started intent from the shadow application and resolving it to an
 * activity class name through the package manager.
 */
package family.iok.iok

import android.app.ActivityOptions
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.widget.TextView
import es.antonborri.home_widget.HomeWidgetPlugin
import family.iok.iok.widget.ChildStatusWidgetProvider
import family.iok.iok.widget.ElderOkWidgetProvider
import family.iok.iok.widget.WidgetOkTrampolineActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Stores widget data as the Flutter UI does, then adds a widget to the home screen. */
    private fun addWidget(provider: Class<out AppWidgetProvider>, layout: Int, vararg data: Pair<String, String>): View {
        // commit rather than apply, so the values are already stored when the widget is created
        // and its provider reads them.
        val prefs = HomeWidgetPlugin.getData(app).edit()
        for ((key, value) in data) prefs.putString(key, value)
        prefs.commit()
        // createWidget runs the provider's update for a new widget id, and getViewFor inflates the
        // RemoteViews that the provider last set for that id.
        val manager = shadowOf(AppWidgetManager.getInstance(app))
        return manager.getViewFor(manager.createWidget(provider, layout))
    }

    /**
     * The !! makes a missing view id fail the test rather than compare null.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    /** Taps the view and returns the intent of the activity that it opened. */
    private fun View.tap(id: Int): Intent {
        findViewById<View>(id)!!.performClick()
        // Takes and removes the next intent in Robolectric's queue of started activities, which is
        // where an intent sent from a clicked PendingIntent also lands.
        return shadowOf(app).nextStartedActivity
    }

    /** The activity that Android starts for the intent. */
    private fun opens(intent: Intent) = app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name

    private val main = MainActivity::class.java.name

    @Test
    fun launcherIntentAndDeeplinkStartMainActivity() {
        // The !! fails the test if the manifest declares no launcher activity for the package.
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // setPackage restricts resolution to this app, so only its own handler of the iok scheme
        // can match.
        val deeplink = Intent(Intent.ACTION_VIEW, Uri.parse("iok://quick-sos")).setPackage(app.packageName)
        for (intent in listOf(launcher, deeplink)) {
            assertEquals(main, opens(intent))
            // setup runs create, start and resume, and isFinishing being false means MainActivity
            // stays open for that intent.
            assertFalse(Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().isFinishing)
        }
    }

    @Test
    fun childStatusWidgetShowsStoredDataAndOpensTheApp() {
        val widget = addWidget(
            ChildStatusWidgetProvider::class.java, R.layout.widget_child_status,
            "w_child_name" to "Mia", "w_child_status" to "At school", "w_child_alarm" to "Alarm at 8:00",
        )
        assertEquals("Mia", widget.text(R.id.widget_child_name))
        assertEquals("At school", widget.text(R.id.widget_child_status))
        assertEquals("Alarm at 8:00", widget.text(R.id.widget_child_alarm))
        // A tap on the whole widget root, not on a single text, is expected to open MainActivity.
        assertEquals(main, opens(widget.tap(R.id.widget_child_root)))
    }

    @Test
    fun statusIsColouredByState() {
        // The colours are ARGB Long literals, and toInt keeps their low 32 bits: 0xFFEF5350
        // becomes -1092784, the value that currentTextColor returns.
        for ((state, colour) in listOf("alarm" to 0xFFEF5350, "paused" to 0xFFFFA726, null to 0xFF66BB6A)) {
            // putString with null removes the key, so the last case checks the colour when no
            // state is stored.
            HomeWidgetPlugin.getData(app).edit().putString("w_child_state", state).commit()
            val widget = addWidget(ChildStatusWidgetProvider::class.java, R.layout.widget_child_status)
            assertEquals(colour.toInt(), widget.findViewById<TextView>(R.id.widget_child_status)!!.currentTextColor)
        }
    }

    @Test
    fun elderOkWidgetShowsHeaderAndOpensOkAndSos() {
        val widget = addWidget(ElderOkWidgetProvider::class.java, R.layout.widget_elder_ok, "w_header" to "Grandma")
        assertEquals("Grandma", widget.text(R.id.widget_elder_header))
        // OK goes through the trampoline activity, while SOS below opens MainActivity directly
        // with the quick-sos deep link, restricted to this package.
        assertEquals(WidgetOkTrampolineActivity::class.java.name, opens(widget.tap(R.id.widget_ok_button)))
        val sos = widget.tap(R.id.widget_sos_button)
        assertEquals(main, opens(sos))
        assertEquals("iok://quick-sos", sos.dataString)
        assertEquals(app.packageName, sos.`package`)
        // Reads the ActivityOptions bundle attached to the trampoline PendingIntent and expects it
        // to allow the creator's background activity start.
        val options = shadowOf(ElderOkWidgetProvider.okTrampolinePendingIntent(app)).options
        assertEquals(
            ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED,
            ActivityOptions.fromBundle(options).pendingIntentCreatorBackgroundActivityStartMode,
        )
    }

    @Test
    fun widgetsAreRegisteredWithTheirInfo() {
        // Receivers in this package that handle APPWIDGET_UPDATE are the widget providers.
        val update = Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.packageName)
        val receivers = app.packageManager.queryBroadcastReceivers(update, PackageManager.GET_META_DATA)
        // listOf compares in order, so the child widget receiver must resolve before the elder
        // one, each with its own info XML as provider meta-data.
        assertEquals(
            listOf(R.xml.child_status_widget_info, R.xml.elder_ok_widget_info),
            receivers.map { it.activityInfo.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER) },
        )
    }

    @Test
    fun missingDataShowsNoDataAndIok() {
        // No data is written here, so the child name falls back to the widget_no_data string and
        // the elder header falls back to the literal IOK.
        val child = addWidget(ChildStatusWidgetProvider::class.java, R.layout.widget_child_status)
        assertEquals(app.getString(R.string.widget_no_data), child.text(R.id.widget_child_name))
        val elder = addWidget(ElderOkWidgetProvider::class.java, R.layout.widget_elder_ok)
        assertEquals("IOK", elder.text(R.id.widget_elder_header))
    }

    @Test
    fun okTrampolineStoresSecondsOpensQuickOkAndFinishes() {
        // The time is taken in whole seconds and before setup, so the stored value must lie
        // between this reading and the one taken after.
        val before = System.currentTimeMillis() / 1000
        val trampoline = Robolectric.buildActivity(WidgetOkTrampolineActivity::class.java).setup().get()
        // The default 0 is returned when the key is missing, and it fails the range check.
        val stored = HomeWidgetPlugin.getData(app).getLong("iok_pending_ok", 0)
        assertTrue(stored in before..System.currentTimeMillis() / 1000)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(main, opens(started))
        assertEquals("iok://quick-ok", started.dataString)
        assertEquals(app.packageName, started.`package`)
        // The trampoline is expected to finish itself once it has stored the time and started
        // MainActivity.
        assertTrue(trampoline.isFinishing)
    }
}
