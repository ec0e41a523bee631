// Stand-in for the Flutter engine (io.flutter), a host that is not rebuilt here: nothing to load on the JVM.
package io.flutter.view;

import android.content.Context;

public class FlutterMain {
    public static void startInitialization(Context applicationContext) {
    }
}
