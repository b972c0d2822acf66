/*
 * Shows the bottom tab bar: three radio buttons for remote, voice and more, each with its top icon
 * resized to one fixed size. A click on any of them reaches the host activity as a tab number
 * through TabCheckedCallback. onAttach checks that the host implements the callback and keeps it,
 * and onDetach clears it, so tab clicks are only reported while the fragment is attached.
 */
package com.obbetia.irredkey.activity.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zcl.zredkey.R;

public class TabFragment extends Fragment implements View.OnClickListener{
    
    /**
     * Host activity, set in onAttach and set to null in onDetach; onClick calls it with no null
     * check.
     */
    private TabCheckedCallback mCallback;
    
    private RadioGroup mRadioGroup;
    private RadioButton btnRemote, btnVoice, btnMore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tab,
                container, false);
        
        initViews(rootView);
        
        return rootView;
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(activity instanceof TabCheckedCallback) {
            mCallback = (TabCheckedCallback) activity;
        } else {
            // Fails at attach time, so a host that lacks the callback is caught before any click
            // can reach the cast reference.
            throw new IllegalThreadStateException("Activity 必须实现该Fragment的TabCheckedCallback接口!");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallback = null;
    }
    
    private void initViews(View rootView) {
        mRadioGroup = (RadioGroup) rootView.findViewById(R.id.tab_radio_gp);
        btnRemote = (RadioButton) rootView.findViewById(R.id.tab_remote);
        btnVoice = (RadioButton) rootView.findViewById(R.id.tab_voice);
        btnMore = (RadioButton) rootView.findViewById(R.id.tab_more);
     
        // Scale the top drawable of each tab button to a fixed size
        Drawable[] drawables = btnRemote.getCompoundDrawables();
        // Index 1 of getCompoundDrawables is the top drawable (order is left, top, right, bottom),
        // so each button must have a top drawable in the layout. setCompoundDrawables uses the
        // bounds exactly as given, which is why setBounds comes first. getDimension returns pixels
        // as a float, and the int cast truncates it.
        drawables[1].setBounds(0, 0, (int)getActivity().getResources().getDimension(R.dimen.DIMEN_93PX), (int)getActivity().getResources().getDimension(R.dimen.DIMEN_93PX));
        btnRemote.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        drawables = btnVoice.getCompoundDrawables();
        drawables[1].setBounds(0, 0, (int)getActivity().getResources().getDimension(R.dimen.DIMEN_93PX), (int)getActivity().getResources().getDimension(R.dimen.DIMEN_93PX));
        btnVoice.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        drawables = btnMore.getCompoundDrawables();
        drawables[1].setBounds(0, 0, (int)getActivity().getResources().getDimension(R.dimen.DIMEN_93PX), (int)getActivity().getResources().getDimension(R.dimen.DIMEN_93PX));
        btnMore.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
     
        btnRemote.setOnClickListener(this);
        btnVoice.setOnClickListener(this); 
        btnMore.setOnClickListener(this);
        
        // Starts on the remote tab. setChecked does not run the OnClickListener, so no tab number
        // is sent at startup.
        btnRemote.setChecked(true);
    }

    public interface TabCheckedCallback {
        public void onTabSwitch(int tabType);
    }

    @Override
    public void onClick(View v) {
        // Maps the clicked id to a tab number: remote 1, voice 2, more 3. Any other id keeps 0,
        // which is still passed on.
        int tabType = 0;
        switch (v.getId()) {
        case R.id.tab_remote:
            tabType = 1;
            break;
        case R.id.tab_voice:
            tabType = 2;
            break;
        case R.id.tab_more:
            tabType = 3;
            break;
        default:
            break;
        }
        mCallback.onTabSwitch(tabType);
    }
}
