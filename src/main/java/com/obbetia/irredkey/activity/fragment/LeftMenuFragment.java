/*
 * Lists saved devices in a side menu, marks the selected one, and forwards selection, add and
 * delete actions to the host activity through SwitchContentCallback. The rows come from the shared
 * field itemList, which is reloaded from the sync select manager in the adapter constructor and in
 * updateLeftList. While resumed, the fragment is registered as a listener on that manager, so each
 * data change reloads the list, resets the mark and recomputes the ListView height. A tap selects
 * that device and switches content; a long press opens a delete confirmation that chooses a
 * replacement device before removing the row.
 */
package com.obbetia.irredkey.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lby.iot.api.base.DataChangeListener;
import com.lby.iot.api.base.DeviceInf;
import com.lby.iot.api.base.NamableList;
import com.obbetia.irredkey.activity.HomeActivity;
import com.obbetia.irredkey.app.MyApplication;
import com.obbetia.irredkey.verdy.remotesetting.MyDialog;
import com.obbetia.logsdk.appstore.LogAPIForIRRedKey;
import com.zcl.zredkey.R;

import java.lang.reflect.Field;

public class LeftMenuFragment extends Fragment implements DataChangeListener {

    private TextView txtview_menutitle;
	private Button mBtnAdd;
	private ListView listview_remote;
    /**
     * Host activity, set in onAttach and set to null in onDetach.
     */
    private SwitchContentCallback mCallback;

	private MyDialog dialog;
    
	/**
	 * Created in initViews; updateLeftList relies on it, and onResume follows onCreateView in the
	 * fragment lifecycle.
	 */
	public MyAdapter adapter;
	/**
	 * Shared by the adapter and the delete dialog; updateList replaces the reference with a fresh
	 * list from the manager.
	 */
	NamableList<DeviceInf> itemList;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("wkp onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.e("onCreateView", "onCreateView---------");
		View rootView = inflater.inflate(R.layout.fragment_menu_list,container, false);
		System.out.println("wkp onCreateView");
		initViews(rootView);

		return rootView;
	}
	@Override
	public void onResume(){
		super.onResume();
		Log.e("onResume", "onResume---------");
		// Listens only while resumed, and onPause unregisters. The refresh here picks up changes
		// made while the fragment was paused.
		MyApplication.getSyncSelectManager().addListener(this);
		System.out.println("wkp onResume");
		updateLeftList();
	}
	
	@Override
	public void onPause(){
		super.onPause();
		MyApplication.getSyncSelectManager().removeListener(this);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

        // The host must implement SwitchContentCallback or attaching throws.
        if (activity instanceof SwitchContentCallback) {
        	mCallback = (SwitchContentCallback) activity;
        }
        else {
        	throw new IllegalThreadStateException("Activity 必须实现该Fragment的SwitchCallback接口!");
        }
	}
	
	/*
	 * 释放对回调的引用
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		mCallback = null;
	}
	
	private void initViews(View rootView) {
        System.out.println("wkp initViews");
        txtview_menutitle = (TextView) rootView.findViewById(R.id.textView_title);
        txtview_menutitle.setText(getString(R.string.str_devList));
        listview_remote = (ListView) rootView.findViewById(R.id.menu_listview);
        adapter = new MyAdapter(getActivity());
        System.out.println("wkp last postion:"+gainCurRemoteFragmentPosition());
        // The mark starts at the manager's stored position; setSelectedPosition turns a negative
        // value into 0.
        adapter.setSelectedPosition(gainCurRemoteFragmentPosition());
        listview_remote.setAdapter(adapter);
        // Runs again after every refresh so the list height follows the row count.
        Utility.setListViewHeightBasedOnChildren(listview_remote);
        
        mBtnAdd = (Button) rootView.findViewById(R.id.left_item_add);
        mBtnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onAddClick();
			}

		});

    }
    
    public int gainCurRemoteFragmentPosition(){
    	System.out.println("wkp refresh:::"+ MyApplication.getSyncSelectManager().getDevicePostion());
    	return MyApplication.getSyncSelectManager().getDevicePostion();
    }

	/*
	 * 更新左侧列表
	 */
	private void updateLeftList() {
		Log.d("wwj", ">>> updateLeftList");
		// Reloads the list first, then the mark, then invalidates so every row rebinds against the
		// new data before the height is recomputed.
		adapter.updateList();
	    adapter.setSelectedPosition(gainCurRemoteFragmentPosition());
		adapter.notifyDataSetInvalidated();
		Utility.setListViewHeightBasedOnChildren(listview_remote);
	}
	
