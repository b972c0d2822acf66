package com.obbetia.irredkey.activity;

import android.app.Activity;

/**
 * 销售界面，只由 HomeActivity.startSales 启动。
 */
public class SalesActivity extends Activity {

}
