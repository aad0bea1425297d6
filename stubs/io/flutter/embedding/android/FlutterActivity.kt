// Stand-in for the Flutter engine's FlutterActivity, which no registry here serves: a plain
// Activity, so that MainActivity starts. It runs no engine and shows no Flutter UI.
package io.flutter.embedding.android

import android.app.Activity

open class FlutterActivity : Activity()