	/*
	 * 添加设备
	 */
	private void onAddClick() {
		mCallback.onAddClick();
	}
	
	@Override
	public void onDataChange() {
		Log.e("onDataChange", "onDataChange------");
			updateLeftList();
	}
	
	private void onLongItemClick(final int POSITION) {
	    dialog = new MyDialog(getActivity(), R.style.MyDialog) {
            @Override
            public void Yesclick() {
                // The list is read before removal, so POSITION still refers to the device that was
                // long-pressed.
                NamableList<DeviceInf> itemList = MyApplication.getSyncSelectManager().getSaveDeviceList();
                // An empty list clears the content with type 0, a null name and position -1.
                if (itemList.isEmpty()) {
                	mCallback.switchContent(0, null, -1);
                }
                else {
                	// If the deleted row is the selected one, a replacement is chosen: row 1 when
                	// deleting row 0 of several, otherwise row 0. For example, deleting row 0 of 3
                	// selects row 1, and deleting row 2 of 3 selects row 0; the switch always
                	// passes position 0.
                	int pos = gainCurRemoteFragmentPosition();
                	if (pos == POSITION) {
                		int next = (POSITION == 0 && itemList.size() > 1) ? 1 : 0;
                		MyApplication.getSyncSelectManager().filterSelect(itemList.get(next));
                		DeviceInf dev = itemList.get(next);
                		mCallback.switchContent(dev.getType().getIndex(), dev.getDisplayName(), 0);
                	}
                	System.out.println("current pos:"+pos);
                }
                
                // After removal the mark is re-read from the manager, because its stored position
                // may have changed.
                MyApplication.getSyncSelectManager().remove(itemList.get(POSITION));
                adapter.setSelectedPosition(gainCurRemoteFragmentPosition());
                System.out.println("after delete pos:"+gainCurRemoteFragmentPosition());
                    // The list is re-read after removal, and when the last device is gone the
                    // content is cleared.
                    NamableList<DeviceInf> itemListback = MyApplication.getSyncSelectManager().getSaveDeviceList();
                    if (itemListback.isEmpty()) {
                    	mCallback.switchContent(0, null, -1);
                    }
                       
               dialog.dismiss();
            }
            @Override
            public void Noclick() {
                dialog.dismiss();
            }
        };
        DisplayMetrics dm = getResources().getDisplayMetrics();
        dialog.setdialog((int)getActivity().getResources().getDimension(R.dimen.DIMEN_868PX), 1);
        // The device name for the confirmation title is read from the shared itemList.
        String dev_name = itemList.get(POSITION).getDisplayName();
        dialog.setTitleText("确定删除“"+dev_name+"”吗？");
        dialog.setTitleSize((int)(getActivity().getResources().getDimension(R.dimen.DIMEN_60PX)/dm.density));
        dialog.setBtnYesSize((int)(getActivity().getResources().getDimension(R.dimen.DIMEN_60PX)/dm.density));
        dialog.setBtnNoSize((int)(getActivity().getResources().getDimension(R.dimen.DIMEN_60PX)/dm.density));
        dialog.setInfoVisible(View.GONE);
        dialog.show();
	}
	
    private class MyAdapter extends BaseAdapter{
        private Context context;
        private LayoutInflater inflater;
        /**
         * Stays -1 until the first setSelectedPosition call, which stores 0 in place of any
         * negative value.
         */
        private int selectedPosition = -1;
        
		public MyAdapter(Context context_i){
			context=context_i;
			System.out.println("view adapter: init "+context);
			inflater = LayoutInflater.from(context);
			itemList = MyApplication.getSyncSelectManager().getSaveDeviceList();
			System.out.println("view adapter: init "+itemList.size());
		}

		public void updateList() {
			itemList = MyApplication.getSyncSelectManager().getSaveDeviceList();
			System.out.println("view adapter: update "+itemList.size());
		}

		@Override
		public int getCount() {
			System.out.println("view adapter: list size: "+itemList.size());
			return itemList.size();
		}

