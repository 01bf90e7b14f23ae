/*
 * Handles two jobs: fetching the timed system notification, and uploading an image as an
 * attachment. getTimingMsg uses the client's getTask method rather than get, and on a failed
 * response it only logs the error instead of showing a toast. uploadPicture loads the image from a
 * local path, saves it as a timestamped JPEG, attaches the cached file as "Filedata" and posts it.
 * The parsed result goes to a DHUploadLogicHandle through uploadSuccess and uploadFinish. The
 * shorter overload delegates with no album id.
 */
package com.ralvino.domain;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ralvino.config.Constants;
import com.ralvino.domain.model.ImageModel;
import com.ralvino.domain.model.SystemMessageModel;
import com.ralvino.network.DHHttpClient;
import com.ralvino.utils.FileUtils;
import com.ralvino.utils.LogUtils;
import com.ralvino.utils.PhotoUtils;
import com.loopj.android.http.RequestParams;

import java.io.File;

/**
 * 定时信息及其他业务
 * 
 */
public class TaskLogic extends BaseLogic {
	/**
	 * Shared instance created lazily by Instance(); this class declares no constructor, so the
	 * default public one applies.
	 */
	private static TaskLogic _Instance = null;

	public static TaskLogic Instance() {
		if (_Instance == null) {
			_Instance = new TaskLogic();
		}
		return _Instance;
	}

	/**
	 * 获取定时信息
	 * 
	 * @param context
	 * @param httpClient
	 * @param handle
	 */
	public void getTimingMsg(final Context context, DHHttpClient httpClient,
			final DHLogicHandle handle) {
		final String apiUrl = "http://app.service.example/api/v4/systems/notify";
		// getTask is used here instead of the get used by the list calls; no parameters are sent.
		httpClient.setHeaderBasic(apiUrl).getTask(apiUrl, null,
				new DHHttpClient.DHResponseHandler() {

					@Override
					public void dhsuccess(int statusCode, String content) {
						SystemMessageModel responseModel = SystemMessageModel
								.getData(content, SystemMessageModel.class);
						if (!responseModel.isSuccess()) {
							// Failure is only logged, with no toast, and handle.success is
							// skipped; loadFinish still follows from dhfinish.
							LogUtils.d(responseModel.getErrorMsg());
							return;
						}
						handle.success(statusCode, responseModel);
					}

					@Override
					public void dhfinish() {

						handle.loadFinish();
					}
				});
	}

	/**
	 * * 上传图片 *
	 * 
	 * @param context
	 * @param httpClient
	 * @param handle
	 * @param type
	 * @param user_id
	 * @param real_path
	 * @param album_id
	 */
	public void uploadPicture(final Context context, DHHttpClient httpClient,
			final DHUploadLogicHandle handle, String type, String user_id,
			String real_path, String album_id) {
		File f = null;
		// The name comes from the current time in milliseconds, so 123456 gives "123456.jpeg".
		final String fileName = System.currentTimeMillis() + ".jpeg";
		final RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("user_id", user_id);
		// target_id is added only for a non-empty album id, so the six-argument overload, which
		// passes null, omits it.
		if (!TextUtils.isEmpty(album_id)) {
			params.put("target_id", album_id);
		}
		try {
			// The bitmap is saved under fileName, and the upload then reads UPLOAD_CACHE_PATH +
			// fileName, so both steps must refer to the same cache location.
			Bitmap mBitmap = PhotoUtils.getImage(real_path);
			FileUtils.saveBitmap(mBitmap, fileName);
			f = new File(Constants.UPLOAD_CACHE_PATH + fileName);
			params.put("Filedata", f, "image/jpeg");
		} catch (Exception e) {
			e.printStackTrace();
		}

		final String apiUrl = "http://app.service.example/api/v4/attachments";
		httpClient.setHeaderBasic(apiUrl).post(apiUrl, params,
				new DHHttpClient.DHResponseHandler() {
					@Override
					public void dhsuccess(int statusCode, String content) {

						ImageModel imagemodel = ImageModel.getData(content,
								ImageModel.class);

						// Unlike the other calls, there is no isSuccess check here; the parsed
						// model goes straight to the upload handle.
						handle.uploadSuccess(statusCode, imagemodel);

					}

					@Override
					public void dhfinish() {
						handle.uploadFinish();
					}

				});
	}

	/**
	 * 上传图片
	 * 
	 * @param context
	 * @param httpClient
	 * @param handle
	 * @param type
	 * @param user_id
	 * @param real_path
	 */

	public void uploadPicture(final Context context, DHHttpClient httpClient,
			final DHUploadLogicHandle handle, String type, String user_id,
			String real_path) {
		// Delegates with a null album id, so no target_id is sent.
		uploadPicture(context, httpClient, handle, type, user_id, real_path,
				null);
	}
}
