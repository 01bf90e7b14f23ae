/*
 * Displays the signed-in user's profile (avatar, name, gender, area, signature) and lets each
 * field be edited. Data comes from a user-info request made on start, on pull-to-refresh and when
 * an edit event arrives. success() either redraws the fields or, for a non-user result, broadcasts
 * a home-page refresh and starts a pull refresh. Field taps open the edit screen with a type code
 * and the current value. The avatar goes through its own chain: pick one image, crop it square
 * through the system crop activity, write the crop to a PNG file and upload that file.
 */
package com.ralvino.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.config.Constants;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.MyLogic;
import com.ralvino.domain.model.ImageModel;
import com.ralvino.domain.model.MyUserModel;
import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.domain.model.objectmodel.UserModel;
import com.ralvino.ui.StringChangedEvent;
import com.ralvino.ui.activity.base.BaseActivity;
import com.ralvino.utils.ImageUtils;
import com.ralvino.utils.PicassoTransfUtils;
import com.ralvino.widget.multiselector.MultiImageSelectorActivity;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;

/**
 * 个人信息页<br>
 * 显示用户的基本信息
 * 
 */
@EActivity(R.layout.activity_user_info)
public class UserInfoActivity extends BaseActivity implements
        BaseLogic.DHLogicHandle, PtrHandler {

    @ViewById(R.id.mid_title)
    TextView mTextViewTitle;

    /**
     * Always the current user's id, read in initView, so this screen shows only the signed-in
     * user.
     */
    private String uid;

    @ViewById(R.id.rotate_header_grid_view_frame)
    PtrClassicFrameLayout mPtrFrameLayout;

    @ViewById(R.id.scroll_view)
    ScrollView mScrollView;

    private UserModel model;

    @ViewById(R.id.user_photo)
    ImageView mImageViewAvatar;

    @ViewById(R.id.user_name)
    TextView mTextViewName;

    @ViewById(R.id.user_gender)
    TextView mTextViewGender;

    @ViewById(R.id.user_area)
    TextView mTextViewArea;

    @ViewById(R.id.user_signature)
    TextView mTextViewSignature;

    @ColorRes
    int background_color;
    /**
     * Upload category sent with the avatar file in uploadAvatar.
     */
    public static final String UPLOAD_IMG_TYPE = "user_avatar";

    /**
     * REQUEST_IMAGE and SET_CATPTURE are the request codes that tell the picker result apart from
     * the crop result.
     */
    private static final int REQUEST_IMAGE = 22;
    private final boolean SHOW_CAMERA = true;
    /**
     * Only one image may be picked, so the first entry of the picker's result is the chosen image.
     */
    private final int MAX_NUM = 1;
    private final int SELECTED_MODE = 0;

    private static final String DIRECTORY = Constants.downLoadFilePath;
    /**
     * Path of the file to upload: first the picked image, then the written crop file.
     */
    private String imagePath;

    private static final int SET_CATPTURE = 3;

    private ArrayList<String> mSelectPath;

    @AfterViews
    void init() {
        // Registered before the first request, so edit events posted while this screen is open are
        // received.
        EventBus.getDefault().register(this);
        initTitle();
        initView();
        // The dialog is dismissed in loadFinish.
        showLoadingDialog();
        refresh();
    }

    private void initTitle() {
        mTextViewTitle.setText("个人信息");
    }

    private void initView() {
        uid = getCurrentUserId();
        httpClient = getHttpClient();
        mPtrFrameLayout.setPtrHandler(this);
    }

    private void refresh() {
        MyLogic.Instance().getUserInfo(this, httpClient, this, uid);
    }

    /**
     * Keeps the model for the edit handlers, which do nothing until it is set, and fills each row.
     * The avatar loads as a thumbnail URL fitted to the view, with the default user icon while
     * loading and on error.
     */
    private void refreshView(UserModel model) {
        this.model = model;
        Picasso.with(this).load(ImageUtils.getThumbImgUrl(model.getAvatar()))
                .fit().placeholder(R.drawable.ic_user)
                .transform(PicassoTransfUtils.getImageTransf(100.0f))
                .error(R.drawable.ic_user).into(mImageViewAvatar);
        mTextViewName.setText(model.getName());
        mTextViewGender.setText(model.getGenderString());
        mTextViewArea.setText(model.getLocation());
        mTextViewSignature.setText(model.getIntro());
    }

    /**
     * Events with a type below 10 reload the whole user model rather than patching single rows.
     */
    public void onEventMainThread(StringChangedEvent event) {
        if (event.type < 10) {
            refresh();
        }
    }

    @Override
    public void onDestroy() {
        // Registered from init until destroy, so a change made on the edit screen over this one
        // still arrives.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void uploadAvatar(Bitmap bitmap) {
        // The upload reads the file at imagePath, which onCatptureResult has just pointed at the
        // crop file.
        MyLogic.Instance().editUserAvatar(this, httpClient, this,
                UPLOAD_IMG_TYPE, imagePath);
    }

    public void selectImage() {

        // Opens the picker with the camera option, a one-image limit and selection mode 0; its
        // result comes back under REQUEST_IMAGE.
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);

        // 是否显示拍照
        intent.putExtra("show_camera",
                SHOW_CAMERA);
        // 最大可选择图片数量
        intent.putExtra("max_select_count", MAX_NUM);
        // 选择模式
        intent.putExtra("select_count_mode",
                SELECTED_MODE);

        startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Click(R.id.user_photo_layout)
    void editUserAvatar() {
        selectImage();
    }

    /**
     * Each edit handler ignores taps until the first load has stored the model. It then starts the
     * edit screen with a type code: 1 name, 2 gender value, 3 province and city, 4 signature.
     */
    @Click(R.id.user_name_layout)
    void editUserName() {
        if (model == null) {
            return;
        }
        UserEditInfoActivity_.intent(this).name(model.getName()).type(1)
                .start();
    }

    @Click(R.id.user_gender_layout)
    void editUserGender() {
        if (model == null) {
            return;
        }
        UserEditInfoActivity_.intent(this).genderValue(model.getGender_value())
                .type(2).start();
    }

    @Click(R.id.user_area_layout)
    void editUserAddress() {
        if (model == null) {
            return;
        }
        UserEditInfoActivity_.intent(this).province(model.getProvince())
                .city(model.getCity()).type(3).start();
    }

    @Click(R.id.user_signature_layout)
    void editUserSignature() {
        if (model == null) {
            return;
        }
        UserEditInfoActivity_.intent(this).signatur(model.getIntro()).type(4)
                .start();
    }

    @Override
    public void success(int taskId, Object obj) {
        // MyUserModel is tested first, so a user-info result always redraws the rows and only
        // other BaseModel results take the second branch.
        if (obj instanceof MyUserModel) {
            MyUserModel mineModel = (MyUserModel) obj;
            refreshView(mineModel.getUser());
        } else if (obj instanceof BaseModel) {
            // The string event reloads UserHomePageActivity's header, and autoRefresh starts a
            // pull refresh whose onRefreshBegin fetches the updated user here.
            EventBus.getDefault().post("refresh_user_home_page");
            mPtrFrameLayout.autoRefresh();
        }
    }

    @Override
    public void loadFinish() {
        // Ends both the pull-refresh animation and the first-load dialog, whichever started the
        // request.
        mPtrFrameLayout.refreshComplete();
        dismissLoadingDialog();

    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
            View header) {
        // Tests the scroll view itself rather than the passed content view, so a pull starts only
        // when the scroll view is at its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView,
                header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        refresh();
    }

    public void startPhotoZoom(Uri uri) {

        // Asks the system crop activity for a 1:1 crop scaled to 150 by 150 pixels, returned as a
        // bitmap in the result extras under "data", which onCatptureResult reads.
        Intent intent = new Intent("com.android.camera.action.CROP");

        intent.setDataAndType(uri, "image/*");

        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例

        intent.putExtra("aspectX", 1);

        intent.putExtra("aspectY", 1);

        // outputX,outputY 是剪裁图片的宽高

        intent.putExtra("outputX", 150);

        intent.putExtra("outputY", 150);

        intent.putExtra("return-data", true);

        startActivityForResult(intent, SET_CATPTURE);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick is handled here: each path becomes an ImageModel and the first
        // one starts the crop. super is called for every result.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {

            mSelectPath = data.getStringArrayListExtra("select_result");

            List<ImageModel> images = new ArrayList<ImageModel>();
            for (String path : mSelectPath) {
                ImageModel imageinfo = new ImageModel();
                imageinfo.setImagePath(path);
                images.add(imageinfo);
            }

            onSetImagePath(images.get(0).getImagePath());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnActivityResult(SET_CATPTURE)
    void onCatptureResult(int resultCode, Intent data) {
        // The cropped bitmap is written to a separate file in DIRECTORY as a lossless PNG,
        // imagePath is pointed at it, and that file is then uploaded.
        if (resultCode == RESULT_OK) {
            // Get the image that capture
            Bitmap phtoto = (Bitmap) data.getExtras().get("data");
            FileOutputStream outStream = null;
            try {
                // DIRECTORY is created here and the output goes to a file inside it, so the
                // picked image is left untouched.
                File filePath = new File(DIRECTORY);
                if (!filePath.exists()) {
                    filePath.mkdirs();
                }
                // The fixed name means each new crop overwrites the previous crop file.
                imagePath = new File(filePath, "avatar_crop.png").getPath();
                outStream = new FileOutputStream(imagePath);
                if (phtoto != null) {
                    phtoto.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (outStream != null) {
                    try {
                        outStream.flush();
                        outStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Runs after the stream is closed in finally, so the upload reads the fully written
            // file.
            uploadAvatar(phtoto);
        }
    }

    @Override
    protected View getEmptyView() {
        return null;
    }

    public void onSetImagePath(String path) {
        // imagePath is set to the picked image before cropping; the crop result is then written
        // to a separate file and imagePath is pointed at it for the upload.
        imagePath = path;
        File temp = new File(path);
        startPhotoZoom(Uri.fromFile(temp));
    }

}
