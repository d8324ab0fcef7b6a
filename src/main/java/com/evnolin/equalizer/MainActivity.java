/*
 * The code is the single screen of an audio-effects app. It attaches an Equalizer, BassBoost and
 * Virtualizer to the global output mix, plus a Visualizer whose waveform feeds a VisualizerView,
 * and binds them to rotary bars and five vertical band sliders. The volume/effects face and the
 * equalizer face are two sides of a Rotate3DView, or are swapped by visibility when flip animation
 * is off. Presets come from the static EQValues tables: setPreset moves sliders, labels and bands
 * together and saves the index in SharedPreferences. The saved index is restored on first window
 * focus. Effects are released in onDestroy, and a long press on quit resets to preset 0 and exits
 * the process.
 */
package com.evnolin.equalizer;

import java.util.List;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrenia.equalizer.R;
import com.coding.rotate3d.Rotate3DView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.evnolin.equalizer.beans.EQValues;
import com.evnolin.equalizer.beans.PresetEQAdapter;
import com.evnolin.equalizer.widget.VerticalSeekBar;
import com.evnolin.equalizer.widget.VisualizerView;
import com.evnolin.equalizer.widget.VolumnBar;

public class MainActivity extends Activity {

	/**
	 * Holds the live instance so that a newly created one can finish the previous one; this keeps
	 * a single set of effects driving the UI.
	 */
	private static MainActivity mainActivity = null;
	/**
	 * Makes onWindowFocusChanged restore the saved preset on the first focus gain only, after the
	 * views have been laid out.
	 */
	private boolean isFirstStart = true;

	private LinearLayout virtualizerContainer = null;
	private RelativeLayout equalizerContainer = null;

	private VolumnBar volumnBar = null;
	private VolumnBar vbBass = null;
	private VolumnBar vbStereo = null;

	private VerticalSeekBar eq60Hz = null;
	private VerticalSeekBar eq230Hz = null;
	private VerticalSeekBar eq910Hz = null;
	private VerticalSeekBar eq3600Hz = null;
	private VerticalSeekBar eq14000Hz = null;

	private TextView eq60HzText = null;
	private TextView eq230HzText = null;
	private TextView eq910HzText = null;
	private TextView eq3600HzText = null;
	private TextView eq14000HzText = null;

	private ImageView playBtn = null;// 主页面的播放按钮

	private VisualizerView visualizerView = null;
	private Visualizer visualizer = null;

	private AudioManager audioMananger = null;

	private int maxVolumn;
	private int curVolumn;
	/**
	 * Band level limits reported by the Equalizer, in millibels; every slider and preset
	 * conversion maps onto this range.
	 */
	private short minEQLevel;
	private short maxEQLevel;

	private Equalizer equalizer = null;

	/**
	 * Read from preferences in each onResume; when false, the two faces are swapped by visibility
	 * instead of by the 3D rotation.
	 */
	private boolean flipAnimationEnable = true;
	private TextView presetSoundEffectName = null;

	private ListView presetEQList = null;
	private ImageView mask = null;
	private boolean isPresetListShow = false;

	private ImageView shadow = null;
	private boolean isEqualizerEnable = true;

	private ImageView ivToggle = null;

	private BassBoost bassBoost = null;
	private Virtualizer stereo = null;

	private ImageView ivQuit = null;
	private ImageView ivHide = null;
	private ImageView ivNoad = null;

	private Rotate3DView rotate3dView = null;

	private SharedPreferences settings;

	private FrameLayout giftLayout;
	private TextView giftNum;
	private SpriteButtonListener giftButtonListener = null;

	private InterstitialAd interstitialAd;

	/**
	 * Shows the interstitial only once it has loaded; the ad listener calls this as soon as
	 * loading finishes.
	 */
	public void showAdmob() {
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}

	@Override
	public void onBackPressed() {
		// Sends the task to the background instead of finishing the activity, so onDestroy does
		// not release the effects and they keep acting on the output.
		moveTaskToBack(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any earlier instance is finished before this one takes its place, so its onDestroy
		// releases only its own effect objects.
		if (mainActivity != null) {
			mainActivity.finish();
		}
		mainActivity = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// The order of these names is the preset index order; setPreset and the list click use the
		// same index into EQValues.soundEffect and the band tables.
		String[] soundEffect = { getString(R.string.eqvalue_normal),
				getString(R.string.eqvalue_hiphop),
				getString(R.string.eqvalue_rock),
				getString(R.string.eqvalue_dance),
				getString(R.string.eqvalue_popular),
				getString(R.string.eqvalue_latin),
				getString(R.string.eqvalue_metal),
				getString(R.string.eqvalue_classical),
				getString(R.string.eqvalue_flat) };
		EQValues.soundEffect = soundEffect;

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.admob_interstial_ad));

