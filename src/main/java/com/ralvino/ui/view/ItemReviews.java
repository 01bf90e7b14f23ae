/*
 * Renders one review from a ReviewsModel into a list row; with the feeds flag set, the same row
 * shows a feed moment with feed-specific labels, timestamps and requests. The owning adapter calls
 * the setters first and then setData, which reads those flags to decide visibility, fill the score
 * line, photo grid, likers line and reply lines, and load images with Picasso. Taps open other
 * activities, or post EventBus events that ask a subscriber to open a reply composer or remove a
 * deleted feed. Like, follow and delete requests report back through the DHLogicHandle callbacks
 * success and loadFinish. The shared NotifyCacheManager sets hold the follow and like state
 * between bindings.
 */
package com.ralvino.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvino.AccountManager;
import com.ralvino.NotifyCacheManager;
import com.ralvino.R;
import com.ralvino.adapter.ReviewsAdapter;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.MyLogic;
import com.ralvino.domain.ProductLogic;
import com.ralvino.domain.model.FollowResponseModel;
import com.ralvino.domain.model.objectmodel.BaseImageModel;
import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.domain.model.objectmodel.EventObjectReviewsModel;
import com.ralvino.domain.model.objectmodel.PhotoModel;
import com.ralvino.domain.model.objectmodel.ReviewsModel;
import com.ralvino.domain.model.objectmodel.ReviewsReplyModel;
import com.ralvino.domain.model.objectmodel.UserLableModel;
import com.ralvino.network.DHHttpClient;
import com.ralvino.ui.EventManager;
import com.ralvino.ui.StringChangedEvent;
import com.ralvino.ui.activity.BrowseImageActivity_;
import com.ralvino.ui.activity.CommentsListActivity_;
import com.ralvino.ui.activity.ProductDetailsActivity_;
import com.ralvino.ui.activity.TopicDetailsActivity_;
import com.ralvino.ui.activity.UserHomePageActivity_;
import com.ralvino.ui.activity.base.BaseActivity;
import com.ralvino.utils.DensityUtil;
import com.ralvino.utils.ImageUtils;
import com.ralvino.utils.LogUtils;
import com.ralvino.utils.PicassoTransfUtils;
import com.ralvino.utils.TimeUtils;
import com.ralvino.widget.CheckableTextView;
import com.ralvino.widget.ClickPreventableTextView;
import com.ralvino.widget.popup.ActionItem;
import com.ralvino.widget.popup.TitlePopup;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import info.hoang8f.widget.FButton;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionRes;
import org.androidannotations.annotations.res.StringRes;

@EViewGroup(R.layout.item_reviews)
public class ItemReviews extends LinearLayout implements BaseLogic.DHLogicHandle {

    /**
     * Injected from the dimension resource named after the field; used only to size the bottom
     * padding of each reply line.
     */
    @DimensionRes
    float space1;

    @ViewById(R.id.review_tip)
    TextView mTextViewTip;
    @ViewById(R.id.img1)
    ImageView mImView1;
    @ViewById(R.id.img2)
    ImageView mImView2;
    @ViewById(R.id.img3)
    ImageView mImView3;
    @ViewById(R.id.img4)
    ImageView mImView4;
    @ViewById(R.id.img5)
    ImageView mImView5;
    @ViewById(R.id.img6)
    ImageView mImView6;
    @ViewById(R.id.img7)
    ImageView mImView7;
    @ViewById(R.id.img8)
    ImageView mImView8;
    @ViewById(R.id.img9)
    ImageView mImView9;

    @ViewById(R.id.img_one)
    ImageView mImageViewOne;

