/*
 * Shows the header of a topic post. setData takes the post from the list model, stores its id and
 * its author id, reveals the header and fills in title, author, date, comment count, avatar and
 * VIP badge. The post body is a list of parts rendered in order into mLayoutContent: plain text,
 * full-width images sized by their declared aspect ratio, or underlined links. A link opens an
 * in-app screen or an external viewer. Tapping an image opens the image browser at that image's
 * index; tapping the top row opens the author's page; tapping the comment count posts an event on
 * the default EventBus.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.model.LikeResponseModel;
import com.ralvino.domain.model.TopicDetailsListModel;
import com.ralvino.domain.model.objectmodel.BaseImageModel;
import com.ralvino.domain.model.objectmodel.CommentsContentModel;
import com.ralvino.domain.model.objectmodel.CommentsModel;
import com.ralvino.domain.model.objectmodel.EventObjectModel;
import com.ralvino.domain.model.objectmodel.TopicHeaderModel;
import com.ralvino.ui.activity.BrowseImageActivity_;
import com.ralvino.ui.activity.ProductDetailsActivity_;
import com.ralvino.ui.activity.ReviewsDetailListActivity_;
import com.ralvino.ui.activity.TopicDetailsActivity_;
import com.ralvino.ui.activity.UserHomePageActivity_;
import com.ralvino.utils.DeviceUtils;
import com.ralvino.utils.ImageOptionsUtils;
import com.ralvino.utils.ImageUtils;
import com.ralvino.utils.LogUtils;
import com.ralvino.utils.PicassoTransfUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import info.hoang8f.widget.FButton;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.res.DimensionRes;

@EViewGroup(R.layout.header_topic_details)
public class HeaderTopicDetaisl extends LinearLayout implements BaseLogic.DHLogicHandle {

    @ViewById(R.id.layout_heade_topic_detail)
    LinearLayout mLyoutHeaderMain;

    @ViewById(R.id.post_avatar)
    ImageView mImageViewPostAvatar;

    @ViewById(R.id.vip)
    ImageView mImageViewVip;

    @ViewById(R.id.post_title)
    TextView mTextViewPosTtitle;

    @ViewById(R.id.layout_content)
    LinearLayout mLayoutContent;

    @ViewById(R.id.post_user)
    TextView mTextViewPostUser;

    @ViewById(R.id.created_at)
    TextView mTextViewCreatedAt;

    @ViewById(R.id.comments_count)
    FButton mButtonCommentsCount;

    /**
     * These resource values are filled in during construction, before inflation, so they are ready
     * by the time setData runs.
     */
    @ColorRes
    int color_text4;

    @DimensionRes
    float topic_image_max_height, space1;

    private int currentLikeCount;


    /**
     * Set by setData from the model values with "" appended; toUserInfo passes post_user_id on
     * when the top row is clicked.
     */
    private String post_id, product_id, post_user_id;
    private int screenWidth;


    public HeaderTopicDetaisl(Context context) {
        super(context);
    }

    public void setData(TopicDetailsListModel bean) {
        // Read again on every call; addPostContentView needs it set before it sizes images.
        screenWidth = DeviceUtils.getScreenWidth(getContext());

        TopicHeaderModel data = bean.getPost();
        post_id = data.getId() + "";
        post_user_id = data.getPost_user_id() + "";
        mLyoutHeaderMain.setVisibility(View.VISIBLE);
        setPost(data);
    }

    private void setPost(TopicHeaderModel data) {
        mTextViewPosTtitle.setText(data.getTitle());
        mTextViewPostUser.setText(data.getPost_user());
        mTextViewCreatedAt.setText(data.getCreated_at());
        currentLikeCount = data.getLikes_count();

        mButtonCommentsCount.setText(data.getComments_count() + "");

        // Picasso loads the avatar thumbnail URL, fits it to the view and shows ic_user both while
        // loading and on failure.
        Picasso.with(getContext())
                .load(ImageUtils.getThumbImgUrl(ImageUtils.getThumbImgUrl(data.getPost_avatar())))
                .fit()
                .placeholder(R.drawable.ic_user)
                .transform(PicassoTransfUtils.getImageTransf(100.0F))
                .error(R.drawable.ic_user)
                .into(mImageViewPostAvatar);

        mImageViewVip.setImageResource(data.getVipResId());

        addPostContentView(mLayoutContent, data.getContent());
    }


    @SuppressWarnings("deprecation")
    private void addPostContentView(LinearLayout layout, final List<CommentsContentModel> list) {
        // Existing children are removed first, so calling setData again replaces the body instead
        // of appending to it.
        layout.removeAllViews();
        // Counts only image parts, so a tag is the image's position in the list toBase builds; for
        // parts txt, img, txt, img the images get tags 0 and 1.
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            final CommentsContentModel model = list.get(i);

            // A part whose type is none of "txt", "img" or "link" adds nothing; a null type throws
            // a NullPointerException.
            if (model.getType().equals("txt")) {
                TextView mTextView = new TextView(getContext());
                mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                mTextView.setText(model.getBody());
                mTextView.setTextColor(getResources().getColor(R.color.color_text1));
                layout.addView(mTextView);
            } else if (model.getType().equals("img")) {
                // Images span the screen width minus space1 on each side, and the height defaults
                // to the width, which gives a square.
                float mWidth = screenWidth - space1 * 2;
                int mHeight = (int) mWidth;
                // image_size is read as width x height: "800x600" with mWidth 1000 gives a scale
                // of 0.75 and mHeight 750. Non-numeric parts make parseDouble throw
                // NumberFormatException. A zero or negative value keeps the square default.
                if (!TextUtils.isEmpty(model.getImage_size()) && model.getImage_size().contains("x")) {
                    String[] hw = model.getImage_size().split("x");
                    if (hw.length >= 2) {
                        double w = Double.parseDouble(hw[0]);
                        double h = Double.parseDouble(hw[1]);
                        LogUtils.d("w:" + w + "--h:" + h);
                        if (w > 0 && h > 0) {
                            double scale = h / w;
                            LogUtils.d("scale:" + scale);
                            LogUtils.d("mWidth:" + mWidth);
                            mHeight = (int) (mWidth * scale);
                            LogUtils.d("mHeight:" + mHeight);
                        }
                    }
                }


                final ImageView mImageView = new ImageView(getContext());
                LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams((int) mWidth, mHeight);

                // The cast applies to space1 before the division, so a space1 of 15.6 gives
                // margins of 7.
                imageParams.topMargin = (int) space1 / 2;
                imageParams.bottomMargin = (int) space1 / 2;

                mImageView.setBackgroundColor(color_text4);
                // FIT_XY stretches the picture to the box computed above, so the declared size
                // sets the shape that is shown.
                mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                mImageView.setLayoutParams(imageParams);

                // The tag carries the image index into the click listener, which parses it back
                // and uses it as the position in the image browser.
                mImageView.setTag(index);

                mImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // toBase rebuilds the image list from the same content list on each tap,
                        // so positions line up with the tags.
                        BrowseImageActivity_.intent(view.getContext())
                                .position(Integer.parseInt(mImageView.getTag().toString()))
                                .imageList(toBase(list))
                                .start();
                    }
                });

                ++index;

                // The URL is trimmed before getLargeImgUrl, so a null URL throws here.
                ImageLoader.getInstance()
                        .displayImage(ImageUtils.getLargeImgUrl(model.getUrl().trim()),
                                mImageView,
                                ImageOptionsUtils.getBrowseImageOption());


                layout.addView(mImageView);

            } else if (model.getType().equals("link")) {
                final String url = model.getUrl();

                TextView mTextView = new TextView(getContext());
                mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                mTextView.setText(model.getBody());
                // Paint.setFlags replaces all paint flags with the underline flag alone.
                mTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                mTextView.setTextColor(getResources().getColor(R.color.color_text2));

                layout.addView(mTextView);
                mTextView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // A reviews url keeps only what follows "projects/", and a projects url
                        // keeps what follows "com/"; without that marker it opens with
                        // ACTION_VIEW, as any other url does, where exceptions are only printed.
                        if (!TextUtils.isEmpty(url) && url.contains("reviews") && url.split("projects/").length > 1) {
                            linkTo(url.split("projects/")[1]);
                        } else if (!TextUtils.isEmpty(url) && url.contains("projects") && url.split("com/").length > 1) {
                            linkTo(url.split("com/")[1]);
                        } else {

                            try {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                Uri content_url = Uri.parse(url);
                                intent.setData(content_url);
                                getContext().startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
    }


    /**
     * Receives the path left after the host. A path starting with "projects" has the product id in
     * segment 1. With more than three segments, segment 3 is a post id: "projects/12/posts/34"
     * opens post 34 of product 12, while "projects/12" opens product 12. Otherwise, a path
     * containing "reviews" opens the review list with its first segment as the project id, so
     * "12/reviews" opens reviews of 12. Any other path does nothing.
     */
    private void linkTo(String url) {

        if (url.startsWith("projects")) {
            String s[] = url.split("/");
            if (s.length > 3) {
                TopicDetailsActivity_.intent(getContext())
                        .postId(s[3])
                        .productId(s[1])
                        .start();
            } else {
                ProductDetailsActivity_
                        .intent(getContext())
                        .projectId(s[1]).start();
            }
        } else if (url.contains("reviews")) {
            ReviewsDetailListActivity_.intent(getContext())
                    .projectId(url.split("/")[0])
                    .start();
        }
    }

    /**
     * Copies the URLs of only the "img" parts, in order, so list positions match the tags set in
     * addPostContentView.
     */
    private List<BaseImageModel> toBase(List<CommentsContentModel> list) {
        List<BaseImageModel> newlist = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getType().equals("img")) {
                BaseImageModel model = new BaseImageModel();
                model.setImage_url(list.get(i).getUrl());
                newlist.add(model);
            }
        }
        return newlist;
    }


    /**
     * Uses the author id from the last setData; before setData runs it is null.
     */
    @Click(R.id.layout_top)
    void toUserInfo() {
        UserHomePageActivity_.intent(getContext()).uid(post_user_id).start();
    }

    @Click(R.id.comments_count)
    void reply() {
        EventObjectModel eventModel = new EventObjectModel();
        // Posts an event of type 51 carrying an empty CommentsModel on the default EventBus, for
        // its EventObjectModel subscribers to handle.
        eventModel.setType(51);
        eventModel.setObject(new CommentsModel());
        EventBus.getDefault().post(eventModel);
    }

    @Override
    public void success(int statusCode, Object responseObj) {
        if (responseObj instanceof LikeResponseModel) {
            LikeResponseModel bean = (LikeResponseModel) responseObj;
        }
    }

    @Override
    public void loadFinish() {

    }
}
