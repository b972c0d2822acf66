/*
 * An Application subclass that starts crash logging, creates the shared preference store once and
 * applies a stored orientation choice to activities. setLogScreenOrientation reads the stored
 * value and passes it to setScreenOrientation, which picks portrait for 1 and reverse portrait for
 * any other value. The preference store is static and set in onCreate, so getShareData and the
 * orientation helpers depend on onCreate having run.
 */
package com.obbetia.irredkey.app;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.util.Log;

import com.lby.iot.api.simple.BaseApplication;
import com.obbetia.irredkey.constant.SharedData;
import com.zcl.zredkey.R;

public class MyApplication extends BaseApplication {
    public static Boolean AlreadyShow=false;
    private static SharedData mShareData;
    public final Integer[] APPLIANCE_RES = { R.drawable.tv, R.drawable.stb,
            R.drawable.amplifier, R.drawable.air_conditioner, R.drawable.fan,
            R.drawable.dvx_vcx_cd_av, };

    /**
     * The field is static, so the getter and setter of every instance share one value across the
     * process.
     */
    private static int applianceType_index;
    @Override
    public void onCreate() {
        super.onCreate();
        //日志管理类 ，open crash log
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(MyApplication.this);
        // 初始共享系数据
        mShareData = new SharedData(getApplicationContext());
    }

    /**
     * 获得本地共享数据存储文件对象
     *
     * @return
     */
    public static SharedData getShareData() {
        // Returns null until onCreate has run.
        return mShareData;
    }

    public int get_applianceType_index(){
        return applianceType_index;
    }

    public void set_applianceType_index(int value){

        applianceType_index = value;
    }
    /**
     * 设置当前窗口的屏幕方向
     *
     * @param activity
     *            基类窗口类
     */
    public static void setLogScreenOrientation(Activity activity) {
        setScreenOrientation(gainShareScreenOrientation(), activity);
    }



    /**
     * 设置当前窗口的屏幕方向
     *
     * @param orientation
     *            屏幕方向
     * @param activity
     *            基类窗口类
     */
    private static void setScreenOrientation(int orientation,
                                             Activity activity) {
        if (1 == orientation) {// 竖屏
            // Portrait is requested only when it differs, so an activity already in portrait is
            // left alone.
            if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }


        } else {// 横屏
            // Any stored value other than 1 leads here and requests reverse portrait. The request
            // is made only when the activity is not already in that orientation.
            if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                try {
                    // 检测是否处于禁止重力感应
                    if (android.provider.Settings.System.getInt(activity.getContentResolver(),Settings.System.ACCELEROMETER_ROTATION) == 0) {
                        // 设置屏幕允许旋转
                        android.provider.Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
                    }

                } catch (Settings.SettingNotFoundException e) {
                    // If the rotation setting cannot be read, it is left unchanged, but reverse
                    // portrait is still requested below.
                    e.printStackTrace();
                    Log.e("获取旋转屏幕开关","SettingNotFoundException-->"+e.toString());
                }
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            }
        }
    }

    /**
     * 获取本地共享数据存储中屏幕方向数值
     *
     * @return int
     */
    private static int gainShareScreenOrientation() {
        // Key obbetia.log_screen_orientation. When it is unset the default 1 selects portrait.
        return getShareData().gainSharedPreferencesIntValue("obbetia.log_screen_orientation", 1);
    }
}