    /**
     * Read by toProjectClick, where 3 opens the topic screen instead of the product screen;
     * setData replaces it with the model's target type.
     */
    private int itemType;
    @ViewById(R.id.score_txt)
    TextView mTextViewScoreTxt;
    @ViewById(R.id.vip)
    ImageView mImageViewVip;
    @ViewById(R.id.delete)
    TextView mTextViewDelete;
    /**
     * Switches the row between review mode and moment mode: delete button, feed label, creation vs
     * update time, like endpoint and like-id cache set, and the reply event type.
     */
    private boolean isFeeds;
    /**
     * op_followed, op_following and op_each_follow are injected from the string resources with the
     * same names and label the follow button for its three states.
     */
    @StringRes
    String op_followed;
    @StringRes
    String op_following;
    @StringRes
    String op_each_follow;
    @ViewById(R.id.follower_button)
    CheckableTextView mImageButtonFollower;
    /**
     * User id of the review author as a string; set in setData and sent by the follow request,
     * then reused in success to update the follow caches.
     */
    private String currentUid;
    /**
     * Assigned only in setFocusButton and read in success; the follow button that starts a follow
     * request is visible only after setFocusButton has run.
     */
    NotifyCacheManager manager;
    /**
     * Must be set before setData, which reads it to decide whether to show and fill the follow
     * button.
     */
    private boolean showFocusButton;
    @ViewById(R.id.btn_tuijian)
    FButton mButtonTuijian;
    @ViewById(R.id.img_layout)
    LinearLayout mLayoutImg;
    @ViewById(R.id.img_line_1)
    LinearLayout mLayoutImgLine1;
    @ViewById(R.id.img_line_2)
    LinearLayout mLayoutImgLine2;
    @ViewById(R.id.img_line_3)
    LinearLayout mLayoutImgLine3;
    @ViewById(R.id.browse_all_comments)
    TextView mTextViewBrowsAll;
    @ViewById(R.id.layout_product)
    LinearLayout mLayoutProduct;
    @ViewById(R.id.user_photo)
    ImageView mImageViewPhoto;
    @ViewById(R.id.project_owner)
    TextView mTextViewOwner;
    @ViewById(R.id.comments_rating_bar)
    RatingBar mRatingBar;
    @ViewById(R.id.comments_content)
    TextView mTextViewContent;
    @ViewById(R.id.project_name)
    TextView mTextViewProjectName;
    @ViewById(R.id.release_time)
    TextView mTextViewReleaseTime;
    @ViewById(R.id.product_poster)
    ImageView mImageViewProductPoster;
    @ViewById(R.id.more)
    ImageView mImageViewMore;
    @ViewById(R.id.praise_list)
    TextView mTextViewPraiseList;
    @ViewById(R.id.layout_commetnts_list)
    LinearLayout mLayoutCommentsList;
    @ViewById(R.id.comments_layout)
    LinearLayout mLayoutComment;
    @ViewById(R.id.layout_favorites)
    LinearLayout mLayoutFavorites;
    @ViewById(R.id.layout_score)
    LinearLayout mLayoutScore;
    @ViewById(R.id.layout_reply_all)
    LinearLayout mLayoutReplyAll;

    /**
     * The model bound by the last setData call; every click handler reads it, and the like toggle
     * edits its favorites list and is_like in place.
     */
    private ReviewsModel reviewsModel;
    private int type;
    private int currentPosition;
    /**
     * Threshold, not a cap: with this many likers or more, every name gets a trailing comma and a
     * total count is appended, but all names are still listed.
     */
    private static final int PRAISE_COUNT = 30;
    /**
     * The browse-all-comments link appears only when the review's total comment count is above
     * this value.
     */
    private static final int REPLY_COUNT = 5;
    /**
     * Height in pixels for each photo row; the single-photo view is requested at twice this size
     * on each side.
     */
    private int imageSize;
    /**
     * Passed as the flag of posted reply events and as the fallback product id for review likes,
     * so the screen that owns this row can match events to itself.
     */
    private String uuid;
    /**
     * When set, the like item in the popup is labelled from the local like-id cache and is_like is
     * rewritten from it, instead of trusting the model's value.
     */
    private boolean noIsLike;
    private boolean isShowProjectName = true;
    /**
     * The adapter that bound this row; notifyDataSetChanged on it rebinds rows after local like or
     * follow changes.
     */
    private ReviewsAdapter adapter;

    public ItemReviews(Context context) {
        super(context);
    }

