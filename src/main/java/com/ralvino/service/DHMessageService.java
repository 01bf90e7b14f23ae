/*
 * Polls for timed messages in the background and rebroadcasts each result. onCreate fetches once
 * right away. Each onStartCommand queues message 0 with a 30-second delay. When NotifyHandler
 * handles that message, it queues the next one and then fetches again if isRunning is true.
 * Results come back through the DHLogicHandle callbacks, and success posts them on the default
 * EventBus. onDestroy clears the flag and drops any pending message 0, which ends the cycle.
 */
package com.ralvino.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.TaskLogic;
import com.ralvino.domain.model.SystemMessageModel;
import com.ralvino.network.DHHttpClient;
import com.ralvino.utils.LogUtils;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.EService;

@EService
public class DHMessageService extends Service implements BaseLogic.DHLogicHandle {

	/**
	 * Delay between polls in milliseconds: 30 * 1000 = 30000, so 30 seconds.
	 */
	private static final long NOTIFY_DELAYED = 30 * 1000;

	private NotifyHandler handler;

	private DHHttpClient httpClient;

	private boolean isRunning = true;

	@Override
	public void onCreate() {
		super.onCreate();
		httpClient = new DHHttpClient(getApplication());
		handler = new NotifyHandler();
		this.getMasseage();
	}

	@Override
	public void onDestroy() {
		LogUtils.d("Service onDestroy");
		super.onDestroy();
		isRunning = false;
		// Removes the pending what=0 message, so the handler stops re-arming itself after the
		// service is gone.
		handler.removeMessages(0);
	}

	@Override
	public IBinder onBind(Intent intent) {
		LogUtils.d("Service onBind");
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		LogUtils.d("Service onUnbind");
		return super.onUnbind(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		isRunning = true;
		handler.sendEmptyMessageDelayed(0, NOTIFY_DELAYED);
		LogUtils.d("Service onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}

	private class NotifyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Re-arms before the isRunning check and the fetch, so the 30-second tick keeps going
			// whatever the fetch does.
			handler.sendEmptyMessageDelayed(0, NOTIFY_DELAYED);
			if (isRunning)
				getMasseage();
		}
	}

	private void getMasseage() {
		TaskLogic.Instance().getTimingMsg(getApplication(), httpClient, this);
	}

	@Override
	public void success(int id, Object responseObj) {
		// The response is cast straight to SystemMessageModel, so any other object type here
		// throws ClassCastException.
		SystemMessageModel model = (SystemMessageModel) responseObj;
		EventBus.getDefault().post(model);
	}

	@Override
	public void loadFinish() {

	}

}
