/*
 * Stand-in for the IR emitter device that the outside IR library (com.lby.iot.api) drives: the
 * audio-jack dongle or the phone's own emitter. It sends nothing; it keeps every code it was
 * handed, in order, and logs it.
 */
package com.lby.iot.api.simple;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class IrEmitter {
    private static final String TAG = "IrEmitter";
    private static final List<String> sent = new ArrayList<String>();

    private IrEmitter() {
    }

    public static synchronized void send(String code) {
        sent.add(code);
        Log.i(TAG, "send " + code);
    }

    /** A copy of every code sent so far, oldest first. */
    public static synchronized List<String> getSentCodes() {
        return new ArrayList<String>(sent);
    }

    public static synchronized void clearSentCodes() {
        sent.clear();
    }
}