    /**
     * setData overwrites this value from the model, so a call made before setData has no lasting
     * effect.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setIsFeeds(boolean isFeeds) {
        this.isFeeds = isFeeds;
    }

    public boolean isShowFocusButton() {
        return showFocusButton;
    }

    public void setShowFocusButton(boolean showFocusButton) {
        this.showFocusButton = showFocusButton;
    }

    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    public void setNoLike(boolean noIsLike) {
        this.noIsLike = noIsLike;
    }

    /**
     * Should be set before any reply event or like request, since both read it at tap time.
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setShowProjectName(boolean showProjectName) {
        isShowProjectName = showProjectName;
    }

    /**
     * Binds every view from rm and remembers rm, position and adapter for the click handlers. The
     * setters for feeds mode, follow button, image size and project name must be called first,
     * because this method reads them. Each section sets visibility explicitly, so a view bound
     * again for another review does not keep the previous review's rows.
     */
    public void setData(ReviewsModel rm, int position, ReviewsAdapter adapter) {
        this.adapter = adapter;
        itemType = rm.getTarget_type_int();
        currentPosition = position;
        reviewsModel = rm;
        List<UserLableModel> praiselist = rm.getFavorites_collection();
        List<ReviewsReplyModel> commentsList = rm.getComments();
        // Photo list counts as present only if non-null and non-empty; the grid is left hidden
        // otherwise.
        boolean showImgList = (rm.getPhotos() == null || rm.getPhotos().isEmpty()) ? false : true;
        // The whole reply area is shown if either likers or comments exist; each init method then
        // handles its own list being null or empty.
        boolean isShowReply = (praiselist != null && !praiselist.isEmpty()) || (commentsList != null && !commentsList.isEmpty());

        mTextViewOwner.setText(rm.getUser_name());
        mRatingBar.setRating(rm.getScore());
        isShowView(mTextViewContent, !TextUtils.isEmpty(rm.getContent()));

        mTextViewContent.setText(rm.getContent());
        // The delete action appears only in feeds mode and only when the author id, turned into a
        // string, equals the signed-in user id; the cast requires the hosting context to be a
        // BaseActivity.
        isShowView(mTextViewDelete, isFeeds && TextUtils.equals(rm.getUser_id() + "", ((BaseActivity) getContext()).getCurrentUserId()));
        isShowView(mButtonTuijian, rm.isRecommended());
        // A total score of 0 hides the score row, while the sub-score text below is still set.
        isShowView(mLayoutScore, rm.getScore() != 0);

        // score group
        int score_1 = (int) rm.getScore_1();
        int score_2 = (int) rm.getScore_2();
        int score_3 = (int) rm.getScore_3();
        // A sub-score of 0 yields an empty part, but the separators stay: with score_1 = 4,
        // score_2 = 0, score_3 = 5 the line becomes two spaces, then the 实用 5 part, two spaces,
        // then the 创新 4 part.
        String txt_1 = score_1 == 0 ? "" : "创新 " + score_1;
        String txt_2 = score_2 == 0 ? "" : "设计 " + score_2;
        String txt_3 = score_3 == 0 ? "" : "实用 " + score_3;
        // Display order is score_2, score_3, score_1, which differs from field order.
        mTextViewScoreTxt.setText(txt_2 + "  " + txt_3 + "  " + txt_1);

        //设置关注按钮
        currentUid = rm.getUser_id() + "";
        // Visibility is forced here, but setFocusButton can still switch the button to INVISIBLE
        // when the author is the signed-in user.
        if (showFocusButton) {
            mImageButtonFollower.setVisibility(View.VISIBLE);
            setFocusButton(currentUid);
        } else {
            mImageButtonFollower.setVisibility(View.GONE);
        }
        // All photo rows and the single-photo view start hidden; initImgList shows only the ones
        // the photo count needs.
        mLayoutImgLine1.setVisibility(View.GONE);
        mLayoutImgLine2.setVisibility(View.GONE);
        mLayoutImgLine3.setVisibility(View.GONE);
        mImageViewOne.setVisibility(View.GONE);
        // The product strip follows the caller's flag, and is hidden below as well when the review
        // has no project id.
        isShowView(mLayoutProduct, isShowProjectName);
        if (isShowProjectName) {
            if (rm.getReview_project_id() != null) {
                mTextViewProjectName.setText(rm.getReview_project_name());
                Picasso.with(getContext())
                        .load(ImageUtils.getThumbImgUrl(rm.getReview_project_poster()))
                        .resize(223, 223)
                        .centerCrop()
                        .placeholder(R.drawable.loading)
                        .error(R.drawable.loading)
                        .into(mImageViewProductPoster);
            } else {
                mLayoutProduct.setVisibility(View.GONE);
            }
        }
        isShowView(mLayoutImg, showImgList);
        if (showImgList) {
            initImgList(rm.getPhotos());
        }

        // tip
        if (isFeeds && rm.getReview_project_id() != null) {
            // With a null feed label the text becomes the string null, but the next line hides the
            // view, because TextUtils.isEmpty treats null as empty.
            mTextViewTip.setText("" + rm.getFeed_label());
            mTextViewTip.setVisibility(TextUtils.isEmpty(rm.getFeed_label()) ? View.GONE : View.VISIBLE);
        } else {
            mTextViewTip.setVisibility(View.GONE);
        }
        // Moments show when they were created; reviews show when they were last updated.
        if (isFeeds) {
            mTextViewReleaseTime.setText(TimeUtils.getStringTime(rm.getCreated_at_timestamp()));
        } else {
            mTextViewReleaseTime.setText(TimeUtils.getStringTime(rm.getUpdated_at_timestamp()));
        }
        isShowView(mLayoutReplyAll, isShowReply);
        if (isShowReply) {
            initPraiseList(praiselist);
            initCommentsList(commentsList);
        }

        // Avatar is loaded as a large image, cropped to a square, and passed through the shared
        // transformation; ic_user stands in while loading and on error.
        Picasso.with(getContext())
                .load(ImageUtils.getLargeImgUrl(rm.getUser_avatar()))
                .resize(223, 223)
                .centerCrop()
                .placeholder(R.drawable.ic_user)
                .error(R.drawable.ic_user)
                .transform(PicassoTransfUtils.getImageTransf(100))
                .into(mImageViewPhoto);
        mImageViewVip.setImageResource(rm.getVipResId());
    }

