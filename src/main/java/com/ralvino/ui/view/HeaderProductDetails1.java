/*
 * Renders the header of a product detail screen: the owner row with its follow button, an optional
 * announcement row, title, tags, funding figures, a status label with a live countdown, review
 * scores and the poster. setData is the entry point. It stores the project model in projectDetail
 * and fills every part of the header from it, and the click handlers later read projectDetail and
 * currentUid from that call. The follow button sends a request through MyLogic with this view as
 * the callback, and success then updates both NotifyCacheManager's cached id lists and the button.
 * A CountDownTimer refreshes the start countdown for status 1, is cancelled on detach and is
 * rebuilt on attach.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvino.NotifyCacheManager;
import com.ralvino.R;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.MyLogic;
import com.ralvino.domain.model.FollowResponseModel;
import com.ralvino.domain.model.MainProductDetailsModel;
import com.ralvino.domain.model.objectmodel.ProductDetailsModel;
import com.ralvino.domain.model.objectmodel.TopicHeaderModel;
import com.ralvino.ui.activity.ProductWebDetailsActivity_;
import com.ralvino.ui.activity.ReviewsDetailListActivity_;
import com.ralvino.ui.activity.SearchDetailsProductActivity_;
import com.ralvino.ui.activity.TopicDetailsActivity_;
import com.ralvino.ui.activity.UserHomePageActivity_;
import com.ralvino.ui.activity.base.BaseActivity;
import com.ralvino.utils.ImageUtils;
import com.ralvino.utils.PicassoTransfUtils;
import com.ralvino.utils.TimeUtils;
import com.ralvino.widget.CheckableTextView;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.res.DimensionRes;
import org.androidannotations.annotations.res.StringRes;

/**
 * Views and resources are bound by the HeaderProductDetails1_ subclass, so instances must come
 * from HeaderProductDetails1_.build or from inflating that subclass. Every annotated field below
 * stays null until that inflation has finished.
 */