		interstitialAd.setAdListener(new AdListener() {
			public void onAdLoaded() {
				// The ad is displayed immediately on load rather than at a chosen moment; a failed
				// load is ignored.
				showAdmob();
			}

			public void onAdFailedToLoad(int errorCode) {
			}
		});

		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);

		initViews(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Also runs when a newer instance finishes this one in onCreate; that instance has its own
		// effects.
		equalizer.release();
		bassBoost.release();
		stereo.release();
		visualizer.release();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The Visualizer is rebuilt on every resume, so a new capture session is started after the
		// activity returns to the foreground.
		initVirtualizerView(this);
		if (null == giftButtonListener) {
			// Hides the whole gift area when not visible; when visible, the count badge appears
			// only for a positive number.
			giftButtonListener = new SpriteButtonListener() {
				public void onChange(boolean visible, int giftNumber) {
					if (!visible) {
						giftLayout.setVisibility(View.GONE);
					} else {
						if (giftNumber <= 0) {
							giftNum.setVisibility(View.GONE);
						} else {
							giftNum.setText(giftNumber + "");
							giftNum.setVisibility(View.VISIBLE);
						}
						giftLayout.setVisibility(View.VISIBLE);
					}
				}
			};
		}
		// The settings field is assigned here, and setPreset later commits through it; onResume
		// runs before the first focus change, so setPreset finds it set.
		settings = this.getSharedPreferences(EQValues.PREFERENCENAME, Context.MODE_PRIVATE);
		flipAnimationEnable = settings.getBoolean("flipAnimation", true);
		boolean showNotification = settings.getBoolean("showNotification",
				true);
		// The ongoing notification is re-posted or cancelled on each resume to follow the current
		// preference value.
		if (showNotification == false) {
			hideNotification();
		} else {
			showNotification(this.getApplicationContext());
		}
		// The play shortcut is offered only while no music is playing.
		if (audioMananger.isMusicActive()) {
			playBtn.setVisibility(View.GONE);
		} else {
			playBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds the two flip faces, creates and enables the three output effects, and only then wires
	 * the views. The view setup reads curVolumn, maxVolumn and the effect strengths, so that step
	 * must come after the effects exist.
	 */
	private void initViews(final Context context) {
		rotate3dView = (Rotate3DView) findViewById(R.id.rotate3dView);

		LayoutInflater inflater = getLayoutInflater();
		View front = inflater.inflate(R.layout.layout_virtualizer, null);

		View back = inflater.inflate(R.layout.layout_equalizer, null);
		virtualizerContainer = (LinearLayout) front;
		equalizerContainer = (RelativeLayout) back;

		// The gift widgets live in the inflated front face, so they are looked up in that view
		// rather than in the activity layout.
		giftLayout = (FrameLayout) front.findViewById(R.id.gift_area);
		giftNum = (TextView) front.findViewById(R.id.gift_count);

		rotate3dView.setFrontView(front);
		rotate3dView.setBackView(back);
		rotate3dView.setPivot(Rotate3DView.RotatePivot.yPivot);
		rotate3dView.setDepthZ(500);
		rotate3dView.setAnimationDuration(300);

		audioMananger = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// Priority 0 on audio session 0 attaches the equalizer to the global output mix rather
		// than to a single player.
		equalizer = new Equalizer(0, 0);
		equalizer.setEnabled(true);
		// Read before any band is set; caculateEQLevel, restorePreset and the slider listener all
		// depend on this range.
		minEQLevel = equalizer.getBandLevelRange()[0];
		maxEQLevel = equalizer.getBandLevelRange()[1];
		maxVolumn = audioMananger
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		curVolumn = audioMananger.getStreamVolume(AudioManager.STREAM_MUSIC);

		bassBoost = new BassBoost(0, 0);
		bassBoost.setEnabled(true);
		if (bassBoost.getStrengthSupported()) {
			// Starts each effect at the strength the device reports as rounded; the matching bar
			// is later set to that value divided by 1000.
			bassBoost.setStrength(bassBoost.getRoundedStrength());
		}
		stereo = new Virtualizer(0, 0);
		stereo.setEnabled(true);
		if (stereo.getStrengthSupported()) {
			stereo.setStrength(stereo.getRoundedStrength());
		}

		initSoundEffectViews(context);
		initVirtualizerView(context);
		initEqualizerViews(context);

		ivQuit = (ImageView) findViewById(R.id.ivQuit);
		// The same handler serves all three icons, so a long press on any of them resets and
		// quits.
		ivQuit.setOnLongClickListener(new OnQuitLongClickListener());
		ivHide = (ImageView) findViewById(R.id.ivHide);
		ivHide.setOnLongClickListener(new OnQuitLongClickListener());
		ivNoad = (ImageView) findViewById(R.id.ivNoad);
		ivNoad.setOnLongClickListener(new OnQuitLongClickListener());
	}

	private void initVirtualizerView(final Context context) {
		// Called from initViews and again from every onResume, so the view lookups and the capture
		// setup have to be safe to repeat.
		playBtn = (ImageView) findViewById(R.id.play);
		visualizerView = (VisualizerView) findViewById(R.id.visualizerView);

		// The Visualizer built by the previous call is released before it is replaced.
		if (visualizer != null) {
			visualizer.release();
		}
		visualizer = new Visualizer(0);
		// The Visualizer has to be disabled while its capture size changes; it is given the
		// largest supported size and enabled again after the listener is set.
		visualizer.setEnabled(false);
		visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);

		visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
			public void onWaveFormDataCapture(Visualizer vis, byte[] data,
					int samplingRate) {
				visualizerView.updateVisualizer(data);
			}

			public void onFftDataCapture(Visualizer vis, byte[] data,
					int samplingRate) {
			}
		}, Visualizer.getMaxCaptureRate() / 2, true, false);
		visualizer.setEnabled(true);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && isFirstStart) {
			settings = this.getSharedPreferences(EQValues.PREFERENCENAME,
					Context.MODE_PRIVATE);
			// Falls back to preset 0 when nothing has been saved yet; setPreset writes the same
			// index back.
			setPreset(settings.getInt("preset", 0));
			isFirstStart = false;
		}
	}

	private class OnQuitLongClickListener implements View.OnLongClickListener {
		@Override
		public boolean onLongClick(View view) {
			// Preset 0 is applied and saved before exiting, so the next launch starts from it.
			setPreset(0);
			hideNotification();
			// Ends the whole process at once; the effect objects are not released through
			// onDestroy on this path.
			System.exit(0);
			return true;
		}
	}

	private void hideNotification() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels every notification posted by this app, not just the ongoing one from
		// showNotification.
		notificationManager.cancelAll();
	}

	private void showNotification(Context context) {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.ic_launcher,
				this.getString(R.string.notifi_name),
				System.currentTimeMillis());
		// The ongoing flag stops the user from swiping the notification away, and tapping it
		// reopens MainActivity.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		Intent intent = new Intent(context, MainActivity.class);
		PendingIntent contentItent = PendingIntent.getActivity(context,
				R.string.app_name, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context,
				this.getString(R.string.notifi_name), "", contentItent);
		// The drawable id serves as the notification id, and cancelAll in hideNotification removes
		// it.
		notificationManager.notify(R.drawable.ic_launcher, notification);
	}

	private class OnVolumnChangeListener implements
			VolumnBar.OnVolumnBarRotatedListener {
		public void onVolumnUpdate(float volumn) {
			// Maps bar progress 0..1 onto the stream's volume steps, e.g. max 15 and progress 0.5
			// gives round(7.5) = 8; the result is clamped to the top step only.
			int currentVolumn = Math.round(maxVolumn * volumn);
			if (currentVolumn > maxVolumn) {
				currentVolumn = maxVolumn;
			}
			audioMananger.setStreamVolume(AudioManager.STREAM_MUSIC,
					currentVolumn, 0);
		}
	}

	private class OnBassBoostChangeListener implements
			VolumnBar.OnVolumnBarRotatedListener {
		public void onVolumnUpdate(float volumn) {
			if (bassBoost.getStrengthSupported()) {
				// Progress 0..1 is scaled to the BassBoost strength range 0..1000, e.g. 0.42 gives
				// 420; nothing is set when the device reports no strength support.
				bassBoost.setStrength((short) (volumn * 1000));
			}
		}
	}

	private class OnStereoChangeListener implements
			VolumnBar.OnVolumnBarRotatedListener {
		public void onVolumnUpdate(float volumn) {
			if (stereo.getStrengthSupported()) {
				// Uses the same 0..1000 scaling for the Virtualizer strength, also guarded by
				// strength support.
				stereo.setStrength((short) (volumn * 1000));
			}
		}
	}

	private void initEqualizerViews(final Context context) {
		presetEQList = (ListView) findViewById(R.id.prsetEQList);
		presetEQList.setAdapter(new PresetEQAdapter(context));
		presetEQList.setOnItemClickListener(new OnPresetListItemClickListener());

		mask = (ImageView) findViewById(R.id.mask);

		shadow = (ImageView) findViewById(R.id.shadow);

		ivToggle = (ImageView) findViewById(R.id.ivToggle);

		presetSoundEffectName = (TextView) findViewById(R.id.presetSoundEffectName);

		// The preset list and its mask start hidden; isPresetListShow follows the same state.
		showPresetList(false);// 默认隐藏预设列表

		eq60Hz = (VerticalSeekBar) findViewById(R.id.eqSeekbar60);
		eq60Hz.setSeekBarBgRes(R.drawable.vertical_seekbar_bg);
		eq60Hz.setThumbDisabledRes(R.drawable.ic_seekbar_disabled);
		eq60Hz.setThumbPressedRes(R.drawable.ic_seekbar_pressed);
		eq60Hz.setThumbRes(R.drawable.ic_seekbar);
		// The index passed to each listener is the Equalizer band it drives, 0 through 4 in the
		// order of the five sliders.
		eq60Hz.setOnVSeekBarChangeListener(new OnEQLevelChangeListener(0));

		eq230Hz = (VerticalSeekBar) findViewById(R.id.eqSeekbar230);
		eq230Hz.setSeekBarBgRes(R.drawable.vertical_seekbar_bg);
		eq230Hz.setThumbDisabledRes(R.drawable.ic_seekbar_disabled);
		eq230Hz.setThumbPressedRes(R.drawable.ic_seekbar_pressed);
		eq230Hz.setThumbRes(R.drawable.ic_seekbar);
		eq230Hz.setOnVSeekBarChangeListener(new OnEQLevelChangeListener(1));

		eq910Hz = (VerticalSeekBar) findViewById(R.id.eqSeekbar910);
		eq910Hz.setSeekBarBgRes(R.drawable.vertical_seekbar_bg);
		eq910Hz.setThumbDisabledRes(R.drawable.ic_seekbar_disabled);
		eq910Hz.setThumbPressedRes(R.drawable.ic_seekbar_pressed);
		eq910Hz.setThumbRes(R.drawable.ic_seekbar);
		eq910Hz.setOnVSeekBarChangeListener(new OnEQLevelChangeListener(2));

		eq3600Hz = (VerticalSeekBar) findViewById(R.id.eqSeekbar36k);
		eq3600Hz.setSeekBarBgRes(R.drawable.vertical_seekbar_bg);
		eq3600Hz.setThumbDisabledRes(R.drawable.ic_seekbar_disabled);
		eq3600Hz.setThumbPressedRes(R.drawable.ic_seekbar_pressed);
		eq3600Hz.setThumbRes(R.drawable.ic_seekbar);
		eq3600Hz.setOnVSeekBarChangeListener(new OnEQLevelChangeListener(3));

		eq14000Hz = (VerticalSeekBar) findViewById(R.id.eqSeekbar14k);
		eq14000Hz.setSeekBarBgRes(R.drawable.vertical_seekbar_bg);
		eq14000Hz.setThumbDisabledRes(R.drawable.ic_seekbar_disabled);
		eq14000Hz.setThumbPressedRes(R.drawable.ic_seekbar_pressed);
		eq14000Hz.setThumbRes(R.drawable.ic_seekbar);
		eq14000Hz.setOnVSeekBarChangeListener(new OnEQLevelChangeListener(4));

		eq60HzText = (TextView) findViewById(R.id.eq60Text);
		eq230HzText = (TextView) findViewById(R.id.eq230Text);
		eq910HzText = (TextView) findViewById(R.id.eq910Text);
		eq3600HzText = (TextView) findViewById(R.id.eq36kText);
		eq14000HzText = (TextView) findViewById(R.id.eq14kText);
	}

	private class OnPresetListItemClickListener implements
			AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView parent, View view, int position,
				long id) {
			// The list position is used directly as the preset index, so the adapter rows must
			// follow the EQValues order.
			presetSoundEffectName.setText(EQValues.soundEffect[position]);// 设置预设名称
			showPresetList(false);
			setPreset(position);
		}
	}

	/**
	 * Each band gets the same three updates: the slider position, the displayed -15..+15 value and
	 * the Equalizer level. The preset must be a valid index in every EQValues table; the index is
	 * committed to preferences so the next launch restores it.
	 */
	private void setPreset(int preset) {
		eq60Hz.setProgress(caculateVSeekProgress(EQValues.se60Hz[preset]));
		eq60HzText.setText(EQValues.se60Hz[preset] + "");
		equalizer.setBandLevel((short) 0,
				caculateEQLevel(EQValues.se60Hz[preset]));
		eq230Hz.setProgress(caculateVSeekProgress(EQValues.se230Hz[preset]));
		eq230HzText.setText(EQValues.se230Hz[preset] + "");
		equalizer.setBandLevel((short) 1,
				caculateEQLevel(EQValues.se230Hz[preset]));
		eq910Hz.setProgress(caculateVSeekProgress(EQValues.se910Hz[preset]));
		eq910HzText.setText(EQValues.se910Hz[preset] + "");
		equalizer.setBandLevel((short) 2,
				caculateEQLevel(EQValues.se910Hz[preset]));
		eq3600Hz.setProgress(caculateVSeekProgress(EQValues.se3600Hz[preset]));
		eq3600HzText.setText(EQValues.se3600Hz[preset] + "");
		equalizer.setBandLevel((short) 3,
				caculateEQLevel(EQValues.se3600Hz[preset]));
		eq14000Hz.setProgress(caculateVSeekProgress(EQValues.se14000Hz[preset]));
		eq14000HzText.setText(EQValues.se14000Hz[preset] + "");
		equalizer.setBandLevel((short) 4,
				caculateEQLevel(EQValues.se14000Hz[preset]));

		presetSoundEffectName.setText(EQValues.soundEffect[preset]);

		// 将预设序号存起来，下一次启动时恢复
		SharedPreferences.Editor editor = settings.edit();// 获取编辑器
		editor.putInt("preset", preset);
		editor.commit();
	}

	// 将进度 0..1 映射为 +15..-15 的显示值
	private int caculateLevelByProgress(float progress) {
		// Maps slider progress to the displayed value with the top of the slider at +15: progress
		// 0 gives 15, 0.5 gives round(-15)+15 = 0, and 1 gives -15.
		return Math.round(-30f * progress) + 15;
	}

	private short caculateEQLevel(int value) {
		// Maps a displayed value -15..+15 linearly onto the band level range. For a range of
		// -1500..1500, a value of 5 gives (20/30)*3000-1500 = 500 and -15 gives the minimum.
		return (short) (((value + 15f) / 30) * (maxEQLevel - minEQLevel) + minEQLevel);
	}

	private class OnEQLevelChangeListener implements
			VerticalSeekBar.OnVSeekBarChangeListener {
		/**
		 * Also selects which label is updated in onProgressChange.
		 */
		private int band;

		public OnEQLevelChangeListener(int band) {
			this.band = band;
		}

		/**
		 * Runs on each slider movement. It updates that band's label and switches the preset name
		 * to the custom label. The name is reset only when it differs, so repeated drags do not
		 * reset the text.
		 */
		public void onProgressChange(float progress) {
			Log.i("lbo", "progress:" + progress);
			switch (band) {
			case 0:
				eq60HzText.setText(caculateLevelByProgress(progress) + "");
				break;
			case 1:
				eq230HzText.setText(caculateLevelByProgress(progress) + "");
				break;
			case 2:
				eq910HzText.setText(caculateLevelByProgress(progress) + "");
				break;
			case 3:
				eq3600HzText.setText(caculateLevelByProgress(progress) + "");
				break;
			case 4:
				eq14000HzText.setText(caculateLevelByProgress(progress) + "");
				break;
			case 5:
				eq60HzText.setText(caculateLevelByProgress(progress) + "");
			}
			if (!getString(R.string.eqvalue_custom).contentEquals(presetSoundEffectName.getText())) {
				presetSoundEffectName.setText(getString(R.string.eqvalue_custom));
			}
			// Progress runs from top to bottom, so the level is negated before it is applied. With
			// a -1500..1500 range, progress 0 gives -1500 and sets 1500, and progress 0.25 gives
			// -750 and sets 750.
			float level = (maxEQLevel - minEQLevel) * progress + minEQLevel;
			equalizer.setBandLevel((short) band, (short) -level);
		}
	}

	private float caculateVSeekProgress(int value) {
		// Inverse of caculateLevelByProgress: +15 gives progress 0 (top), 0 gives 0.5 and -15
		// gives 1.
		return (value - 15f) / -30f;
	}

	public void onVirtualizerClick(View view) {
		switch (view.getId()) {
		case R.id.ivEqualizer:
			if (flipAnimationEnable) {
				rotate3dView.rotateFrontViewToBackView();
			} else {
				virtualizerContainer.setVisibility(View.GONE);
				equalizerContainer.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.ivHide:
			moveTaskToBack(true);
			break;
		case R.id.ivSetting:
			startActivity(new Intent(this, SettingActivity.class));
			break;
		case R.id.play:
			// Tries the music-player intent action first; if no activity resolves it, the intent
			// falls back to the main action with the music app category.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction("android.intent.action.MUSIC_PLAYER");
			List<ResolveInfo> musicPlayers = getPackageManager()
					.queryIntentActivities(intent, 0);
			if (musicPlayers.size() > 0) {
				startActivity(intent);
			} else {
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_APP_MUSIC);
				startActivity(intent);
			}
			break;
		}
	}

	public void onEqualizerClick(View view) {
		switch (view.getId()) {
		case R.id.ivBack:
			if (flipAnimationEnable) {
				rotate3dView.rotateBackViewToFrontView();
			} else {
				virtualizerContainer.setVisibility(View.VISIBLE);
				equalizerContainer.setVisibility(View.GONE);
			}
			break;
		case R.id.ivToggle:
			// The toggle flips the whole effect chain and the enabled state of every control, not
			// only the equalizer.
			setEqualizerEnable(!isEqualizerEnable);
			break;
		case R.id.prestSoundEffect:
			// The preset list can be opened or dismissed only while effects are enabled.
			if (isEqualizerEnable) {
				showPresetList(true);
			}
			break;
		case R.id.mask:
			if (isEqualizerEnable) {
				showPresetList(false);
			}
			break;
		}
	}

	/**
	 * Reapplies the band levels from the current slider positions with the same negated mapping as
	 * the slider listener, so custom positions kept while disabled come back on re-enable.
	 */
	private void restorePreset() {
		float level = eq60Hz.getProgress() * (maxEQLevel - minEQLevel)
				+ minEQLevel;
		equalizer.setBandLevel((short) 0, (short) (-level));
		level = eq230Hz.getProgress() * (maxEQLevel - minEQLevel) + minEQLevel;
		equalizer.setBandLevel((short) 1, (short) (-level));
		level = eq910Hz.getProgress() * (maxEQLevel - minEQLevel) + minEQLevel;
		equalizer.setBandLevel((short) 2, (short) (-level));
		level = eq3600Hz.getProgress() * (maxEQLevel - minEQLevel) + minEQLevel;
		equalizer.setBandLevel((short) 3, (short) (-level));
		level = eq14000Hz.getProgress() * (maxEQLevel - minEQLevel)
				+ minEQLevel;
		equalizer.setBandLevel((short) 4, (short) (-level));
	}

	/**
	 * Writes preset 0's levels to the Equalizer without moving sliders or labels, so the sliders
	 * still show the user's settings while effects are off.
	 */
	private void restoreDefaultPrest() {
		equalizer.setBandLevel((short) 0,
				caculateEQLevel(EQValues.se60Hz[0]));
		equalizer.setBandLevel((short) 1,
				caculateEQLevel(EQValues.se230Hz[0]));
		equalizer.setBandLevel((short) 2,
				caculateEQLevel(EQValues.se910Hz[0]));
		equalizer.setBandLevel((short) 3,
				caculateEQLevel(EQValues.se3600Hz[0]));
		equalizer.setBandLevel((short) 4,
				caculateEQLevel(EQValues.se14000Hz[0]));
	}

	private void setEqualizerEnable(boolean enable) {
		// Band levels are rewritten before the effects change enabled state: preset 0 when
		// switching off and the slider values when switching on.
		if (!enable) {
			shadow.setVisibility(View.VISIBLE);
			ivToggle.setImageResource(R.drawable.ic_toggle_off);
			restoreDefaultPrest();// 还原为默认的均衡器
		} else {
			shadow.setVisibility(View.GONE);
			ivToggle.setImageResource(R.drawable.ic_toggle_on);
			restorePreset();
		}
		eq60Hz.setEnable(enable);
		eq230Hz.setEnable(enable);
		eq910Hz.setEnable(enable);
		eq3600Hz.setEnable(enable);
		eq14000Hz.setEnable(enable);
		vbBass.setEnable(enable);
		vbStereo.setEnable(enable);
		equalizer.setEnabled(enable);
		bassBoost.setEnabled(enable);
		stereo.setEnabled(enable);
		// The click handlers read this flag to decide whether the preset list may be opened or
		// closed.
		isEqualizerEnable = enable;
	}

	private void showPresetList(boolean show) {
		if (!show) {
			// The mask is shown together with the list so that a tap outside the list reaches
			// onEqualizerClick and closes it.
			mask.setVisibility(View.GONE);
			presetEQList.setVisibility(View.GONE);
		} else {
			mask.setVisibility(View.VISIBLE);
			presetEQList.setVisibility(View.VISIBLE);
		}
		isPresetListShow = show;
	}

	private void initSoundEffectViews(Context context) {
		volumnBar = (VolumnBar) findViewById(R.id.volumnBar);
		volumnBar.setInvalidateProgressRes(R.drawable.eq_vl_seekbar_volume_bg);
		volumnBar
				.setValidateProgressRes(R.drawable.eq_vl_seekbar_volume_progress);
		volumnBar.setNormalButtonRes(R.drawable.eq_vl_seekbar_volume);
		volumnBar.setPressedButtonRes(R.drawable.eq_vl_seekbar_volume_pressed);
		volumnBar.setIndicatorRes(R.drawable.eq_vl_seekbar_volume_indicator);
		volumnBar.setStartAngle(130);
		volumnBar.setMaxSweepAngle(280);
		// Starts the volume knob at the current music volume as a fraction, e.g. 7 of 15 steps
		// gives about 0.47.
		volumnBar.setProgress((float) curVolumn / maxVolumn);
		volumnBar.setEnable(true);
		volumnBar.setOnVolumnBarRotatedListener(new OnVolumnChangeListener());

		vbBass = (VolumnBar) findViewById(R.id.vbBass);
		vbStereo = (VolumnBar) findViewById(R.id.vbStereo);

		vbBass.setInvalidateProgressRes(R.drawable.vbequalizer_bg);
		vbBass.setValidateProgressRes(R.drawable.vbequalizer_progress);
		vbBass.setNormalButtonRes(R.drawable.vbequalizer_button);
		vbBass.setPressedButtonRes(R.drawable.vbequalizer_button_pressed);
		vbBass.setIndicatorRes(R.drawable.vbequalizer_indicator);
		vbBass.setInvalidateIndicatorRes(R.drawable.vbequalizer_indicator_disable);
		vbBass.setStartAngle(140);
		vbBass.setMaxSweepAngle(260);
		// Uses the effect's rounded strength over 1000 as the starting position, or 0 when
		// strength is not supported, matching the scaling in OnBassBoostChangeListener.
		vbBass.setProgress(bassBoost.getStrengthSupported() ? bassBoost
				.getRoundedStrength() / 1000f : 0);
		vbBass.setEnable(true);
		vbBass.setOnVolumnBarRotatedListener(new OnBassBoostChangeListener());

		vbStereo.setInvalidateProgressRes(R.drawable.vbequalizer_bg);
		vbStereo.setValidateProgressRes(R.drawable.vbequalizer_progress);
		vbStereo.setNormalButtonRes(R.drawable.vbequalizer_button);
		vbStereo.setPressedButtonRes(R.drawable.vbequalizer_button_pressed);
		vbStereo.setIndicatorRes(R.drawable.vbequalizer_indicator);
		vbStereo.setInvalidateIndicatorRes(R.drawable.vbequalizer_indicator_disable);
		vbStereo.setStartAngle(140);
		vbStereo.setMaxSweepAngle(260);
		// Same starting rule as the bass bar, using the Virtualizer's strength.
		vbStereo.setProgress(stereo.getStrengthSupported() ? stereo
				.getRoundedStrength() / 1000f : 0);
		vbStereo.setEnable(true);
		vbStereo.setOnVolumnBarRotatedListener(new OnStereoChangeListener());
	}

}