    /**
     * Chooses the follow button's label and checked state from the cached follow-id sets for
     * userid.
     */
    private void setFocusButton(String userid) {
        AccountManager accountManager = AccountManager.newInstance(getContext());
        String uid = accountManager.getUserId();
        // INVISIBLE, not GONE, keeps the button's space in the layout when the author is the
        // signed-in user.
        if (TextUtils.equals(uid, userid)) {
            mImageButtonFollower.setVisibility(View.INVISIBLE);
        } else {
            mImageButtonFollower.setVisibility(View.VISIBLE);
        }
        manager = NotifyCacheManager.newInstance(getContext());
        // The mutual set is checked first because success adds a mutual follow to both sets;
        // checking following first would show the plain followed label for mutual follows.
        if (manager.hasIds(manager.getFollowEach(), userid)) {
            eachFollow2view();
        } else if (manager.hasIds(manager.getFollowing(), userid)) {
            follow2view();
        } else {
            unfollow2view();
        }
    }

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
     * The browse-all text uses the server's total count, which may be larger than the number of
     * comments delivered in the list.
     */
    private void initCommentsList(List<ReviewsReplyModel> commentsList) {
        mTextViewBrowsAll.setText("全部" + reviewsModel.getComments_count() + "条评论");
        isShowView(mLayoutCommentsList, commentsList != null && !commentsList.isEmpty());
        // With a count of 5 the link stays hidden; with 6 it is shown.
        isShowView(mTextViewBrowsAll, reviewsModel.getComments_count() > REPLY_COUNT);
        if (commentsList != null && !commentsList.isEmpty()) {
            setCommentsList(commentsList, reviewsModel.getId() + "");
        }
    }

