/*
 * Shows a single add button. A click switches the button image to its selected drawable and then
 * tells the host through RemoteAddCallback.onRemoteAddClick. onAttach rejects a host that does not
 * implement the callback, and onDetach clears the reference.
 */
package com.obbetia.irredkey.activity.fragment.tab;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.obbetia.irredkey.verdy.remotesetting.MyGetResource;
import com.zcl.zredkey.R;

public class RemoteAddFragment extends Fragment {

    private RemoteAddCallback mCallback;

    private ImageButton imgAdd;
    
    /**
     * Created in onCreateView with the activity; it sets both the normal and the selected image on
     * the button.
     */
    private MyGetResource mygetResource;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_add,
                container, false);

        imgAdd = (ImageButton) rootView.findViewById(R.id.remote_add_img);
        mygetResource = new MyGetResource(getActivity());
        mygetResource.setResource(imgAdd, R.drawable.device_add_d);
        
        imgAdd.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The selected image is set before the host is notified, and nothing in this
                // fragment sets it back to device_add_d.
                mygetResource.setResource(imgAdd, R.drawable.device_add_s);
                mCallback.onRemoteAddClick();
            }
        });

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof RemoteAddCallback) {
            mCallback = (RemoteAddCallback) activity;
        } else {
            throw new IllegalThreadStateException(
                    "Activity 必须实现该Fragment的RemoteAddCallback接口!");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallback = null;
    }

    public interface RemoteAddCallback {
        void onRemoteAddClick();
    }

}
