package com.obbetia.irredkey.activity;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

/**
 * 带侧滑菜单的窗口基类。getSlidingMenu()、setBehindContentView() 和 getSupportFragmentManager()
 * 都来自 SlidingFragmentActivity。
 */
public class BaseActivity extends SlidingFragmentActivity {

}