    /**
     * Builds one tappable text line per comment under mLayoutComment, with profile links on the
     * names and a reply action on the rest of the line.
     */
    private void setCommentsList(List<ReviewsReplyModel> commentsList, String r_id) {
        // Clearing first keeps a rebind from adding lines after those of the previous review.
        mLayoutComment.removeAllViews();
        for (int i = 0; i < commentsList.size(); i++) {
            String reply_user_name, line_id, content, allContent, comment_user_name,
                    reply = "回复", separator = ": ", reply_user_id, comment_user_id;
            ReviewsReplyModel model = commentsList.get(i);
            reply_user_name = model.getUser_name();
            line_id = model.getId();
            reply_user_id = model.getUser_id();
            comment_user_name = model.getComment_user_name();
            comment_user_id = model.getComment_user_id();
            // Line breaks are stripped so each comment renders as a single run after the names.
            content = model.getContent().replace("\n", "").replace("\r", "");
            // A non-empty comment_user_name marks a reply to another user, which gives the line
            // the form A回复B: text; otherwise it is A: text.
            boolean isReply = !TextUtils.isEmpty(model.getComment_user_name());
            if (isReply) {
                allContent = reply_user_name + reply + comment_user_name + separator + content;
            } else {
                allContent = reply_user_name + separator + content;
            }
            ClickPreventableTextView textView = new ClickPreventableTextView(getContext());
            textView.setTextColor(getResources().getColor(R.color.color_text1));
            // The cast binds before the division, so space1 = 10.5 becomes 10, and 10 / 4 gives 2
            // pixels of padding.
            textView.setPadding(0, 0, 0, (int) space1 / 4);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // These final copies are what the anonymous listeners capture, so each line keeps its
            // own ids and names.
            final String finalReply_user_id = reply_user_id;
            final String finalReply_user_name = reply_user_name;
            final String finalComment_user_id = comment_user_id;
            final String finalLine_id = line_id;
            // Tapping the line outside a name span asks for a reply to that comment: logged-in
            // users trigger an EVENT_SEND_MSG_CLICK event, while anonymous users are sent to
            // toHome.
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.d(r_id + ":" + finalLine_id + ":" + finalReply_user_id + ":" + finalReply_user_name);
                    if (((BaseActivity) v.getContext()).isIslogin()) {
                        ActionItem model = new ActionItem(r_id, finalLine_id, finalReply_user_id, finalReply_user_name, currentPosition);
                        EventObjectReviewsModel obj = new EventObjectReviewsModel();
                        // Type 3 marks the reply target as a moment for the subscriber; in review
                        // mode the ActionItem keeps whatever type its constructor sets.
                        if (isFeeds) {
                            model.type = "3";
                        }
                        obj.setObject(model);
                        obj.setType(EventManager.EVENT_SEND_MSG_CLICK);
                        obj.setFlag(uuid);
                        EventBus.getDefault().post(obj);
                    } else {
                        ((BaseActivity) v.getContext()).toHome(256);
                    }
                }
            });
            // Span offsets below are computed from the same pieces used to build allContent, so
            // they stay in step with the text.
            SpannableString ss = new SpannableString(allContent);
            if (isReply) {
                // The span acts only when the widget's ignoreSpannableClick() is false, and calls
                // preventNextClick() before opening the profile; together these decide how a name
                // tap and the line's own click listener interact.
                ss.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (widget instanceof ClickPreventableTextView && !((ClickPreventableTextView) widget).ignoreSpannableClick()) {
                            ((ClickPreventableTextView) widget).preventNextClick();
                            UserHomePageActivity_.intent(getContext()).uid(finalReply_user_id).start();
                        }
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(Color.argb(255, 65, 117, 5));
                        ds.bgColor = Color.argb(255, 240, 241, 242);
                        ds.setUnderlineText(false);
                    }
                }, 0, reply_user_name.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                // Second name span: with A = Li and B = Wu it runs from 4 to 8, covering Wu and
                // the trailing colon and space, and opens the profile of the comment's target
                // user.
                ss.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (widget instanceof ClickPreventableTextView && !((ClickPreventableTextView) widget).ignoreSpannableClick()) {
                            ((ClickPreventableTextView) widget).preventNextClick();
                            UserHomePageActivity_.intent(getContext()).uid(finalComment_user_id).start();
                        }
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(Color.argb(255, 65, 117, 5));
                        ds.bgColor = Color.argb(255, 240, 241, 242);
                        ds.setUnderlineText(false);
                    }
                }, (reply_user_name + reply).length(), (reply_user_name + reply + comment_user_name + separator).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                // In a plain comment the span runs from 0 over the name plus the colon separator,
                // e.g. 0 to 4 for Li.
                ss.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (widget instanceof ClickPreventableTextView && !((ClickPreventableTextView) widget).ignoreSpannableClick()) {
                            ((ClickPreventableTextView) widget).preventNextClick();
                            UserHomePageActivity_.intent(getContext()).uid(finalReply_user_id).start();
                        }
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(Color.argb(255, 65, 117, 5));
                        ds.bgColor = Color.argb(255, 240, 241, 242);
                        ds.setUnderlineText(false);
                    }
                }, 0, (reply_user_name + separator).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }

            // LinkMovementMethod is what routes touches to the ClickableSpans; without it the name
            // links would not respond.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(ss);
            mLayoutComment.addView(textView);
        }
    }

    /**
     * Exceptions thrown while building the likers line are printed and swallowed, so the rest of
     * setData still runs.
     */
    private void initPraiseList(List<UserLableModel> praiselist) {
        try {
            isShowView(mLayoutFavorites, praiselist != null && !praiselist.isEmpty());
            if (praiselist != null && !praiselist.isEmpty()) {
                setPraiseList(praiselist);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a line that starts with an icon, then every liker's name as a profile link, and for
     * large lists a grey total count at the end.
     */
    private void setPraiseList(List<UserLableModel> model) {
        // Below the threshold the last name ends with two spaces, so two likers Al and Bo give the
        // text @ Al, Bo followed by two spaces; at the threshold every name ends with a comma and
        // space and the count follows.
        boolean isPraiseCount = model.size() >= PRAISE_COUNT;
        String praise = "@ ";
        String total = model.size() + "人";
        StringBuilder sr = new StringBuilder();
        sr.append(praise);
        for (int i = 0; i < model.size(); i++) {
            if (!isPraiseCount && model.size() - 1 == i) {
                sr.append(model.get(i).getName()).append("  ");
            } else {
                sr.append(model.get(i).getName()).append(", ");
            }
        }
        if (isPraiseCount) {
            sr.append(total);
        }
        SpannableString ss = new SpannableString(sr);
        // The leading @ character is replaced on screen by the praise icon.
        ss.setSpan(new ImageSpan(getContext(), R.drawable.icon_p_praise), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Name spans start after the two-character prefix; for Al, Bo the spans are 2 to 4 and 6
        // to 8.
        int initStart = praise.length();
        for (int i = 0; i < model.size(); i++) {
            final String id = model.get(i).getId();
            String name = model.get(i).getName();
            final int start = initStart;
            int end = initStart + name.length();
            ss.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    UserHomePageActivity_.intent(getContext()).uid(id).start();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(Color.argb(255, 65, 117, 5));
                    ds.bgColor = Color.argb(255, 240, 241, 242);
                    ds.setUnderlineText(false);
                }
            }, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // Both separators, comma-space and two spaces, are two characters long, which keeps
            // the next start offset right in either case.
            initStart += name.length() + 2;
        }
        // After the loop initStart points just past the last name's separator, so with 30 likers
        // this grey span covers exactly the 30人 count; its click does nothing.
        if (isPraiseCount) {
            ss.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(Color.argb(255, 151, 151, 151));
                    ds.bgColor = Color.argb(255, 240, 241, 242);
                    ds.setUnderlineText(false);
                }
            }, initStart, sr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        mTextViewPraiseList.setMovementMethod(LinkMovementMethod.getInstance());
        mTextViewPraiseList.setText(ss);
    }

    /**
     * Lays out the photos either as a grid of up to three rows of three thumbnails, or as one
     * larger image when there is exactly one photo.
     */
    private void initImgList(List<PhotoModel> photos) {
        // One LayoutParams object, taken from the first row and set to imageSize tall, is assigned
        // to all three rows, so they share a single height.
        LinearLayout.LayoutParams layoutParams = (LayoutParams) mLayoutImgLine1.getLayoutParams();
        layoutParams.height = imageSize;
        mLayoutImgLine1.setLayoutParams(layoutParams);
        mLayoutImgLine2.setLayoutParams(layoutParams);
        mLayoutImgLine3.setLayoutParams(layoutParams);
        // The tags are the positions that imgClick passes to the image browser; the single view
        // uses 0 because it shows the first photo.
        ImageView[] imgslist = {mImView1, mImView2, mImView3, mImView4, mImView5, mImView6, mImView7, mImView8, mImView9};
        mImageViewOne.setTag(0);
        mImView1.setTag(0);
        mImView2.setTag(1);
        mImView3.setTag(2);
        mImView4.setTag(3);
        mImView5.setTag(4);
        mImView6.setTag(5);
        mImView7.setTag(6);
        mImView8.setTag(7);
        mImView9.setTag(8);
        // Row count follows the photo count: 7 or more uses three rows, 4 to 6 uses two, 2 or 3
        // uses one, and exactly 1 uses the single large view.
        if (photos.size() > 6) {
            mLayoutImgLine1.setVisibility(View.VISIBLE);
            mLayoutImgLine2.setVisibility(View.VISIBLE);
            mLayoutImgLine3.setVisibility(View.VISIBLE);
        } else if (photos.size() > 3) {
            mLayoutImgLine1.setVisibility(View.VISIBLE);
            mLayoutImgLine2.setVisibility(View.VISIBLE);
        } else if (photos.size() > 1) {
            mLayoutImgLine1.setVisibility(View.VISIBLE);
        } else if (photos.size() == 1) {
            mImageViewOne.setVisibility(View.VISIBLE);
            // A single photo is laid out by its declared "WxH" size string; a string with no "x"
            // falls back to the default layout, and non-numeric parts make parseInt throw, which
            // is not caught here.
            String str[] = photos.get(0).getImage_size().split("x");
            if (str.length > 1 && !TextUtils.isEmpty(str[0]) && !TextUtils.isEmpty(str[1])) {
                int w = Integer.parseInt(str[0]);
                int h = Integer.parseInt(str[1]);
                // A photo more than three times as tall as it is wide, such as 300x1000 (1000 >
                // 900), is center-cropped to a square rather than shrunk into a thin strip.
                if (h > w * 3) {//宽比高 1:3
                    Picasso.with(getContext())
                            .load(ImageUtils.getLargeImgUrl(photos.get(0).getPhoto_url()))
                            .placeholder(R.drawable.loading)
                            .resize(imageSize * 2, imageSize * 2)
                            .centerCrop()
                            .tag(getContext())
                            .into(mImageViewOne);
                } else if (w < imageSize && h < imageSize) {
                    // When both declared sides are below imageSize, onlyScaleDown keeps Picasso
                    // from enlarging the small image to the requested size.
                    Picasso.with(getContext())
                            .load(ImageUtils.getLargeImgUrl(photos.get(0).getPhoto_url()))
                            .placeholder(R.drawable.loading)
                            .resize(imageSize * 2, imageSize * 2)
                            .onlyScaleDown()
                            .centerInside()
                            .tag(getContext())
                            .into(mImageViewOne);
                } else {
                    Picasso.with(getContext())
                            .load(ImageUtils.getLargeImgUrl(photos.get(0).getPhoto_url()))
                            .placeholder(R.drawable.loading)
                            .resize(imageSize * 2, imageSize * 2)
                            .centerInside()
                            .tag(getContext())
                            .into(mImageViewOne);
                }
            } else {
                Picasso.with(getContext())
                        .load(ImageUtils.getLargeImgUrl(photos.get(0).getPhoto_url()))
                        .placeholder(R.drawable.loading)
                        .resize(imageSize * 2, imageSize * 2)
                        .centerInside()
                        .tag(getContext())
                        .into(mImageViewOne);
            }
        }
        // All nine cells are reset to INVISIBLE rather than GONE, so unused cells still hold their
        // width and the visible thumbnails keep their grid size.
        for (ImageView view : imgslist) {
            view.setVisibility(View.INVISIBLE);
        }
        // The photos.size() != 1 test keeps a single photo out of the grid, since the single-image
        // view shows it instead.
        for (int i = 0; i < photos.size() && photos.size() != 1; i++) {
            imgslist[i].setVisibility(View.VISIBLE);
            // The context tag groups these requests so Picasso can pause or cancel them together
            // by that tag.
            Picasso.with(getContext())
                    .load(ImageUtils.getThumbImgUrl(photos.get(i).getPhoto_url()))
                    .tag(getContext())
                    .placeholder(R.drawable.loading)
                    .resize(223, 223)
                    .centerCrop()
                    .into(imgslist[i]);
        }
    }

    /**
     * Maps a flag to VISIBLE or GONE; GONE also frees the view's layout space.
     */
    private void isShowView(View view, boolean isShow) {
        if (isShow) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Copies only each photo's URL into BaseImageModel, the type the image browser takes.
     */
    private List<BaseImageModel> toBase(List<PhotoModel> list) {
        List<BaseImageModel> newlist = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            BaseImageModel model = new BaseImageModel();
            model.setImage_url(list.get(i).getPhoto_url());
            newlist.add(model);
        }
        return newlist;
    }

    /**
     * Sends the like toggle request; its result returns through success and loadFinish, because
     * this view is passed as the handler.
     */
    private void praiseClick(String commentid, final String pid) {
        final DHHttpClient httpClient = new DHHttpClient(getContext());
        if (isFeeds) {// moment likes
            ProductLogic.Instance().isMomentLikeReviews(getContext(), httpClient, this, commentid);
        } else {// content likes
            // An empty pid falls back to uuid as the product id for review likes; moment likes
            // need only the comment id.
            ProductLogic.Instance().isLikeReviews(getContext(), httpClient, this, TextUtils.isEmpty(pid) ? uuid : pid, commentid);
        }
    }

    /**
     * On a reply whose HTTP type is 4, success posts an EVENT_DELETE_FEED event carrying this
     * review's id.
     */
    private void deleteFeedTask() {
        DHHttpClient httpClient = new DHHttpClient(getContext());
        ProductLogic.Instance().deleteFeed(getContext(), httpClient, this, reviewsModel.getId() + "");
    }

    /**
     * Shows the loading dialog that loadFinish later dismisses; the follow status in the reply
     * drives success.
     */
    @Click(R.id.follower_button)
    void followBtnClick() {
        ((BaseActivity) getContext()).showLoadingDialog();
        DHHttpClient httpClient = new DHHttpClient(getContext());
        MyLogic.Instance().follow(getContext(), httpClient, this, currentUid);
    }

    //更多
    @Click(R.id.more)
    void moreClick(View view) {
        // Anonymous users are sent to toHome; logged-in users get a popup with a like-toggle item
        // and a comment item.
        try {
            if (!((BaseActivity) getContext()).isIslogin()) {
                ((BaseActivity) getContext()).toHome(256);
            } else {
                final Set<String> ids;
                final NotifyCacheManager cacheManager = NotifyCacheManager.newInstance(getContext());
                // Feeds and reviews keep their liked ids in separate cache sets, so the like state
                // is looked up in the set for the current mode.
                if (isFeeds) {
                    ids = cacheManager.getMomentLikeId();
                } else {
                    ids = cacheManager.getReviewsIds();
                }
                // Popup size is 168 by 32 dp, turned into pixels for the device density.
                TitlePopup titlePopup = new TitlePopup(getContext(), DensityUtil.dip2px(getContext(), 168f), DensityUtil.dip2px(getContext(), 32f));
                titlePopup.setItemOnClickListener(new TitlePopup.OnPopupItemOnClickListener() {
                    @Override
                    public void onItemClick(ActionItem item, int type) {
                        // The index passed to onItemClick follows the order the actions are added
                        // below: 0 is the like toggle, 1 is the comment item.
                        if (type == 0) {
                            AccountManager accountManager = AccountManager.newInstance(getContext());
                            // is_like of 0 is handled as already liked here: the signed-in user is
                            // taken out of the likers list and the like-id cache, while any other
                            // value adds them to the front of the list and to the cache.
                            if (reviewsModel.getIs_like() == 0) {
                                LinkedList<UserLableModel> favorites = reviewsModel.getFavorites_collection();
                                for (int i = 0; i < favorites.size(); i++) {
                                    UserLableModel u = favorites.get(i);
                                    if (u.getId().equals(accountManager.getUserId())) {
                                        favorites.remove(i);
                                        if (isFeeds) {//moment
                                            cacheManager.removeMomentLikeId(reviewsModel.getId() + "");
                                        } else {//reviews
                                            cacheManager.removeReviewsId(reviewsModel.getId() + "");
                                        }
                                        break;
                                    }
                                }
                            } else {
                                UserLableModel userlabel = new UserLableModel();
                                userlabel.setId(accountManager.getUserId());
                                userlabel.setName(accountManager.getUserName());
                                // A review with no likers may carry a null list, so one is created
                                // before the user is prepended.
                                if (reviewsModel.getFavorites_collection() == null) {
                                    reviewsModel.setFavorites_collection(new LinkedList<UserLableModel>());
                                }
                                reviewsModel.getFavorites_collection().addFirst(userlabel);
                                if (isFeeds) {//moment
                                    cacheManager.addMomentLikeId(reviewsModel.getId() + "");
                                } else {//reviews
                                    cacheManager.addReviewsId(reviewsModel.getId() + "");
                                }
                            }
                            // The flag is inverted after the list edit, so the next popup shows
                            // the opposite label.
                            reviewsModel.setIs_like(reviewsModel.getIs_like() == 0 ? 1 : 0);
                            // The row is redrawn from the edited model before the request is sent,
                            // so the likers line changes at once.
                            adapter.notifyDataSetChanged();
                            praiseClick(item.id, item.pid);
                        } else if (type == 1) {
                            // Uses the popup's own ActionItem, which has no comment-line id, so
                            // the resulting reply targets the review itself.
                            EventObjectReviewsModel obj = new EventObjectReviewsModel();
                            if (isFeeds) {
                                item.type = "3";
                            }
                            obj.setObject(item);
                            obj.setType(EventManager.EVENT_SEND_MSG_CLICK);
                            obj.setFlag(uuid);
                            EventBus.getDefault().post(obj);
                        }
                    }
                });
                // In this mode is_like is reset from the cache before the popup opens: a cached id
                // gives the cancel label and is_like 0, so a tap on it removes the like.
                if (noIsLike) {
                    boolean hasid = cacheManager.hasIds(ids, reviewsModel.getId() + "");
                    titlePopup.addAction(
                            new ActionItem(hasid ? "取消" : "赞", reviewsModel.getId() + "", currentPosition, reviewsModel.getUser_name(), reviewsModel.getReview_project_id()));
                    reviewsModel.setIs_like(hasid ? 0 : 1);
                } else {
                    // is_like of 1 shows the like label and any other value shows cancel, matching
                    // how the toggle above reads the flag.
                    titlePopup.addAction(
                            new ActionItem(reviewsModel.getIs_like() == 1 ? "赞" : "取消", reviewsModel.getId() + "", currentPosition, reviewsModel.getUser_name(), reviewsModel.getReview_project_id()));
                }
                // The comment item carries the same review id, position, author name and project
                // id as the like item.
                titlePopup.addAction(new ActionItem("评论", reviewsModel.getId() + "", currentPosition, reviewsModel.getUser_name(), reviewsModel.getReview_project_id()));
                titlePopup.setAnimationStyle(R.style.DhPopupAnimation);
                titlePopup.show(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //大图浏览
    @Click({R.id.img_one, R.id.img1, R.id.img2, R.id.img3, R.id.img4, R.id.img5, R.id.img6, R.id.img7, R.id.img8, R.id.img9})
    void imgClick(View view) {
        // The tag set in initImgList gives the start position, and the whole photo list is passed
        // so the browser can move between photos.
        BrowseImageActivity_.intent(getContext())
                .position(Integer.parseInt(view.getTag().toString()))
                .imageList(toBase(reviewsModel.getPhotos()))
                .start();
    }

    //打开用户主页
    @Click({R.id.project_owner, R.id.user_photo})
    void userClick() {
        // Both the author name and the avatar open the author's home page.
        UserHomePageActivity_.intent(getContext()).uid(reviewsModel.getUser_id() + "").start();
    }

    //打开产品详情
    @Click(R.id.layout_product)
    void toProjectClick() {
        // Target type 3 opens the topic screen with the post id; every other type opens the
        // product details screen.
        if (itemType == 3) {
            TopicDetailsActivity_.intent(getContext())
                    .productId(reviewsModel.getReview_project_id())
                    .postId(reviewsModel.getPost_id())
                    .start();
        } else
            ProductDetailsActivity_.intent(getContext()).projectId(reviewsModel.getReview_project_id()).start();
    }

    //评论页面
    @Click({R.id.browse_all_comments, R.id.comments_layout})
    void browseAllCommentsClick() {
        // Login is required; anonymous users are sent to toHome instead of the comments screen.
        if (((BaseActivity) getContext()).isIslogin()) {
            CommentsListActivity_.intent(getContext())
                    .reviews_id(reviewsModel.getId() + "")
                    .position(currentPosition)
                    .isFeeds(isFeeds)
                    .uuid(uuid)
                    .start();
        } else {
            ((BaseActivity) getContext()).toHome(256);
        }
    }

    /**
     * Deletion runs only after the positive button of the confirmation dialog; the cast requires
     * the hosting context to be an Activity.
     */
    @Click(R.id.delete)
    void deleteFeed() {
        new MaterialDialog.Builder((Activity) getContext())
                .content("确认删除?")
                .positiveText("确认")
                .negativeText("取消")
                .positiveColorRes(R.color.color_btn_3)
                .negativeColorRes(R.color.color_text2)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        deleteFeedTask();
                    }
                })
                .show();
    }

    /**
     * Shared callback for follow, like and delete replies, told apart by the response's runtime
     * type; FollowResponseModel is tested first.
     */
    @Override
    public void success(int statusCode, Object responseObj) {
        if (responseObj instanceof FollowResponseModel) {
            FollowResponseModel model = (FollowResponseModel) responseObj;
            String status = model.getFollow_status();
            // Status 0 removes the user from both follow sets, 1 adds to following, and 2 adds to
            // following and mutual; any other value leaves the caches as they are.
            switch (status) {
                case "0"://未关注
                    manager.removeFollwingId(currentUid);
                    manager.removeFollwEachId(currentUid);
                    break;
                case "1"://已关注
                    manager.addFollwingId(currentUid);
                    break;
                case "2"://互相关注
                    manager.addFollwingId(currentUid);
                    manager.addFollwEachId(currentUid);
                    break;
                default:
                    break;
            }
            // Rebinding runs setFocusButton again, which reads the updated caches and relabels the
            // follow button.
            adapter.notifyDataSetChanged();
        } else if (responseObj instanceof BaseModel) {
            BaseModel model = (BaseModel) responseObj;
            // Only an HTTP type of 4 posts the delete event, so other BaseModel replies such as
            // likes post nothing here.
            if (TextUtils.equals(model.getHttpType(), "4"))
                EventBus.getDefault().post(new StringChangedEvent(EventManager.EVENT_DELETE_FEED, reviewsModel.getId() + ""));
        }
    }

    /**
     * Dismisses the loading dialog after any request from this view finishes, including likes and
     * deletes that did not show it.
     */
    @Override
    public void loadFinish() {
        ((BaseActivity) getContext()).dismissLoadingDialog();
    }
}
