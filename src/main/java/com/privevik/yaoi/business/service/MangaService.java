/*
 * Keeps background app work running: it registers the device with JPush, shows a recall
 * notification at night, and creates the sync account. onCreate starts all of these once;
 * onStartCommand with flag 1 forces JPush registration to run again, and onDestroy always starts
 * the service anew. A failed tag registration retries through handler one minute later until
 * success is stored in AppPrefs.
 */
package com.privevik.yaoi.business.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.utils.StoragePaths;
import com.privevik.yaoi.utils.AppPrefs;
import com.privevik.yaoi.utils.CommUtils;
import com.privevik.yaoi.utils.DeviceInfoUtils;
import com.privevik.yaoi.utils.Logger;
import com.privevik.yaoi.utils.NotificationHelper;
import com.privevik.yaoi.bl.utils.http.Task;
import com.privevik.yaoi.bl.utils.http.TaskExecutor;

import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TimeZone;

public class MangaService extends Service {

	private Context context;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service is only started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		initJPush();

		IntentFilter timeFilter = new IntentFilter();
		timeFilter.addAction(Intent.ACTION_TIME_CHANGED);
		timeFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		timeFilter.addAction(Intent.ACTION_TIME_TICK);
		timeFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		registerReceiver(timeChangeReceiver, timeFilter);

		onInitTasks();

		setupSyncAccount();
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getIntExtra("flag", -1) == 1) {
			// Drops any pending retry and clears the stored success flag, so registerJPushAlias
			// registers again instead of returning early.
			handler.removeCallbacksAndMessages(null);
			AppPrefs.setJpushInit(context, false);
			registerJPushAlias();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		unregisterReceiver(timeChangeReceiver);
		onReleaseTasks();
		// Starts the service again after every destroy, with no condition.
		startService(new Intent(this, MangaService.class));
		super.onDestroy();
	}

	BroadcastReceiver timeChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// ACTION_TIME_TICK arrives once a minute to registered receivers, so the checks below
			// run every minute while the service lives.
			if (action.equals(Intent.ACTION_TIME_CHANGED)
					|| action.equals(Intent.ACTION_TIME_TICK)
					|| action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
				if (!StoragePaths.appInForeground) {
					long days = CommUtils.getDaysSinceInstall(MangaService.this.context);
					long currentTimeMillis = System.currentTimeMillis();
					// A notification needs the app in background, at least one day since install,
					// local hour 21 or later, and at least two whole days since the last recall
					// time; e.g. 47 hours since the last recall gives 1 and returns.
					if (days <= 0) return;
					int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
					if (hour < 21) return;
					long recallTime = AppPrefs.getRecallNotifyTime(MangaService.this.context);
					long daysSinceLast =
							(currentTimeMillis - recallTime) / 1000 / 60 / 60 / 24;
					if (daysSinceLast < 2) return;

					// The day numbers compared below are whole days since the epoch in UTC, while
					// the hour check uses the local calendar.
					long updateTime = AppPrefs.getUpdateNotifyTime(MangaService.this.context);
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(updateTime);
					// 与上次更新通知不在同一天，或上次更新通知在20点以后
					if (currentTimeMillis / 1000 / 60 / 60 / 24 != updateTime / 1000 / 60 / 60 / 24
							|| calendar.get(Calendar.HOUR_OF_DAY) >= 20) {
						// Gives an ID from 5 to 20: Math.random() * 16 is in [0, 16), plus 5,
						// truncated by the cast.
						int recallId = (int) (Math.random() * 16 + 5);
						NotificationHelper.getInstance(MangaService.this.context)
								.notifyRecall(recallId);
					}
				}
			}
		}
	};


	/**
	 * 初始化JPush，并注册推送别名和标签
	 */
	private void initJPush() {
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
		// 设置允许推送的时间段
		JPushInterface.setPushTime(this, null, 8, 0);

		registerJPushAlias();
	}

	public void registerJPushAlias() {
		if (!AppPrefs.isJpushInit(this)) {
			String udid = DeviceInfoUtils.getUdid();
			Set<String> tags = new LinkedHashSet<>();
			// Tag is the whole-hour standard offset, truncated toward zero: UTC+5:30 gives 5 and
			// UTC-3:30 gives -3; daylight saving is not included.
			tags.add(String.valueOf(TimeZone.getDefault().getRawOffset() / 60000 / 60));
			tags.add("gp");
			// The udid becomes the alias; a zero code stores success, while any other code
			// replaces a pending retry with one sixty seconds later.
			JPushInterface.setAliasAndTags(this, udid, tags, new TagAliasCallback() {
				@Override
				public void gotResult(int responseCode, String alias, Set<String> tags) {
					switch (responseCode) {
						case 0:
							Logger.log("MangaService", "JPush init tag success");
							AppPrefs.setJpushInit(MangaService.this.context, true);
							break;
						default:
							Logger.log("MangaService", "JPush init tag failed, code:" + responseCode);
							handler.removeCallbacksAndMessages(null);
							handler.sendEmptyMessageDelayed(MSG_JPUSH_TAG, JPUSH_INIT_TAG_DELAY);
					}
				}
			});
		}
	}

	private static final int MSG_JPUSH_TAG = 1001;
	private static final long JPUSH_INIT_TAG_DELAY = 60 * 1000;

	/**
	 * Created during construction on the main thread; its only handled message runs
	 * registerJPushAlias again, which does nothing once success is stored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_JPUSH_TAG:
					registerJPushAlias();
					break;
			}
		}
	};

	private void onInitTasks() {
	}

	/**
	 * 设置同步账号
	 */
	private void setupSyncAccount() {

		// Account lookup and creation run as a task on TaskExecutor instead of inside onCreate.
		TaskExecutor.getInstance().execute(new Task() {
			@Override
			public void run() {
				// Create account, if it's missing. (Either first run, or user has deleted account.)
				AccountManager am = (AccountManager) getSystemService(Context.ACCOUNT_SERVICE);
				Account[] accounts = am.getAccountsByType(getString(R.string.sync_account_type));
				Account account;
				if (accounts.length > 0) {
					account = accounts[0];
				} else {
					account = new Account(getString(R.string.app_name),
							getString(R.string.sync_account_type));
				}
				// addAccountExplicitly returns false when the account already exists, so automatic
				// sync and the hourly (3600 s) periodic sync are set only when the account is
				// newly added.
				if (am.addAccountExplicitly(account, null, null)) {
					ContentResolver.setSyncAutomatically(
							account,
							"com.privevik.yaoi.bl.sync.provider",
							true);
					ContentResolver.addPeriodicSync(
							account,
							"com.privevik.yaoi.bl.sync.provider",
							Bundle.EMPTY,
							60 * 60);
				}
			}
		});
	}

	private void onReleaseTasks() {
	}
}
