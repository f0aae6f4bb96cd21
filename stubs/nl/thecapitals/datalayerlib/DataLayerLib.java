/*
 * Stand-in for the data-layer library nl.thecapitals.datalayerlib, which no registry serves. It
 * holds only the members that this project calls.
 */
package nl.thecapitals.datalayerlib;

import android.util.Log;

public final class DataLayerLib {
    private static final String TAG = "DataLayerLib";

    private DataLayerLib() {
    }

    /**
     * Debug logging is on when Android's log switch for the library's tag allows DEBUG, e.g. after
     * "adb shell setprop log.tag.DataLayerLib DEBUG".
     */
    public static boolean isDebug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }
}
