package family.iok.iok.widget

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle

/**
 * Activity opened by the widget OK button: stores the current time in
 * seconds under "iok_pending_ok" in the home_widget preferences, then
 * forwards into the app via the `iok://quick-ok` deeplink and finishes.
 */
class WidgetOkTrampolineActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stored in seconds, not milliseconds.
        val now = System.currentTimeMillis() / 1000L
        // commit() writes synchronously, so the timestamp is saved before the app is started to
        // read it.
        getSharedPreferences("HomeWidgetPreferences", MODE_PRIVATE)
            .edit()
            .putLong("iok_pending_ok", now)
            .commit()
        //start the Flutter app through the deeplink and finish ourselves
        startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse("iok://quick-ok"))
                .setPackage(packageName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
        )
        // Has no UI, so it finishes at once and leaves the back stack.
        finish()
    }
}
