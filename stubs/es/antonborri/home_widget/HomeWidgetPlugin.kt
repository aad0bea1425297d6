// Replacement for the home_widget plugin, which no registry here serves, with only getData: the
// shared preferences file that the Flutter UI writes widget data into.
package es.antonborri.home_widget

import android.content.Context
import android.content.SharedPreferences

object HomeWidgetPlugin {
    fun getData(context: Context): SharedPreferences =
        context.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE)
}
