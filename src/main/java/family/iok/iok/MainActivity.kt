/*
 * Runs the Flutter UI through FlutterActivity without adding any behavior of its own.
 */
package family.iok.iok

import io.flutter.embedding.android.FlutterActivity

class MainActivity : FlutterActivity()
