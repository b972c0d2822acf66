/*
 * Stand-in for the outside com.phone library's voice assistant screen
 * (com.phone.voicedoctor.VoiceDoctorFragment), which no registry serves. The voice assistant is a
 * speech service that can't be had here, so this fragment only says so. Only the members that the
 * app calls are here.
 */
package com.phone.voicedoctor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class VoiceDoctorFragment extends Fragment {
    /** Whether the assistant's floating window is in use; never, here. */
    public static boolean flag_float_window = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        TextView text = new TextView(getActivity());
        text.setGravity(Gravity.CENTER);
        text.setText("此版本不提供语音助手");
        return text;
    }
}