@EViewGroup(R.layout.header_product_details_1)
public class HeaderProductDetails1 extends LinearLayout implements
        BaseLogic.DHLogicHandle {

    @ViewById(R.id.layout_header)
    LinearLayout mLayoutHeader;
    @ViewById(R.id.layout_topic)
    LinearLayout mLayoutTopic;

    @ViewById(R.id.all_topic)
    TextView mTextViewTopic;
    @ViewById(R.id.topic_time)
    TextView mTextViewTopicTime;

    @ViewById(R.id.topic_count)
    TextView mFbuttonTopicCount;
    @ViewById(R.id.layout_img)
    RelativeLayout mLayoutImg;
    @ViewById(R.id.product_img)
    ImageView mImageViewProduct;
    @ViewById(R.id.reviews_count)
    TextView mFbuttonReviewsCount;
    @ViewById(R.id.layout_tag)
    LinearLayout mLayoutTags;
    @ViewById(R.id.summary)
    TextView mTextViewSummary;
    @ViewById(R.id.product_progress)
    ProgressBar mProgressBar;
    @ViewById(R.id.days_to_go)
    TextView mTextViewDaysToGo;
    @ViewById(R.id.label_right)
    TextView mTextViewTime;
    @ViewById(R.id.label_left)
    TextView mTextViewLeft;

    @ViewById(R.id.product_title)
    TextView mTextViewTitle;
    @ViewById(R.id.backers)
    TextView mTextViewBackers;
    @ViewById(R.id.product_pledged)
    TextView mTextViewPledged;
    @ViewById(R.id.funded)
    TextView mTextViewFunded;
    @ViewById(R.id.target_txt)
    TextView mTextViewTargetTxt;
    @ViewById(R.id.layout_op)
    LinearLayout mLayoutOp;

    @ViewById(R.id.follower_button)
    CheckableTextView mImageButtonFollower;// 关注
    @ViewById(R.id.user_avatar)
    ImageView mImageViewAvatar;
    @ViewById(R.id.user_name)
    TextView mTextViewName;// 名字
    @ViewById(R.id.layout_operated)
    LinearLayout mLayoutOperated;

    @ViewById(R.id.layout_lable)
    LinearLayout mLayoutLable;

    @ViewById(R.id.layout_total_score)
    View mLayoutTotalScore;

    @ViewById(R.id.comments_rating_bar)
    RatingBar mRatingBar;
    @ViewById(R.id.rating_bar_txt)
    TextView mTextView;// 评分
    @ViewById(R.id.score1_txt)
    TextView mTextViewScore1;
    @ViewById(R.id.score2_txt)
    TextView mTextViewScore2;
    @ViewById(R.id.score3_txt)
    TextView mTextViewScore3;
    @ViewById(R.id.progressBar1)
    ProgressBar mProgressBar1;
    @ViewById(R.id.progressBar2)
    ProgressBar mProgressBar2;
    @ViewById(R.id.progressBar3)
    ProgressBar mProgressBar3;

    @ViewById(R.id.vip)
    ImageView mImageViewVip;
    /**
     * Set by setFollowButton and dereferenced in success, so a follow response can only be applied
     * after setData has run.
     */
    private NotifyCacheManager manager;
    /**
     * Owner id of the shown project, used as the follow target and as the uid for the owner's home
     * page.
     */
    private String currentUid;
    /**
     * Filled from string resources in the constructor of HeaderProductDetails1_, before any data
     * is bound.
     */
    @StringRes
    String op_followed, evaluate, op_each_follow, op_following;
    @DimensionRes
    float space7;
    @ColorRes
    int color_labe1_bg, color_labe4_bg;

    public HeaderProductDetails1(Context context) {
        super(context);
    }

    /**
     * Model kept from the last setData; refreshView and the click handlers read it, and
     * browseAllClick skips navigation while it is still null.
     */
    ProductDetailsModel projectDetail;

    /**
     * Order matters here: initData must store projectDetail before refreshView, because
     * refreshView reads that field and does nothing while it is null. A null project from
     * getProject throws here, before anything is shown.
     */
    public void setData(MainProductDetailsModel projectDetail) {
        ProductDetailsModel mData = projectDetail.getProject();
        type = mData.getStatusInt();
        initData(mData);
        setOperatedUser(mData);
        refreshView(mData);
    }

    private void setOperatedUser(ProductDetailsModel mData) {
        // Any exception in the owner row is printed and swallowed. The remaining steps of this
        // block (name, follow state, VIP badge) are then skipped, but setData still goes on to
        // refreshView.
        try {
            mLayoutOperated.setVisibility(View.VISIBLE);
            // The avatar is fitted to its view and shows the default user icon both while loading
            // and on error.
            Picasso.with(getContext())
                    .load(ImageUtils.getThumbImgUrl(mData.getProject_owner_avatar()))
                    .fit().placeholder(R.drawable.ic_user)
                    .transform(PicassoTransfUtils.getImageTransf(100))
                    .error(R.drawable.ic_user).into(mImageViewAvatar);
            mTextViewName.setText(mData.getProject_owner());
            setFollowButton(mData.getProject_owner_id());
            mImageViewVip.setImageResource(mData.getVipResId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Click({R.id.layout_topic, R.id.topic_count})
    void toTopic() {
        // Uses the announcement id saved by setTopic; post_id stays null if setTopic never showed
        // an announcement.
        TopicDetailsActivity_.intent(getContext()).productId("" + projectDetail.getId()).postId(post_id).start();
    }

    private String post_id;

    /**
     * When isShow is true, shows the announcement row with its title, creation time and comment
     * count, and remembers its id for toTopic. When false, the row is hidden and model is never
     * read, so it may be null.
     */
    public void setTopic(boolean isShow, TopicHeaderModel model) {
        if (isShow) {
            mLayoutTopic.setVisibility(View.VISIBLE);
            post_id = model.getId() + "";
            mTextViewTopic.setText("最新公告： " + model.getTitle());
            mTextViewTopicTime.setText(TimeUtils.getTime(model
                    .getCreated_at_timestamp()));
            mFbuttonTopicCount.setText(model.getComments_count()+"评论");
        } else {
            mLayoutTopic.setVisibility(View.GONE);
        }
    }

    private void initData(ProductDetailsModel mData) {
        this.projectDetail = mData;
    }

    private static final String SERVICE_TYPE = "answer";

    /**
     * Chooses one of three button states from the cached id lists. The mutual-follow list is
     * checked first, so an id present in both lists shows the mutual label, and an id in neither
     * list shows the unfollowed label. Also stores operateId as currentUid for the follow request
     * and the home-page link.
     */
    public void setFollowButton(String operateId) {
        manager = NotifyCacheManager
                .newInstance(getContext());
        currentUid = operateId;
        if (manager.hasIds(manager.getFollowEach(), operateId)) {
            eachFollow2view();
        } else {
            if (manager.hasIds(manager.getFollowing(), operateId)) {
                follow2view();
            } else {
                unfollow2view();
            }
        }
    }

    /**
     * Both followed variants leave the button checked and differ only in label; only the
     * unfollowed state is unchecked.
     */
    private void follow2view() {
        mImageButtonFollower.setText(op_followed);
        mImageButtonFollower.setChecked(true);
    }

    private void unfollow2view() {
        mImageButtonFollower.setText(op_following);
        mImageButtonFollower.setChecked(false);
    }

    private void eachFollow2view() {
        mImageButtonFollower.setText(op_each_follow);
        mImageButtonFollower.setChecked(true);
    }

    /**
     * Fills the rest of the header; when called from setData, mData and projectDetail are the same
     * object. It records the start timestamp in time and the seconds from now until it in
     * time_secone_diff, which initTimer uses as the countdown length.
     */
    private void refreshView(ProductDetailsModel mData) {
        if (projectDetail != null) {
            mTextViewTitle.setText(projectDetail.getName());
            time = projectDetail.getStart_time_timestamp();
            time_secone_diff = TimeUtils.getSeconeDiff(projectDetail
                    .getStart_time_timestamp());
            addTags(projectDetail);
            mFbuttonReviewsCount.setText(projectDetail.getReviews_count()
                    + evaluate);
            setLable(projectDetail);
            setScore(projectDetail);
            mTextViewPledged.setText(mData.getProject_amount());
            mTextViewFunded.setText("已达" + mData.getProject_progress() + "%");
            mProgressBar.setProgress(mData.getProject_progress_value());
            mTextViewDaysToGo.setText(mData.getTarget_time_day());
            mTextViewBackers.setText(mData.getProject_backers_count());
            mTextViewTargetTxt.setText(mData.getProject_target_amount());
            // Only status 1 gets a live countdown, and initTimer does nothing if a timer is
            // already running.
            if (mData.getStatusInt() ==1) {
                initTimer();
            }
            mTextViewSummary.setText(projectDetail.getSummary());
            // The single poster image is shown only when the posters collection is null or empty;
            // otherwise the image block is hidden.
            if (mData.getPosters_collection() != null && !mData.getPosters_collection().isEmpty()) {
                mLayoutImg.setVisibility(View.GONE);
            } else {
                mLayoutImg.setVisibility(View.VISIBLE);
                Picasso.with(getContext())
                        .load(ImageUtils.getLargeImgUrl(projectDetail
                                .getPoster())).fit().centerInside()
                        .placeholder(R.drawable.loading).into(mImageViewProduct);
            }
        }
    }

    /**
     * A total score of 0 hides the whole score block. Each sub-score is multiplied by 10 and
     * truncated for its progress bar: 4.5 gives progress 45 and the text 4.5. A sub-score below
     * 0.1, such as 0.05, truncates to 0, so its bar shows 0 and its text is blank.
     */
    private void setScore(ProductDetailsModel mData) {
        if (mData.getScore() == 0) {
            mLayoutTotalScore.setVisibility(View.GONE);
        } else {
            mLayoutTotalScore.setVisibility(View.VISIBLE);
            mRatingBar.setRating(mData.getScore());
            mTextView.setText(mData.getScore() + "");
            float s1 = mData.getScore_1();
            float s2 = mData.getScore_2();
            float s3 = mData.getScore_3();
            int ss1 = (int) (s1 * 10);
            int ss2 = (int) (s2 * 10);
            int ss3 = (int) (s3 * 10);
            String text1 = ss1 == 0 ? "" : s1 + "";
            String text2 = ss2 == 0 ? "" : s2 + "";
            String text3 = ss3 == 0 ? "" : s3 + "";
            mProgressBar1.setProgress(ss1);
            mProgressBar2.setProgress(ss2);
            mProgressBar3.setProgress(ss3);

            mTextViewScore1.setText(text1);
            mTextViewScore2.setText(text2);
            mTextViewScore3.setText(text3);
        }
    }

    /**
     * Old tag views are removed first so that repeated setData calls don't stack tags. Every tag
     * opens the search screen for the product's category id, not for the tag's text. Because the
     * int cast binds before the division, a space7 of 30 px gives 30 px of right margin and 7 px
     * of horizontal padding.
     */
    private void addTags(final ProductDetailsModel model) {
        mLayoutTags.removeAllViews();
        List<String> tags = model.getTags();
        for (int i = 0; i < tags.size(); i++) {
            TextView mTextView = new TextView(getContext());
            mTextView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    SearchDetailsProductActivity_.intent(v.getContext())
                            .category_id(model.getCategory_id()).start();
                }
            });
            LinearLayout.LayoutParams params = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, (int) space7, 0);
            mTextView.setBackgroundResource(R.drawable.shape_tag_bg);
            mTextView.setTextColor(getResources().getColor(R.color.color_text2));
            mTextView.setPadding((int) space7 / 4, 0, (int) space7 / 4, 0);
            mTextView.setText(tags.get(i));
            mTextView.setLayoutParams(params);
            mLayoutTags.addView(mTextView);
        }
    }

    int type;

    /**
     * A project counts as finished when its progress is 100 or more. Status 1 passes the start
     * timestamp; every other status passes the target timestamp.
     */
    private void setLable(ProductDetailsModel mData) {
        if (mData.getStatusInt() == 1) {
            setLabel(mData.getStatusInt(), mData.getProject_progress() < 100 ? false
                    : true, mData.getStart_time_timestamp());
        } else if (mData.getStatusInt() == 3) {
            setLabel(mData.getStatusInt(), mData.getProject_progress() < 100 ? false
                    : true, mData.getTarget_time_timestampe());
        } else {
            setLabel(mData.getStatusInt(), mData.getProject_progress() < 100 ? false
                    : true, mData.getTarget_time_timestampe());
        }
    }

    /**
     * Status 1 shows the label in the first colour, with a fixed prefix and the time left until
     * time. Status 3 uses the second colour and a success or failure text chosen by isfinish, with
     * time shown as a date, or blank when time is 0. Status 2 and any other value hide the label.
     */
    private void setLabel(int type, boolean isfinish, long time) {
        switch (type) {
            case 1:
                mTextViewLeft.setBackgroundColor(color_labe1_bg);
                mLayoutLable.setVisibility(View.VISIBLE);
                mTextViewLeft.setText("距开始");
                mTextViewTime.setText(TimeUtils.getTimeDiff(time));
                break;
            case 2:
                mLayoutLable.setVisibility(View.GONE);
                break;
            case 3:
                mTextViewLeft.setBackgroundColor(color_labe4_bg);
                mLayoutLable.setVisibility(View.VISIBLE);
                if (isfinish) {
                    mTextViewLeft.setText("筹资成功");
                } else {
                    mTextViewLeft.setText("筹资失败");
                }
                mTextViewTime.setText(
                        time == 0 ? "" : TimeUtils.getTimeYMD(time));
                break;
            default:
                mLayoutLable.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * time holds the start timestamp and time_secone_diff holds the seconds from now until it.
     * Both are set in refreshView, and time_secone_diff is recomputed on reattach.
     */
    long time_secone_diff, time;
    private CountDownTimer timer;

    /**
     * Creates at most one timer. It runs for time_secone_diff seconds, rewrites the label from
     * time on each one-second tick, and hides the label when it ends. The timer field is the
     * guard, so it must be nulled (as onDetachedFromWindow does) before a new timer can start.
     */
    private void initTimer() {
        if (timer == null) {
            timer = new CountDownTimer(time_secone_diff * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mTextViewTime.setText(TimeUtils.getTimeDiff(time));
                }

                @Override
                public void onFinish() {
                    mLayoutLable.setVisibility(View.GONE);
                }
            };
            timer.start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (timer == null && projectDetail != null && projectDetail.getStatusInt() == 1) {
            time_secone_diff = TimeUtils.getSeconeDiff(time);
            initTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling and dropping the timer stops it from writing to views while detached and lets
        // onAttachedToWindow build a fresh one.
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Click(R.id.follower_button)
    void followBtnClick() {
        // The context is cast, so this view must live in a BaseActivity or a ClassCastException
        // follows. The loading dialog shown here is dismissed in loadFinish.
        BaseActivity activity = (BaseActivity) getContext();
        activity.showLoadingDialog();
        MyLogic.Instance().follow(getContext(), activity.getHttpClient(), this,
                currentUid);
    }

    @Override
    public void success(int type, Object obj) {
        FollowResponseModel model = (FollowResponseModel) obj;
        switch (model.getFollow_status()) {
            case "0":
                manager.removeFollwingId(currentUid);
                manager.removeFollwEachId(currentUid);
                unfollow2view();
                break;
            case "1":
                manager.addFollwingId(currentUid);
                follow2view();
                break;
            case "2":
                manager.addFollwingId(currentUid);
                manager.addFollwEachId(currentUid);
                eachFollow2view();
                break;

            default:
                break;
        }
    }

    @Override
    public void loadFinish() {
        BaseActivity activity = (BaseActivity) getContext();
        activity.dismissLoadingDialog();
    }

    @Click(R.id.layout_operated)
    void operatedClick() {
        // Logged-in users open the owner's home page for currentUid; everyone else is sent through
        // toHome instead.
        if (((BaseActivity) getContext()).isIslogin()) {
            UserHomePageActivity_.intent(getContext()).uid(currentUid).start();
        } else {

            ((BaseActivity) getContext()).toHome(256);
        }
    }

    @Click({R.id.reviews_count, R.id.layout_total_score})
    void browseAllClick() {
        if (projectDetail!=null)
        ReviewsDetailListActivity_.intent(getContext()).projectId(""+projectDetail.getId()).start();
    }

    @Click(R.id.summary)
    void toDetails() {
        // Opens the web details screen with the product id and its info URL. Any exception,
        // including a null projectDetail before setData, is printed and ignored.
        try {
            ProductWebDetailsActivity_.intent(getContext()).product_id(""+projectDetail.getId()).info_url(projectDetail.getProject_info()).start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