		@Override
		public Object getItem(int position) {
			System.out.println("view adapter: getItem "+position);
			// Returns the position rather than the device; the click handlers read itemList
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		public void setSelectedPosition(int position) {
			if (position >= 0) {
				selectedPosition = position;
			}
			else {
				selectedPosition = 0;
			}
		}
		
		/**
		 * Reuses recycled row views through the holder stored in the view's tag, binds the name
		 * and icon, and shows the mark only on selectedPosition.
		 */
		public View getView(final int position, View view, ViewGroup parent) {
			System.out.println("view adapter: getView:"+position+" dst:"+selectedPosition);
			final ViewHodler holder;
            //随着你的滑动，不断的有生存的view被返回，等同于已经经过复用！
			if (view == null) {
			    //如果复用的view为空，那么就根据item的布局文件，生成适合的view
				view = inflater.inflate(R.layout.item_menu_list, null);
				holder=new ViewHodler();
				//把设备图片、设备名称、选中标记找出来，为了循环利用时，少调findViewById(),减少cpu消耗
				holder.deviceIcon = (ImageView) view.findViewById(R.id.item_list_img);
				holder.deviceName = (TextView) view.findViewById(R.id.item_list_tv);
				holder.deviceSelectPic = (ImageView) view.findViewById(R.id.item_list_select_img);
				//给view设置标签，封装holder
				view.setTag(holder);
			} else {
				holder = (ViewHodler) view.getTag();
			}

			DeviceInf deviceItem = itemList.get(position);
			String deviceName = deviceItem.getDisplayName();
			//把相应的数据绑定到相应的控件上
			holder.deviceName.setText(deviceName);
			// The icon resource name is the type name followed by "_menu", looked up by reflection
			// with a launcher-icon fallback.
			holder.deviceIcon.setImageResource(getPictureByName(deviceItem.getType().getName()+"_menu"));
			if (position == selectedPosition) {
			    holder.deviceSelectPic.setVisibility(View.VISIBLE);
			} else {
			    holder.deviceSelectPic.setVisibility(View.INVISIBLE);
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				    System.out.println("click "+position);
				    // Records the tapped index in HomeActivity, moves the mark, selects the device
				    // in the manager, reports it to the LogSDK, then switches the content.
				    HomeActivity.dev_index = position;
    					holder.deviceSelectPic.setVisibility(View.VISIBLE);
                        setSelectedPosition(position);
                        // Invalidating redraws every row, so the previously marked row hides its
                        // mark.
                        notifyDataSetInvalidated();
    					DeviceInf deviceItem = itemList.get(position);
    					MyApplication.getSyncSelectManager().filterSelect(deviceItem);
    					String deviceName = deviceItem.getDisplayName();
    					int deviceType_int = deviceItem.getType().getIndex();
                        // add data reporting code from the LogSDK
                        LogAPIForIRRedKey.addElectrical(getActivity(), deviceName);
                        //调用切换右侧的方法
                        mCallback.switchContent(deviceType_int,deviceName, position);
				}
			});
			
			view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
				       onLongItemClick(position);
				    // Returning true consumes the long press so the click handler does not also
				    // run.
				    return true;
				}
			});

			return view;
		}

    }
    
	//反射，取得某个字段的值
	private int getPictureByName(String name) {
	    // Lowercased to match resource field names; for example, "TV_menu" becomes "tv_menu".
	    String lowername = name.toLowerCase();
		Class<R.drawable> drawable = R.drawable.class;
		int r_id = 0;
		try {
			Field field = drawable.getField(lowername);
			// The fields of R.drawable are static, so getInt ignores its argument and returns the
			// resource id.
			r_id = field.getInt(field.getName());
		} catch (Exception e) {
			Log.e("ERROR", "PICTURE NOT　FOUND！");
		}
		// A missing field or any reflection error leaves 0, and the launcher icon is used instead.
		if (r_id == 0) {
			r_id = R.drawable.ic_launcher;
		}
		return r_id;
	}

	// 该接口需要由宿主Activity实现，主要目的有二：1，接收该Fragment产生的事件 2，切换右侧的显示内容
	public static interface SwitchContentCallback {
		/**
		 * Receives the device type index, display name and list position, or 0, null and -1 when
		 * no device remains.
		 */
		public void switchContent(int deviceType_integer, String deviceName,
				int listview_id);
		
		public void onAddClick();
	}

    //声明一个holder用来快速记录你的view中的各个成员，避免执行耗时操作
	public class ViewHodler {
		ImageView deviceIcon;
		TextView deviceName;
		ImageView deviceSelectPic;
	}

}
