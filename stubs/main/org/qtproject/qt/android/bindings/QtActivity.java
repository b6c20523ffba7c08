// Stand-in for Qt's host activity (Qt for Android), which loads the app's native library and
// runs the Qt side. Here it is a plain Activity, so the Java side runs without Qt.
package org.qtproject.qt.android.bindings;

import android.app.Activity;

public class QtActivity extends Activity {
}
