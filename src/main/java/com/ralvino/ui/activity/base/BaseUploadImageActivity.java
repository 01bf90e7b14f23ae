/*
 * Base activity that collects photos from the camera or gallery and uploads them to the
 * attachments endpoint before a form is sent. initBase must run first: it sets the selection mode
 * and builds the picker dialog, whose camera and gallery callbacks start the picking activities.
 * onActivityResult then either appends the picked path to the shared ImageAdapter, whose last item
 * is an add tile, or hands it to the OnImagePathCallback. The list version of uploadPicture posts
 * the photos one request at a time, tracking its place in the uploadIndex field, and calls
 * OnUploadListener when done; the single-path version reports one attachment id through
 * OnSingleUploadListener.
 */
package com.ralvino.ui.activity.base;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.ralvino.AccountManager;
import com.ralvino.adapter.ImageAdapter;
import com.ralvino.config.Constants;
import com.ralvino.domain.model.ImageModel;
import com.ralvino.domain.model.objectmodel.BaseImageModel;
import com.ralvino.network.DHHttpClient;
import com.ralvino.utils.FileUtils;
import com.ralvino.utils.LogUtils;
import com.ralvino.utils.PhotoUtils;
import com.ralvino.widget.DHSelectPhotoDialog;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;

@EActivity
public class BaseUploadImageActivity extends BaseActivity implements
		DHSelectPhotoDialog.OnSelectPhotoClickListener {
	/**
	 * Holds the picked photos followed by one trailing add tile; the loops here stop at size() - 1
	 * to skip that tile, and uploads write each photo's attachment id back into its item.
	 */
	@Bean
	public ImageAdapter adapter;
	private DHSelectPhotoDialog dialog;
	/**
	 * Set by camera() and read in onActivityResult to rebuild the path the camera wrote to, since
	 * the capture result carries no path.
	 */
	private String filename;// 相机拍照返回的名字
	// 多选/单选/拍照/相册
	private int selectionType;
	/**
	 * MULTI_SELECTION appends picked photos to the adapter; any other value, such as
	 * SINGLE_SELECTION, sends the path to the OnImagePathCallback.
	 */
	public static final int MULTI_SELECTION = 2222;
	public static final int SINGLE_SELECTION = 1111;
	/**
	 * Request codes for startActivityForResult, matched again in onActivityResult.
	 */
	public static final int TAKE_CAPTURE_FROM_CAMERA = 1;
	public static final int TAKE_CAPTURE_FROM_GALLERY = 2;
	/**
	 * Must be set whenever the selection type is not MULTI_SELECTION, because onActivityResult
	 * calls it without a null check.
	 */
	private OnImagePathCallback imagePathCallback;

	public OnImagePathCallback getImagePathCallback() {
		return imagePathCallback;
	}

	public void setImagePathCallback(OnImagePathCallback imagePathCallback) {
		this.imagePathCallback = imagePathCallback;
	}

	public void setUpload_type(String upload_type) {
		this.upload_type = upload_type;
	}

	/**
	 * Sent as the "type" field of every upload, e.g. "review_photo" from the review screen.
	 */
	private String upload_type;// 图片类型

	/**
	 * 这个方法必须调用
	 * 
	 * @param selectionType
	 */
	public void initBase(int selectionType) {
		this.selectionType = selectionType;
		// showSelectPhotoDialog relies on the dialog created here.
		dialog = new DHSelectPhotoDialog(this);
		dialog.setOnSelectPhotoClickListener(this);
	}

	/**
	 * 弹出选择图片对话框：拍照/相册
	 */
	public void showSelectPhotoDialog() {
		dialog.show();
	}

	// 当前上传的图片下标
	private int uploadIndex = 0;

	/**
	 * 
	 * 逐张上传图片列表，全部上传后回调onCreateTicket
	 * 
	 */
	public void uploadPicture(final List<ImageModel> model,
			final OnUploadListener listener) {
		// A timestamp name keeps each compressed copy distinct in the upload cache.
		final String filename = System.currentTimeMillis() + ".jpeg";
		RequestParams params;
		// A size of 1 means the list holds only the add tile, so the listener is told at once and
		// no request is made.
		if (model.size() <= 1) {// 没有图片
			listener.onCreateTicket();
		} else {// 有图片
			params = new RequestParams();
			//////// --- 设置图片类型----
		     
			LogUtils.d("image_type:" + upload_type);
			params.put("type", upload_type);
			//////// --- 设置用户id
			params.put("user_id", AccountManager.newInstance(this)
					.getUserId());
			
			try {
				// Compresses the photo at uploadIndex and saves it under the timestamp name, and
				// Filedata then points at that name in UPLOAD_CACHE_PATH; if any step throws, the
				// trace is printed and the request is still posted without Filedata.
				Bitmap mBitmap = PhotoUtils.compressImage(model.get(uploadIndex).getImagePath());
				FileUtils.saveBitmap(mBitmap, filename);
				params.put("Filedata", new File(Constants.UPLOAD_CACHE_PATH
						+ filename), "image/jpeg");
			} catch (Exception e) {
				e.printStackTrace();
			}
			String url = "https://www.crowdshop.example/api/v3/attachments";
			// 发送服务器
			httpClient.setHeaderBasic(url).post(url, params,
					new DHHttpClient.DHResponseHandler() {
						@Override
						public void dhsuccess(int statusCode, String responseObj) {
							ImageModel imagemodel = ImageModel.getData(responseObj, ImageModel.class);
							if (imagemodel.isSuccess()) {
								// The id is stored on the adapter's item, not on model; they are
								// the same list when the caller passes adapter.getData(), as the
								// review screen does.
								adapter.getData().get(uploadIndex).setAttachment_id(imagemodel.getAttachment_id());
								uploadIndex++;
								LogUtils.d("已经上传第" + uploadIndex + "张图片---"
										+ "当前图片id" + imagemodel.getAttachment_id());
								// Example with two photos plus the add tile (size 3): after the
								// first upload uploadIndex is 1 and 2 <= 1 fails, so the method
								// calls itself for the second photo; after that upload uploadIndex
								// is 2, the listener runs and the index is reset to 0 for the next
								// send.
								if (model.size() - 1 <= uploadIndex) {
									listener.onCreateTicket();
									uploadIndex = 0;
								} else {
									uploadPicture(model, listener);
								}
							} else {
								// A failed upload ends the chain and leaves uploadIndex where it
								// is, so the next send starts again from that photo.
								dismissLoadingDialog();
								showToast(imagemodel.getErrorMsg());
							}
						}

						@Override
						public void dhfinish() {
							// The dialog is closed here only once the index has reached the last
							// photo; earlier requests leave it showing while the chain goes on.
							if (model.size() - 1 <= uploadIndex) {
								dismissLoadingDialog();
							}
						}
					});
		}

	}

	public void uploadPicture(final String imagePath,
			final OnSingleUploadListener listener) {
		showLoadingDialog();
		final String filename = System.currentTimeMillis() + ".jpeg";
		RequestParams params;
		if (imagePath == null) {// 没有图片
			// A null path skips the request and reports a null id.
			listener.onSendMessage(null);
		} else {// 有图片
			params = new RequestParams();
			//////// --- 设置图片类型----
			params.put("type", upload_type);
			//////// --- 设置用户id
			params.put("user_id", AccountManager.newInstance(this)
					.getUserId());
			try {
				Bitmap mBitmap = PhotoUtils.compressImage(imagePath);
				FileUtils.saveBitmap(mBitmap, filename);
				params.put("Filedata", new File(Constants.UPLOAD_CACHE_PATH
						+ filename), "image/jpeg");
			} catch (Exception e) {
				e.printStackTrace();
			}
			String url = "https://www.crowdshop.example/api/v3/attachments";
			// 发送服务器
			httpClient.setHeaderBasic(url).post(url, params,
					new DHHttpClient.DHResponseHandler() {
						@Override
						public void dhsuccess(int statusCode, String responseObj) {
							ImageModel imagemodel = ImageModel.getData(responseObj, ImageModel.class);
							if (imagemodel.isSuccess()) {
								// The numeric attachment id is passed on as a string.
								listener.onSendMessage(imagemodel.getAttachment_id()+"");
							} else {
								dismissLoadingDialog();
								showToast(imagemodel.getErrorMsg());
							}
						}

						@Override
						public void dhfinish() {
								dismissLoadingDialog();
						}
					});
		}

	}
	/**
	 * 获取图片ids
	 * @return 如果无图片，则返回null
	 */
	protected String getPictureIds() {
		List<ImageModel> list = adapter.getData();
		String ids = "";
		// Example: attachment ids 11 and 12 build "11,12,", which is trimmed to "11,12"; with only
		// the add tile the string stays empty.
		for (int i = 0; i < list.size() - 1; i++) {
			ids += list.get(i).getAttachment_id() + ",";
		}
		if (ids.length() > 1) {
			ids = ids.substring(0, ids.length() - 1);
		}else{
			ids = null;
		}
		return ids;
	}

	/**
	 * 准备转成BaseImageModel
	 * 
	 * @return
	 */
	protected List<BaseImageModel> toBase() {
		List<ImageModel> list = adapter.getData();
		List<BaseImageModel> newlist = new ArrayList<BaseImageModel>();
		// Skips the trailing add tile so each index matches a photo cell in the grid.
		for (int i = 0; i < list.size() - 1; i++) {
			BaseImageModel model = new BaseImageModel();
			model.setImage_path(list.get(i).getImage_path());
			model.setImage_url(list.get(i).getImage_url());
			newlist.add(model);
		}
		return newlist;
	}

	@Override
	public void camera() {
		// Kept in the field so onActivityResult can find the picture that the camera writes under
		// downLoadFilePath.
		filename = System.currentTimeMillis() + ".jpg";

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera app write the full image to this file instead of returning
		// it in the result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(Constants.downLoadFilePath, filename)));
		startActivityForResult(intent, TAKE_CAPTURE_FROM_CAMERA);
		dialog.dismiss();
	}

	@Override
	public void gallery() {
		// The pick returns a content URI, which onActivityResult turns into a file path.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, TAKE_CAPTURE_FROM_GALLERY);
		dialog.dismiss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, but super.onActivityResult runs in every case.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case TAKE_CAPTURE_FROM_CAMERA:
				// The photo path is used only when external storage reports MEDIA_MOUNTED;
				// otherwise a toast is shown and nothing is added.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// ------------- 相机图片返回 ---------
					if (selectionType == MULTI_SELECTION) {// 多选时
						ImageModel imageInfo = new ImageModel();
						imageInfo.setImagePath(Constants.downLoadFilePath
								+ filename);
						adapter.appendItem(imageInfo);
					} else {// 其他时候
						getImagePathCallback().onSetImagePath(
								Constants.downLoadFilePath + filename);
					}
				} else {
					showToast("SD卡不可用");
				}
				break;
			case TAKE_CAPTURE_FROM_GALLERY:// 相册
				Uri photoUri = data.getData();
				if (photoUri != null) {
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					try {
						// Resolves the content URI to a file path through the MediaStore DATA
						// column; any exception, including one from a null cursor, is printed and
						// the pick is dropped.
						Cursor cursor = getContentResolver().query(photoUri,
								filePathColumn, null, null, null);
						cursor.moveToFirst();

						int columnIndex = cursor
								.getColumnIndex(filePathColumn[0]);
						String imagePath = cursor.getString(columnIndex);
						cursor.close();

						// --------------- 图片处理 ------------
						if (selectionType == MULTI_SELECTION) {
							ImageModel model = new ImageModel();
							model.setImagePath(imagePath);
							adapter.appendItem(model);
						} else {
							getImagePathCallback().onSetImagePath(imagePath);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 选择图片后的回传在此接口
	 * 
	 * 
	 */
	public interface OnImagePathCallback {
		/**
		 * Receives the chosen path when the selection type is not MULTI_SELECTION.
		 */
		void onSetImagePath(String imagePath);
	}

	/**
	 * 发表评论时的回传在此接口
	 */
	public interface OnUploadListener {
		/**
		 * Called once every photo has an attachment id, or at once when the list holds only the
		 * add tile.
		 */
		void onCreateTicket();
	}

	/**
	 * 上传单张图片接口
	 * 
	 */
	public interface OnSingleUploadListener {
		/**
		 * Receives the uploaded image's attachment id, or null when no path was given.
		 */
		void onSendMessage(String img_id);
	}
}
