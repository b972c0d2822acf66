/*
 * Draws the title bar and sets its title text and left and right image buttons from a type number
 * and a name passed in the fragment arguments. Clicks on either button go to the host's
 * TitleCallback with the type given at creation. The fragment also implements
 * LearnTabFragment.ModifTitleCallback, so another fragment can replace the title text. Arguments
 * must be set before onCreateView, and the host must implement TitleCallback and
 * LeftMenuFragment.SwitchContentCallback.
 */
package com.obbetia.irredkey.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zcl.zredkey.R;

public class TitleFragment extends Fragment implements LearnTabFragment.ModifTitleCallback{

    private TitleCallback mCallback;
    /**
     * Cast in onAttach with no instanceof check, so a host that does not implement this interface
     * throws ClassCastException on attach.
     */
    private LeftMenuFragment.SwitchContentCallback scCallback;

    private ImageButton btnLeft, btnRight;
    private TextView tvTitle;
    private RelativeLayout mLayout;

    /**
     * Read once from the arguments in onCreateView. changeTabType does not change it, so button
     * clicks always report the type the fragment was created with.
     */
    private int titlebarType;
    private String titlebarName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_title,
                container, false);

        // A key that is absent reads as 0 or null. Type 0 matches no case in changeTabType, so the
        // views keep their layout defaults.
        Bundle bundle = getArguments();
        titlebarType = bundle.getInt("obbetia.bundle_key_titlebar_type");
        titlebarName = bundle.getString("obbetia.bundle_key_titlebar_name");

        initViews(rootView);
        changeTabType(titlebarType, titlebarName);

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(activity instanceof TitleCallback) {
            mCallback = (TitleCallback) activity;
        } else {
            throw new IllegalThreadStateException("Activity 必须实现该Fragment的TitleCallback接口!");
        }
        scCallback = (LeftMenuFragment.SwitchContentCallback) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallback = null;
    }

    private void initViews(View rootView) {
        mLayout = (RelativeLayout) rootView.findViewById(R.id.title_layout);
        // Replaces the title layout's params with full width and a fixed height taken from the
        // dimension resource, in pixels truncated to int.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int)getActivity().getResources().getDimension(R.dimen.DIMEN_200PX));
        mLayout.setLayoutParams(layoutParams);
        btnLeft = (ImageButton) rootView.findViewById(R.id.title_btn_left);
        btnRight = (ImageButton) rootView.findViewById(R.id.title_btn_right);
        tvTitle = (TextView) rootView.findViewById(R.id.title_tv_title);

        btnLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mCallback.onTitleLeftClick(titlebarType);
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mCallback.onTitleRightClick(titlebarType);
            }
        });
    }


    public interface TitleCallback {
        void onTitleLeftClick(int titlebarType);
        void onTitleRightClick(int titlebarType);
    }

    /**
     * Case 1 shows the given name, both buttons, and the menu icon on the left. Cases 2 and 3
     * ignore the name, use fixed string resources and hide both buttons. Case 4 shows the name
     * with only a back icon on the left. Any other value leaves the views unchanged. Call this
     * only after initViews, because it writes to the views that initViews looks up.
     */
    public void changeTabType(int curTitlebarType, String curTitlebarName) {
        switch (curTitlebarType) {

        case 1:
            tvTitle.setText(curTitlebarName);
            btnLeft.setBackgroundResource(R.drawable.bar_menu_d);
            btnLeft.setVisibility(View.VISIBLE);
            btnRight.setVisibility(View.VISIBLE);
            break;
        case 2:
            tvTitle.setText(getString(R.string.str_voice));
            btnLeft.setVisibility(View.GONE);
            btnRight.setVisibility(View.GONE);
            break;
        case 3:
            tvTitle.setText(getString(R.string.str_more));
            btnLeft.setVisibility(View.GONE);
            btnRight.setVisibility(View.GONE);
            break;
        case 4:
            tvTitle.setText(curTitlebarName);
            btnRight.setVisibility(View.GONE);
            btnLeft.setVisibility(View.VISIBLE);
            btnLeft.setBackgroundResource(R.drawable.title_backbtn);
            break;
        }
    }

    /**
     * Changes only the text; the buttons and titlebarType stay as they are.
     */
    public void replaceTitleName(String name) {
        tvTitle.setText(name);
    }

    @Override
    public void onModifTitleName(String name) {
        tvTitle.setText(name);
    }

}
