/*
 * Exercises the remote-control side of the app from the launcher: the missing-emitter prompt,
 * adding a remote through AddActivity and DownloadActivity, the left menu, each remote type's keys
 * and the IR codes they send, and relearning a remote's code set. Each test starts from
 * AppRun.reset with the prompt marked as shown. Most tests save remotes directly through
 * AppRun.saveRemote, then launch HomeActivity and inspect its content and tab fragments. Keys are
 * pressed through AppRun, and the codes IrEmitter recorded are compared with those of the selected
 * device's features, then cleared, so each check sees only its own sends. Screens started for a
 * result are built one at a time and linked by back, which hands each result to the screen that
 * started it.
 */
package com.obbetia.irredkey;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lby.iot.api.base.ChangeManagerInf;
import com.lby.iot.api.base.DeviceInf;
import com.lby.iot.api.base.DeviceType;
import com.lby.iot.api.base.FeatureInf;
import com.lby.iot.api.base.FeatureStatableInf;
import com.lby.iot.api.simple.IrEmitter;
import com.lby.iot.api.simple.ManagerSyncSelect;
import com.lby.iot.api.simple.ManagerSyncSelectInf;
import com.obbetia.irredkey.activity.DownloadActivity;
import com.obbetia.irredkey.activity.HomeActivity;
import com.obbetia.irredkey.activity.IntroActivity;
import com.obbetia.irredkey.activity.add.AddActivity;
import com.obbetia.irredkey.activity.fragment.TabFragment;
import com.obbetia.irredkey.activity.fragment.tab.RemoteAddFragment;
import com.obbetia.irredkey.activity.more.MoreFeedback;
import com.obbetia.irredkey.app.MyApplication;
import com.obbetia.irredkey.verdy.ac_remote.ACFragment;
import com.obbetia.irredkey.verdy.dvd_remote.DVDFragment;
import com.obbetia.irredkey.verdy.fan_remote.FanFragment;
import com.obbetia.irredkey.verdy.gongfang_remote.GongFangFragment;
import com.obbetia.irredkey.verdy.projector_remote.ProjectorFragment;
import com.obbetia.irredkey.verdy.stb_remote.STBFragment;
import com.obbetia.irredkey.verdy.tv_remote.TVFragment;
import com.phone.voicedoctor.VoiceDoctorFragment;
import com.zcl.zredkey.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The emitter prompt, adding a remote, the left menu, the remotes' keys, relearning and the voice
 * tab (which stops the menu sliding), run from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class RemotesTest {
	/**
	 * Pairs of view id and feature key for the direction pad shared by the TV, set-top box,
	 * projector and DVD remotes: OK 25, up 27, down 28, left 29, right 30. assertKeys reads them
	 * two at a time.
	 */
	private static final int[] DPAD = { R.id.imageView_ok2, 25, R.id.imageView_up, 27,
			R.id.imageView_down, 28, R.id.imageView_left, 29, R.id.imageView_right, 30 };

	/** The remote screens in the order AddActivity lists the types. */
	private static final Class<?>[] SCREENS = { TVFragment.class, STBFragment.class, ACFragment.class,
			FanFragment.class, ProjectorFragment.class, DVDFragment.class, GongFangFragment.class };

	/**
	 * home is set by each test or by start and read by every view helper.
	 */
	private HomeActivity home;
	/**
	 * Taken from MyApplication after the reset; read for the saved devices, the selection and
	 * their features.
	 */
	private ManagerSyncSelectInf manager;

	@Before
	public void reset() {
		AppRun.reset();
		// Marks the emitter prompt as already shown so no dialog covers the screens; only the
		// prompt test clears it.
		MyApplication.AlreadyShow = true;
		manager = MyApplication.getSyncSelectManager();
	}

	@Test
	public void addsEachTypeFromEmptyHomeThenFromMenuAndCancelAddsNothing() {
		home = AppRun.launchToHome();
		// a cancelled download adds nothing; back leaves the add screen
		AddActivity add = toAdd(R.id.remote_add_img);
		ListView list = (ListView) add.findViewById(R.id.listView_add);
		// Row 0 of the type list is TV; after the tap the same list shows brands, so the next
		// position is a brand.
		click(list, 0);
		DownloadActivity download = toDownload(add, list, 0);
		download.findViewById(R.id.button_cancel).performClick();
		AppRun.waitFor(() -> false, 1500); // the count would have ended by now
		assertTrue(manager.getSaveDeviceList().isEmpty());
		back(add, download);
		// Cancelling returns only to the brand list, so AddActivity stays open.
		assertFalse(add.isFinishing()); // still on the brand list
		// the back key cancels as the button does
		download = toDownload(add, list, 0);
		download.onBackPressed();
		AppRun.waitFor(() -> false, 1500);
		assertTrue(manager.getSaveDeviceList().isEmpty());
		back(add, download);
		add.onBackPressed(); // to the types
		add.onBackPressed(); // and out
		// Leaving without a choice reports RESULT_CANCELED, and home stays on the add prompt.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(add).getResultCode());
		back(home, add);
		assertTrue(content() instanceof RemoteAddFragment);

		// type is both the row in the type list and the device's position in the saved list, while
		// DeviceType indexes start at 1, e.g. type 2 → index 3. SCREENS[type] is the fragment
		// expected for it.
		for (int type = 0; type < SCREENS.length; type++) {
			// the first from the empty home's add button, the others from the left menu's
			add = toAdd(type == 0 ? R.id.remote_add_img : R.id.left_item_add);
			list = (ListView) add.findViewById(R.id.listView_add);
			// Seven rows, one per entry of SCREENS.
			assertEquals(7, list.getAdapter().getCount());
			click(list, type);
			// The brand's name is read before tapping, so the device name can be checked to start
			// with it.
			String brand = text(row(list, 1));
			download = toDownload(add, list, 1);
			// Unlike a cancel, this download runs to its end and finishes the screen by itself
			// within 5000 ms.
			assertTrue("no end", AppRun.waitFor(download::isFinishing, 5000));
			assertEquals("100%", text(download.findViewById(R.id.textView_rate)));
			back(add, download);
			// Results are handed back in order, download to add and then add to home; after that
			// the remote is saved and shown.
			back(home, add);

			DeviceInf dev = manager.getDevice();
			assertEquals(type, manager.getDevicePostion());
			assertEquals(type + 1, dev.getType().getIndex());
			assertTrue(dev.getDisplayName().startsWith(brand));
			assertEquals(0, manager.getChangeManager(dev).getCurrentIndex()); // the first code set
			assertShown(SCREENS[type], dev.getDisplayName());
			// Each pass adds one menu row, and the newest one sits at row type.
			assertEquals(type + 1, menu().getAdapter().getCount());
			assertEquals(dev.getDisplayName(), text(row(menu(), type).findViewById(R.id.item_list_tv)));
		}
	}

	@Test
	public void menuListsSwitchesAndDeletes() {
		// Three remotes are saved and the first is selected, so the menu reads TV, STB, AC and
		// home opens on TV.
		AppRun.saveRemote(DeviceType.TV, 0);
		AppRun.saveRemote(DeviceType.STB, 0);
		AppRun.saveRemote(DeviceType.AIR_CONDITIONER, 0);
		manager.filterSelect(manager.getSaveDeviceList().get(0));
		String tv = name(0), stb = name(1), ac = name(2);
		home = AppRun.launchToHome();
		View behind = home.findViewById(R.id.frame_menu);
		// The menu behind the content stays hidden until the left title button toggles it.
		assertEquals(View.INVISIBLE, behind.getVisibility());
		home.findViewById(R.id.title_btn_left).performClick();
		assertEquals(View.VISIBLE, behind.getVisibility());
		home.findViewById(R.id.title_btn_left).performClick();
		assertEquals(View.INVISIBLE, behind.getVisibility());
		assertShown(TVFragment.class, tv);
		assertMenu(0, tv, stb, ac);
		// a click switches the remote and closes the menu
		home.findViewById(R.id.title_btn_left).performClick();
		clickRow(1);
		assertEquals(View.INVISIBLE, behind.getVisibility());
		assertShown(STBFragment.class, stb);
		assertMenu(1, tv, stb, ac);
		// a long press asks; "no" keeps the remote
		row(menu(), 0).performLongClick();
		assertEquals("确定删除“" + tv + "”吗？",
				text(ShadowDialog.getLatestDialog().findViewById(R.id.textView_title)));
		ShadowDialog.getLatestDialog().findViewById(R.id.button_no).performClick();
		assertEquals(3, manager.getSaveDeviceList().size());
		// deleting the selected first remote falls back to a remaining one
		clickRow(0);
		delete(0);
		assertEquals(0, manager.getDevicePostion());
		assertShown(STBFragment.class, stb);
		assertMenu(0, stb, ac);
		// deleting another keeps the selection; deleting the last goes to the add screen
		delete(1);
		assertShown(STBFragment.class, stb);
		assertMenu(0, stb);
		delete(0);
		// With no remotes left there is no device, the title falls back to str_add_title_mobile
		// and the menu is empty.
		assertNull(manager.getDevice());
		assertShown(RemoteAddFragment.class, home.getString(R.string.str_add_title_mobile));
		assertMenu(0);
	}

	@Test
	public void voiceTabTurnsSlidingOffRemoteTabOn() {
		AppRun.saveRemote(DeviceType.AIR_CONDITIONER, 0);
		home = AppRun.launchToHome();
		View behind = home.findViewById(R.id.frame_menu);
		home.findViewById(R.id.tab_voice).performClick();
		AppRun.idle();
		assertShown(VoiceDoctorFragment.class, home.getString(R.string.str_voice));
		// A drag from near the left edge would reveal the menu if sliding were on; on the voice
		// tab the menu stays hidden.
		edgeDrag();
		assertEquals(View.INVISIBLE, behind.getVisibility());
		home.findViewById(R.id.tab_remote).performClick();
		AppRun.idle();
		assertTrue(content() instanceof ACFragment);
		edgeDrag();
		// Back on the remote tab the same drag opens the menu again.
		assertEquals(View.VISIBLE, behind.getVisibility());
	}

	@Test
	public void emitterPromptOnceWithoutEmitterOrHeadset() {
		// Cleared so this launch checks for an emitter; with no headset and no IR feature set, the
		// prompt shows.
		MyApplication.AlreadyShow = false;
		AppRun.launchToHome();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("请插入红外发射器", text(d.findViewById(R.id.textView_title)));
		d.findViewById(R.id.button_yes).performClick();
		assertFalse(d.isShowing());
		Robolectric.buildActivity(HomeActivity.class).setup(); // not asked again
		// a wired headset (the audio-jack emitter) or the phone's own emitter: no prompt
		MyApplication.AlreadyShow = false;
		Context app = RuntimeEnvironment.getApplication();
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Only one emitter source is on at a time, each in its own launch.
		audio.setWiredHeadsetOn(true);
		Robolectric.buildActivity(HomeActivity.class).setup();
		audio.setWiredHeadsetOn(false);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CONSUMER_IR, true);
		Robolectric.buildActivity(HomeActivity.class).setup();
		// Counted over every dialog shown in this test, so a count of one proves neither later
		// launch prompted.
		assertEquals(1, ShadowDialog.getShownDialogs().stream()
				.filter(x -> "请插入红外发射器".equals(text(x.findViewById(R.id.textView_title)))).count());
	}

	@Test
	public void tvKeysSendAndFollowTheTouch() {
		AppRun.saveRemote(DeviceType.TV, 0);
		// The second set is selected before launch, so the keys it lacks must show as disabled and
		// send nothing.
		ChangeManagerInf change = manager.getChangeManager(manager.getDevice());
		change.moveToNext(); // the brand's second set has no signal (11) and home (26) keys
		change.select();
		start(TVFragment.class);
		// Key 11 is absent in this set, so assertKeys expects the signal key disabled.
		assertNull(feature(11));
		assertKeys(DPAD);
		assertKeys(R.id.imageView_switch_bg, 10, R.id.imageView_signal_bg, 11,
				R.id.imageView_menu_bg, 31, R.id.imageView_back_bg, 16, R.id.imageView_home_bg, 26,
				R.id.imageView_volup, 19, R.id.imageView_voldown, 20, R.id.imageView_channelup, 17,
				R.id.imageView_channeldown, 18);
		// pressed images and the IR light follow the finger
		View volup = v(R.id.imageView_volup);
		// A finger down at (5, 5) inside the key swaps the volume pad to its pressed image and
		// lights the IR indicator; lifting it restores both.
		AppRun.touch(volup, MotionEvent.ACTION_DOWN, 5, 5);
		assertBg(R.drawable.vol_up, R.id.imageView_vol_bg);
		assertBg(R.drawable.ir_light_on, R.id.ir_light);
		AppRun.touch(volup, MotionEvent.ACTION_UP, 5, 5);
		assertBg(R.drawable.vol, R.id.imageView_vol_bg);
		assertBg(R.drawable.ir_light_off, R.id.ir_light);
	}

	@Test
	public void setTopBoxKeysAndDigitPopupSend() {
		AppRun.saveRemote(DeviceType.STB, 0);
		start(STBFragment.class);
		assertKeys(DPAD);
		assertKeys(R.id.imageView_stb_switch_bg, 10, R.id.imageView_stb_menu_bg, 31,
				R.id.imageView_stb_back_bg, 16, R.id.imageView_stb_home_bg, 26,
				R.id.imageView_stb_volup, 19, R.id.imageView_stb_voldown, 20,
				R.id.imageView_stb_channelup, 17, R.id.imageView_stb_channeldown, 18);
		// The digit key sends nothing itself and opens the popup checked next.
		sends(v(R.id.imageView_stb_number_bg));
		GridView grid = (GridView) popup().findViewById(R.id.gridView_stb_number);
		int[] digits = { 1, 2, 3, 4, 5, 6, 7, 8, 9, -1, 0 }; // position 9 is a blank
		for (int pos = 0; pos < digits.length; pos++) {
			// The view, position and id passed are all pos, and each press is idled before the
			// sent codes are checked.
			grid.performItemClick(grid.getChildAt(pos), pos, pos);
			AppRun.idle();
			// The blank cell must send nothing; every other cell sends the feature keyed by its
			// digit, 0 to 9.
			if (digits[pos] < 0) {
				assertSent();
			} else {
				assertSent(feature(digits[pos]).toggle());
			}
		}
	}

	@Test
	public void airConditionerFollowsPowerDialModeSpeedDirection() {
		AppRun.saveRemote(DeviceType.AIR_CONDITIONER, 0);
		start(ACFragment.class);
		View power = v(R.id.imageView_ac_switch_bg), hoop = v(R.id.imageView_hoop), scale = v(R.id.ACScale),
				speed = v(R.id.imageView_windspeed), mode = v(R.id.imageView_mode),
				dir = v(R.id.imageView_direction);
		View[] controls = { hoop, scale, speed, mode, dir };
		// a new remote is off: the controls are disabled and send nothing
		assertEnabled(controls, false, false, false, false, false);
		assertBg(R.drawable.ac_close_bg, R.id.imageView_hoop);
		sends(mode);
		// Power on sends state 1 of key 10 and enables all five controls.
		sends(power, code(10, 1));
		assertEnabled(controls, true, true, true, true, true);
		assertDigits(R.drawable.ac_2, R.drawable.ac_6); // the initial 26 degrees
		// the dial: right of the hoop's centre is 28, up-left of the scale's is 20
		dial(hoop, 376 + 300, 393, code(67, 28 - 16));
		assertDigits(R.drawable.ac_2, R.drawable.ac_8);
		dial(scale, 494 - 200, 514 - 168, code(67, 20 - 16));
		assertDigits(R.drawable.ac_2, R.drawable.ac_0);
		// modes heat, dehumidify (no wind speed), air (no temperature)
		sends(mode, code(41, 1));
		assertBg(R.drawable.ac_zhire, R.id.imageView_mode_ico);
		sends(mode, code(41, 2));
		// Dehumidify disables only the wind speed, the third of controls.
		assertEnabled(controls, true, true, false, true, true);
		sends(mode, code(41, 3));
		// Air mode disables the hoop and the scale, so no temperature can be set, and enables the
		// wind speed again.
		assertEnabled(controls, false, false, true, true, true);
		assertBg(R.drawable.ac_tongfen, R.id.imageView_mode_ico);
		// A tap on the disabled hoop now sends nothing.
		dial(hoop, 376 + 300, 393);
		// wind speed auto -> low; direction auto -> off -> horizontal
		sends(speed, code(42, 0));
		assertBg(R.drawable.speed_s, R.id.imageView_windspeed_ico);
		sends(dir, code(68, 4));
		assertBg(R.drawable.direction_close, R.id.imageView_direction_ico);
		sends(dir, code(68, 0));
		assertBg(R.drawable.direction_open, R.id.imageView_direction_ico);
		// Power off sends state 0 and disables every control again.
		sends(power, code(10, 0));
		assertEnabled(controls, false, false, false, false, false);
	}

	@Test
	public void fanKeysSendAndSpeedRunsTheFan() {
		AppRun.saveRemote(DeviceType.FAN, 1);
		start(FanFragment.class);
		View fan = v(R.id.imageView_fan_anim);
		assertKeys(R.id.imageView_fan_switch_bg, 10, R.id.imageView_fan_time_bg, 69,
				R.id.imageView_fan_shake_bg, 45, R.id.imageView_fan_windkind_bg, 46);
		// Before the speed key is pressed the fan image has no animation; pressing it starts one.
		assertNull(fan.getAnimation());
		assertKeys(R.id.imageView_fan_windspeed, 42);
		assertTrue(fan.getAnimation().hasStarted());
	}

	@Test
	public void projectorKeysSend() {
		AppRun.saveRemote(DeviceType.PROJECTOR, 0);
		start(ProjectorFragment.class);
		assertKeys(DPAD);
		assertKeys(R.id.imageView_proj_switch_bg, 10, R.id.imageView_proj_volup, 19,
				R.id.imageView_proj_voldown, 20, R.id.imageView_proj_menu_bg, 31,
				R.id.imageView_proj_back_bg, 16, R.id.imageView_proj_signal_bg, 11);
	}

	@Test
	public void dvdKeysAndPopupKeysSend() {
		AppRun.saveRemote(DeviceType.DVD, 2);
		start(DVDFragment.class);
		assertKeys(DPAD);
		assertKeys(R.id.imageView_dvd_switch_bg, 10, R.id.imageView_volup, 19,
				R.id.imageView_voldown, 20, R.id.imageView_dvd_menu_bg, 31,
				R.id.imageView_dvd_back_bg, 16, R.id.imageView_dvd_mute_bg, 14,
				R.id.imageView_nextup_bg, 37, R.id.imageView_nextdown_bg, 38, R.id.imageView_ff_bg, 33,
				R.id.imageView_fb_bg, 34);
		// The more key sends nothing itself and opens the popup of extra keys.
		sends(v(R.id.imageView_dvd_more_bg));
		// sound track, indicator, language, subtitle
		assertKeys(popup(), R.id.imageView_shengdao, 53, R.id.imageView_zhishi, 54,
				R.id.imageView_yuyan, 52, R.id.imageView_zimu, 70);

		// rebuilt while relearning before a set is tried (a font size change), the remote has no
		// set: its keys show the error
		ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
		home = screen.get();
		// Enters relearn; the font-scale change below then recreates the activity before any set
		// is chosen.
		learnClick(R.id.title_btn_right);
		Configuration bigger = new Configuration(home.getResources().getConfiguration());
		bigger.fontScale = 1.3f;
		// configurationChange recreates HomeActivity, so home is taken again from the controller.
		home = screen.configurationChange(bigger).get();
		AppRun.idle();
		assertTrue(content() instanceof DVDFragment);
		sends(v(R.id.imageView_dvd_switch_bg));
		// The power key then shows a bad-code toast instead of sending.
		assertEquals("该按键码值错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void amplifierKeysSend() {
		AppRun.saveRemote(DeviceType.AMPLIFIER, 1);
		start(GongFangFragment.class);
		assertKeys(R.id.imageView_gf_switch_bg, 10, R.id.imageView_gf_mute_bg, 14,
				R.id.imageView_gf_volup, 19, R.id.imageView_gf_voldown, 20);
	}

	@Test
	public void relearnStepsThroughCodeSetsAndSavesTheChosenOne() {
		AppRun.saveRemote(DeviceType.TV, 0); // a brand with three code sets
		String name = manager.getDevice().getDisplayName();
		String[] power = new String[3];
		ChangeManagerInf sets = manager.getChangeManager(manager.getDevice());
		// Records each set's power code, moving on after each read; every relearn step compares
		// the power key against these.
		for (int i = 0; i < 3; i++, sets.moveToNext()) {
			power[i] = sets.getCurrentDevice().getFeature(10).toggle();
		}
		start(TVFragment.class);
		learnClick(R.id.title_btn_right);
		assertStarted(IntroActivity.class);
		// The title shows the current set and the last index, e.g. (0/2) for the first of three
		// sets.
		assertTitle(name + "(0/2)");
		assertPower(power[0]);
		// Kept to prove the fragment is replaced, not just updated, when a step is taken.
		Fragment before = content();
		v(R.id.learn_next).performClick(); // a second tap within 600 ms does not step again
		learnClick(R.id.learn_next);
		assertTitle(name + "(1/2)");
		assertNotSame(before, content()); // the remote is rebuilt on the new set
		assertPower(power[1]);
		// The second set lacks the home key, so the key is disabled there.
		assertFalse(v(R.id.imageView_home_bg).isEnabled());
		learnClick(R.id.learn_next);
		assertTitle(name + "(2/2)");
		assertPower(power[2]);
		// On the last set the next button becomes the code feedback button, and a tap opens
		// MoreFeedback instead of stepping.
		assertEquals("码值反馈", text(v(R.id.learn_next)));
		learnClick(R.id.learn_next);
		assertStarted(MoreFeedback.class);
		// The same 600 ms double-tap guard applies when stepping back.
		v(R.id.learn_pre).performClick();
		learnClick(R.id.learn_pre);
		assertTitle(name + "(1/2)");
		assertEquals("下一个", text(v(R.id.learn_next)));
		assertPower(power[1]);
		// Saving returns to the normal tab bar and keeps set 1 for this remote.
		learnClick(R.id.learn_save);
		assertTrue(tab() instanceof TabFragment);
		assertTitle(name);
		assertPower(power[1]);
		// a restart reads the saved set
		ManagerSyncSelect restarted = new ManagerSyncSelect(RuntimeEnvironment.getApplication());
		assertEquals(1, restarted.getSaveDeviceList().size());
		assertEquals(1, restarted.getChangeManager(restarted.getDevice()).getCurrentIndex());
		assertEquals(power[1], restarted.getDevice().getFeature(10).toggle());
		// with the intro ticked, relearning starts without it
		MyApplication.getShareData().saveSharedPreferencesString("IntroActivity_Checkbox", "checked");
		learnClick(R.id.title_btn_right);
		assertTitle(name + "(1/2)");
		// With the tick saved, no intro screen is started.
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void leavingRelearnUnsavedLeavesLaterRemotesOnTheirOwnCodes() {
		AppRun.saveRemote(DeviceType.TV, 0);
		AppRun.saveRemote(DeviceType.FAN, 1); // shown at the start
		start(FanFragment.class);
		learnClick(R.id.title_btn_right);
		learnClick(R.id.learn_next);
		learnClick(R.id.title_btn_left); // back, not saved
		assertTrue(tab() instanceof TabFragment);
		home.findViewById(R.id.title_btn_left).performClick();
		// TV is row 0; its power code must be its own feature 10, untouched by the unsaved relearn
		// on the fan.
		clickRow(0);
		assertShown(TVFragment.class, name(0));
		assertPower(feature(10).toggle());
	}

	@Test
	public void relearnWithoutRemoteAsksToChooseOne() {
		home = AppRun.launchToHome();
		learnClick(R.id.title_btn_right);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("请先选择一个设备！", text(d.findViewById(R.id.textView_title)));
		d.findViewById(R.id.button_yes).performClick();
		AppRun.idle();
		// Yes closes the dialog without entering relearn, so the normal tab bar stays and nothing
		// is started.
		assertFalse(d.isShowing());
		assertTrue(tab() instanceof TabFragment);
		assertNull(shadowOf(home).getNextStartedActivity());
		// a remote added afterwards sends its own codes
		AddActivity add = toAdd(R.id.remote_add_img);
		ListView list = (ListView) add.findViewById(R.id.listView_add);
		click(list, 0);
		DownloadActivity download = toDownload(add, list, 0);
		assertTrue("no end", AppRun.waitFor(download::isFinishing, 5000));
		back(add, download);
		back(home, add);
		assertShown(TVFragment.class, name(0));
		assertPower(feature(10).toggle());
	}

	/**
	 * Launches home and checks the first content shown, which is the selected remote's fragment.
	 */
	private void start(Class<?> screen) {
		home = AppRun.launchToHome();
		assertEquals(screen, content().getClass());
	}

	/**
	 * frame_home holds the remote, add or voice fragment; frame_Tab holds the tab bar, which
	 * relearn replaces.
	 */
	private Fragment content() {
		return home.getSupportFragmentManager().findFragmentById(R.id.frame_home);
	}

	private Fragment tab() {
		return home.getSupportFragmentManager().findFragmentById(R.id.frame_Tab);
	}

	private View v(int id) {
		return home.findViewById(id);
	}

	private static String text(View tv) {
		return ((TextView) tv).getText().toString();
	}

	/**
	 * Matches the resource the background drawable was created from, as Robolectric records it.
	 */
	private void assertBg(int drawable, int id) {
		assertEquals(drawable, shadowOf(v(id).getBackground()).getCreatedFromResId());
	}

	/**
	 * null when the selected device's current set lacks that key.
	 */
	private FeatureInf feature(int key) {
		return manager.getDevice().getFeature(key);
	}

	/**
	 * The application's newest popup; it must exist and still be showing.
	 */
	private static View popup() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull("no popup", popup);
		assertTrue(popup.isShowing());
		return popup.getContentView();
	}

	/**
	 * Searches the whole activity window.
	 */
	private void assertKeys(int... idKey) {
		assertKeys(home.getWindow().getDecorView(), idKey);
	}

	/** {view id, key} pairs: a key the set has sends its code, one it lacks is disabled. */
	private void assertKeys(View root, int... idKey) {
		// Steps by two over the pairs, e.g. DPAD's first pair is imageView_ok2 with key 25.
		for (int i = 0; i < idKey.length; i += 2) {
			View key = root.findViewById(idKey[i]);
			FeatureInf f = feature(idKey[i + 1]);
			assertEquals("key " + idKey[i + 1] + " enabled", f != null, key.isEnabled());
			sends(key, f == null ? new String[0] : new String[] { f.toggle() }); // plain keys: same code
		}
	}

	private static void sends(View key, String... codes) {
		AppRun.press(key);
		assertSent(codes);
	}

	/**
	 * Compares the exact codes sent since the last clear, in order, then clears them so the next
	 * check starts empty.
	 */
	private static void assertSent(String... codes) {
		assertEquals(Arrays.asList(codes), IrEmitter.getSentCodes());
		IrEmitter.clearSentCodes();
	}

	/** An AC state's code, from the remote read anew from what was saved, so the app's states stay. */
	private static String code(int key, int state) {
		return ((FeatureStatableInf) new ManagerSyncSelect(RuntimeEnvironment.getApplication()).getDevice()
				.getFeature(key)).toggleIndex(state);
	}

	/**
	 * A tap in the view's own coordinates: down and up at the same point.
	 */
	private static void dial(View view, float x, float y, String... codes) {
		AppRun.touch(view, MotionEvent.ACTION_DOWN, x, y);
		AppRun.touch(view, MotionEvent.ACTION_UP, x, y);
		assertSent(codes);
	}

	private static void assertEnabled(View[] views, boolean... enabled) {
		// enabled needs one value per view, in the same order.
		for (int i = 0; i < views.length; i++) {
			assertEquals("control " + i, enabled[i], views[i].isEnabled());
		}
	}

	/**
	 * The tens and units images, e.g. ac_2 and ac_6 for 26 degrees.
	 */
	private void assertDigits(int tens, int units) {
		assertBg(tens, R.id.imageView_number1);
		assertBg(units, R.id.imageView_number2);
	}

	/** A click, then a pause: the learn buttons rebuild the remote at most once in 600 ms. */
	private void learnClick(int id) {
		v(id).performClick();
		// 650 ms is just past the 600 ms guard, so the next learn click takes effect.
		AppRun.waitFor(() -> false, 650);
	}

	private void assertStarted(Class<?> screen) {
		// Consumes the next started activity, so each call checks a new one.
		assertEquals(screen.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	private void assertTitle(String title) {
		assertEquals(title, text(v(R.id.title_tv_title)));
	}

	private void assertPower(String code) {
		sends(v(R.id.imageView_switch_bg), code);
	}

	private AddActivity toAdd(int button) {
		home.findViewById(button).performClick();
		// Add screens are started for a result with request code 11, and AddActivity is built from
		// that intent.
		IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(11, next.requestCode);
		return Robolectric.buildActivity(AddActivity.class, next.intent).setup().get();
	}

	private static DownloadActivity toDownload(AddActivity add, ListView list, int brand) {
		click(list, brand);
		IntentForResult next = shadowOf(add).getNextStartedActivityForResult();
		// The tapped row's position travels as the Index extra.
		assertEquals(brand, next.intent.getIntExtra("Index", -1));
		return Robolectric.buildActivity(DownloadActivity.class, next.intent).setup().get();
	}

	/** Hands the finished screen's result to the one that started it. */
	private static void back(Activity to, Activity from) {
		assertTrue(from.isFinishing());
		// The finished screen's own intent, result code and data go to the caller's result
		// handler, and the looper is then idled.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(),
				shadowOf(from).getResultIntent());
		AppRun.idle();
	}

	private static void click(ListView list, int position) {
		// Position, view and id are all the same row position.
		list.performItemClick(row(list, position), position, position);
		AppRun.idle();
	}

	private static View row(ListView list, int position) {
		// Idles first so the list has laid out its rows; getChildAt counts visible rows, which
		// equals the position while every row fits.
		AppRun.idle();
		return list.getChildAt(position);
	}

	private ListView menu() {
		return (ListView) home.findViewById(R.id.menu_listview);
	}

	private void clickRow(int position) {
		row(menu(), position).performClick();
		AppRun.idle();
	}

	private void delete(int position) {
		// A long press opens the delete dialog, and yes confirms it.
		row(menu(), position).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
		AppRun.idle();
	}

	private void edgeDrag() {
		// Touches go to the sliding menu view: down near the left edge at x 5, then move and up at
		// x 250, all at y 400.
		View sliding = home.getSlidingMenu();
		AppRun.touch(sliding, MotionEvent.ACTION_DOWN, 5, 400);
		AppRun.touch(sliding, MotionEvent.ACTION_MOVE, 250, 400);
		AppRun.touch(sliding, MotionEvent.ACTION_UP, 250, 400);
	}

	private String name(int i) {
		// Saved order, which is also the menu order.
		return manager.getSaveDeviceList().get(i).getDisplayName();
	}

	private void assertShown(Class<?> screen, String title) {
		assertEquals(screen, content().getClass());
		assertEquals(title, text(home.findViewById(R.id.title_tv_title)));
	}

	/** The menu lists these names, the selected one marked. */
	private void assertMenu(int selected, String... names) {
		assertEquals(names.length, menu().getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			View row = row(menu(), i);
			assertEquals(names[i], text(row.findViewById(R.id.item_list_tv)));
			// Only the selected row's marker is VISIBLE and the others are INVISIBLE; with no
			// names, only the empty count is checked.
			assertEquals("row " + i, i == selected ? View.VISIBLE : View.INVISIBLE,
					row.findViewById(R.id.item_list_select_img).getVisibility());
		}
	}
}
