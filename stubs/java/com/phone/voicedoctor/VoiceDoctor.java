/*
 * Stand-in for the outside com.phone library's voice assistant service
 * (com.phone.voicedoctor.VoiceDoctor), which no registry serves. The speech service can't be had
 * here; this is a plain service that does nothing.
 */
package com.phone.voicedoctor;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class VoiceDoctor extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
