/*
 * Walks the user through adding a remote in one ListView that switches between two lists. Tapping
 * a device type narrows the shared select manager to that type and swaps the adapter to its brand
 * names. Tapping a brand records the saved-remote count and the selected position, then starts
 * DownloadActivity with the brand's position. When that screen returns, a longer list or a moved
 * selection means a remote was added, so this screen finishes with RESULT_OK. Back steps from the
 * brand list to the type list, and from the type list it cancels.
 */
package com.obbetia.irredkey.activity.add;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lby.iot.api.base.BrandAbs;
import com.lby.iot.api.base.DeviceType;
import com.lby.iot.api.base.NamableList;
import com.lby.iot.api.simple.ManagerSyncSelectInf;
import com.obbetia.irredkey.activity.DownloadActivity;
import com.obbetia.irredkey.app.MyApplication;
import com.obbetia.irredkey.constant.L;
import com.zcl.zredkey.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加遥控：先选设备类型，再选品牌，然后由 DownloadActivity 下载并保存该品牌的遥控。
 * 添加成功时返回 RESULT_OK，返回键退出时不添加。
 */
public class AddActivity extends Activity {
	/**
	 * Request code that onActivityResult checks to recognise the return from the download screen.
	 */
	private static final int REQUEST_DOWNLOAD = 1;

	private TextView tvTitle;
	private ImageButton btnLeft, btnRight;
	private ListView listView;
	/**
	 * Snapshot of DeviceType.values() taken when the type list is shown; list positions index into
	 * it, so the adapter's rows must stay in the same order.
	 */
	private DeviceType[] types;
	/* 当前显示的是品牌列表还是类型列表 */
	private boolean isBrandList = false;
	/* 启动下载前已保存的遥控个数和选中的位置，用来判断是否添加成功 */
	private int savedCount;
	private int savedPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add);
		MyApplication.setLogScreenOrientation(this);
		initActionBar();
		listView = (ListView) findViewById(R.id.listView_add);
		// One listener serves both lists, and isBrandList decides whether the tapped position
		// means a brand or a type.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (isBrandList) {
					onBrandClick(position);
				} else {
					onTypeClick(position);
				}
			}
		});
		showTypeList();
	}

	private void initActionBar() {
		RelativeLayout actionbar = (RelativeLayout) findViewById(R.id.title_layout);
		// The title bar is resized to L's dimension, whatever height the layout gives it, with its
		// width filling the parent.
		actionbar.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, L.getContextActionBarHeight(this)));
		tvTitle = (TextView) findViewById(R.id.title_tv_title);
		btnLeft = (ImageButton) findViewById(R.id.title_btn_left);
		btnRight = (ImageButton) findViewById(R.id.title_btn_right);
		btnLeft.setVisibility(View.VISIBLE);
		// Only the left button is shown, and it goes through onBackPressed so it follows the same
		// two-step back logic as the hardware key.
		btnRight.setVisibility(View.GONE);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * 标题："添加遥控的标题：当前步骤"
	 */
	private void setStepTitle(int stepRes) {
		tvTitle.setText(getString(R.string.str_add_title_mobile) + "：" + getString(stepRes));
	}

	/**
	 * 显示设备类型列表
	 */
	private void showTypeList() {
		isBrandList = false;
		setStepTitle(R.string.str_add_type);
		types = DeviceType.values();
		List<String> names = new ArrayList<String>();
		for (DeviceType type : types) {
			names.add(type.toString());
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	/**
	 * 选中设备类型，显示该类型的品牌列表
	 */
	private void onTypeClick(int position) {
		// The chosen type's index is stored on the application object, and then the manager is
		// narrowed to that type so that getBrandList returns only its brands.
		DeviceType type = types[position];
		((MyApplication) getApplication()).set_applianceType_index(type.getIndex());
		MyApplication.getSyncSelectManager().filterSelect(type);
		isBrandList = true;
		setStepTitle(R.string.str_add_brand);
		NamableList<BrandAbs> brands = MyApplication.getSyncSelectManager().getBrandList();
		List<String> names = new ArrayList<String>();
		// A null brand list shows an empty list instead of failing.
		if (brands != null) {
			for (BrandAbs brand : brands) {
				names.add(brand.getName());
			}
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	/**
	 * 选中品牌，启动下载
	 */
	private void onBrandClick(int position) {
		ManagerSyncSelectInf manager = MyApplication.getSyncSelectManager();
		// Both values are read before the download starts so onActivityResult has something to
		// compare against; for example, 3 saved remotes before and 4 after means one was added.
		savedCount = manager.getSaveDeviceList().size();
		savedPosition = manager.getDevicePostion();
		Intent intent = new Intent(this, DownloadActivity.class);
		// The brand's list position is passed on; it matches the manager's brand order because the
		// names were added in getBrandList's order.
		intent.putExtra("Index", position);
		startActivityForResult(intent, REQUEST_DOWNLOAD);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_DOWNLOAD) {
			// DownloadActivity 不设置结果，所以看遥控列表是否变化：取消下载时留在品牌列表
			ManagerSyncSelectInf manager = MyApplication.getSyncSelectManager();
			// Either change counts as added: a count going from 3 to 4, or the same count with the
			// selected position going from 0 to 2.
			if (manager.getSaveDeviceList().size() > savedCount
					|| manager.getDevicePostion() != savedPosition) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (isBrandList) {
			// 品牌列表返回到类型列表
			showTypeList();
		} else {
			// From the type list, back leaves the screen without adding anything.
			setResult(RESULT_CANCELED);
			finish();
		}
	}
}
