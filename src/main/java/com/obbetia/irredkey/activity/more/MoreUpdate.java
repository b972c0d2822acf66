/*
 * Shows an update screen with one row for the installed app version and one for the IR value set,
 * each starting an update check when tapped. onCreate loads the layout, builds the two update
 * managers, applies the stored screen orientation, then sets up the title bar and the rows. The
 * click listeners reuse those managers, and each tap first asks the VdNetServer singleton whether
 * a network is connected. Without a connection no check starts and a toast is shown instead, while
 * the title bar's back button closes the activity.
 */
package com.obbetia.irredkey.activity.more;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.phone.net.VdNetServer;
import com.obbetia.irredkey.activity.MoreBaseActivity;
import com.obbetia.irredkey.activity.views.MyInfoItemView;
import com.obbetia.irredkey.app.MyApplication;
import com.obbetia.irredkey.update.UpdateManager;
import com.obbetia.irredkey.update.UpdateManager_breakpoint;
import com.zcl.zredkey.R;

public class MoreUpdate extends MoreBaseActivity {
    /* 标题相关控件 */
    private RelativeLayout actionbar;
    private TextView tvTitle;
    private ImageButton btnLeft;
    private ImageButton btnRight;

    /* 其他控件 */
    private MyInfoItemView btnSoftware;
    private MyInfoItemView btnIRValue;
    /**
     * The software row calls checkUpdate on this manager, and the IR row uses the plain
     * UpdateManager below. Both are created once in onCreate, so repeated taps reuse the same
     * instance.
     */
    private UpdateManager_breakpoint manager_breakpoint = null;
    private UpdateManager manager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initActionBar and initViews, because every findViewById in
        // them looks up views in this layout and would return null otherwise.
        setContentView(R.layout.activity_more_update);

        manager_breakpoint = new UpdateManager_breakpoint(this);
        manager = new UpdateManager(this);
        // 设置屏幕方向
        MyApplication.setLogScreenOrientation(this);

        initActionBar();
        initViews();
    }

    private void initViews() {
        /* 关联控件 */
        btnSoftware = (MyInfoItemView) findViewById(R.id.more_update_software);
        btnIRValue = (MyInfoItemView) findViewById(R.id.more_update_irvalue);

        /* 初始化控件 */
        btnSoftware.setTitleText(getString(R.string.str_more_software_update));
        btnIRValue.setTitleText(getString(R.string.str_more_irvalue_update));
        // Shows the versionName that getVersion returns. String.valueOf turns a null result into
        // the text "null".
        btnSoftware.setInfoText(String.valueOf(this.getVersion()));
        // The IR row's version is a fixed string and is not read from any data.
        btnIRValue.setInfoText("V1.0.0");
        /* 设置按键响应 */
        btnSoftware.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection no check starts, and the user only gets a short toast.
                if (VdNetServer.getInstance(MoreUpdate.this).getNetConnected()) {
                    manager_breakpoint.checkUpdate();
                    Log.e("voicesmart", "btnSoftware");
                } else {
                    Toast.makeText(MoreUpdate.this, "请链接网络", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btnIRValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VdNetServer.getInstance(MoreUpdate.this).getNetConnected()) {

                    // Logs where the app's ir.db database lives. getDatabasePath only resolves the
                    // path and does not create the file.
                    Log.e("voicesmart","btnIRValue:"+getApplicationContext().getDatabasePath("ir.db").getAbsolutePath());

                    manager.checkUpdate();
                } else {
                    Toast.makeText(MoreUpdate.this, "请链接网络", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }



    /**
     * 初始化标题栏
     */
    private void initActionBar() {
        /* 获得窗口标题控件 */
        actionbar = (RelativeLayout) findViewById(R.id.title_layout);
        /* 设置标题栏的高度以及背景 */
        LinearLayout.LayoutParams relativeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.DIMEN_200PX));
        // LinearLayout params are used, so the title layout's parent is expected to be a
        // LinearLayout. getDimension returns pixels as a float, which is truncated here to an int
        // height.
        actionbar.setLayoutParams(relativeParams);
        /* 获取标题控件 */
        tvTitle = (TextView) findViewById(R.id.title_tv_title);
        btnLeft = (ImageButton) findViewById(R.id.title_btn_left);
        btnRight = (ImageButton) findViewById(R.id.title_btn_right);
        /* 设置标题栏显示 */
        tvTitle.setText(getString(R.string.str_more_software_update));
        btnLeft.setVisibility(View.VISIBLE);
        btnRight.setVisibility(View.GONE);
        btnLeft.setBackgroundResource(R.drawable.title_backbtn);
        /* 按键响应 */
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // 取得当前版本信息
    private String getVersion() {
        String version = "";
        try {
            PackageManager packageManager = getPackageManager();
            // getPackageName()是你当前类的包名，0代表是获取版本信息
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            version = packInfo.versionName;
            // A non-empty name falls through to logging and is returned, so "1.2" comes back as
            // "1.2". A null or empty name returns null at once, without logging.
            if (version != null && version.length() > 0) {
            } else {
                return null;
            }
        } catch (Exception e) {
            // If the lookup fails, version keeps its initial empty string, so the caller gets ""
            // rather than null.
            Log.e("VersionInfo Exception", e.toString());
        }
        Log.i("VersionInfo", version);
        return version;
    }




}
