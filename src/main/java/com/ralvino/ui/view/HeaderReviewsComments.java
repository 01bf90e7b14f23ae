/*
 * Binds one ReviewsModel into a list header showing the author, avatar, scores, linked project,
 * text, a photo grid and a tappable line of users who liked it. Call setIsFeeds and setUuid before
 * setData, since setData and later clicks read both flags, and setData stores the model and
 * position that every click handler uses. The "more" popup offers like/cancel and reply.
 * Like/cancel flips the local like state, posts an EventObjectModel on the EventBus, redraws the
 * likers line and then sends the network request. For a feed author, delete asks for confirmation
 * and sends a request. A response whose http type is "4" posts a delete event and closes the
 * hosting activity.
 */
package com.ralvino.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvino.AccountManager;
import com.ralvino.NotifyCacheManager;
import com.ralvino.R;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.ProductLogic;
import com.ralvino.domain.model.objectmodel.BaseImageModel;
import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.domain.model.objectmodel.EventObjectModel;
import com.ralvino.domain.model.objectmodel.EventObjectReviewsModel;
import com.ralvino.domain.model.objectmodel.PhotoModel;
import com.ralvino.domain.model.objectmodel.ReviewsModel;
import com.ralvino.domain.model.objectmodel.UserLableModel;
import com.ralvino.network.DHHttpClient;
import com.ralvino.ui.EventManager;
import com.ralvino.ui.StringChangedEvent;
import com.ralvino.ui.activity.BrowseImageActivity_;
import com.ralvino.ui.activity.ProductDetailsActivity_;
import com.ralvino.ui.activity.TopicDetailsActivity_;
import com.ralvino.ui.activity.UserHomePageActivity_;
import com.ralvino.ui.activity.base.BaseActivity;
import com.ralvino.utils.DensityUtil;
import com.ralvino.utils.DeviceUtils;
import com.ralvino.utils.ImageUtils;
import com.ralvino.utils.PicassoTransfUtils;
import com.ralvino.utils.TimeUtils;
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

/**
 * des:评论列表的头部
 */
@EViewGroup(R.layout.header_reviews_comments)
public class HeaderReviewsComments extends LinearLayout implements BaseLogic.DHLogicHandle {
    /**
     * At this many likers or more, the likers line ends with a comma and the count text "N人"
     * instead of two trailing spaces.
     */
    private static final int PRAISE_COUNT = 30;
    @ViewById(R.id.user_photo)
    ImageView mImageViewPhoto;
    @ViewById(R.id.vip)
    ImageView mImageViewVip;
    @ViewById(R.id.more)
    ImageView mImageViewMore;
    @ViewById(R.id.project_owner)
    TextView mTextViewOwner;
    @ViewById(R.id.comments_rating_bar)
    RatingBar mRatingBar;
    @ViewById(R.id.score_txt)
    TextView mTextViewScoreTxt;
    @ViewById(R.id.project_name)
    TextView mTextViewProjectName;
    @ViewById(R.id.product_poster)
    ImageView mImageViewProductPoster;
    @ViewById(R.id.review_tip)
    TextView mTextViewTip;
    @ViewById(R.id.btn_tuijian)
    FButton mButtonTuijian;

    @ViewById(R.id.comments_content)
    TextView mTextViewContent;
    @ViewById(R.id.delete)
    TextView mTextViewDelete;

    @ViewById(R.id.img_layout)
    LinearLayout mLayoutImg;
    @ViewById(R.id.layout_product)
    LinearLayout mLayoutProduct;
    @ViewById(R.id.layout_score)
    LinearLayout mLayoutScore;
    @ViewById(R.id.img_line_1)
    LinearLayout mLayoutImgLine1;
    @ViewById(R.id.img_line_2)
    LinearLayout mLayoutImgLine2;
    @ViewById(R.id.img_line_3)
    LinearLayout mLayoutImgLine3;
    @ViewById(R.id.comments_layout)
    LinearLayout mLayoutComment;

    @ViewById(R.id.release_time)
    TextView mTextViewReleaseTime;
    @ViewById(R.id.praise_list)
    TextView mTextViewPraiseList;
    @ViewById(R.id.layout_favorites)
    LinearLayout mLayoutFavorites;
    @ViewById(R.id.layout_reply_all)
    LinearLayout mLayoutReplyAll;
    @ViewById(R.id.browse_all_comments)
    TextView mTextViewBrowsAll;
    @ViewById(R.id.layout_commetnts_list)
    LinearLayout mLayoutCommentsList;
    @ViewById(R.id.img_one)
    ImageView mImageViewOne;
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

    /**
     * Side length in pixels of one photo-grid cell, computed in setData and used as the row height
     * in initImgList.
     */
    private int imageSize;
    /**
     * Sent as the flag on every EventBus event posted here, and used as the project id in
     * praiseClick when the tapped item has none.
     */
    private String uuid;
    private boolean isReviews;                //判断是否为评论
    private boolean isFeeds;                  //判断是首页还是评论
    /**
     * While true, moreClick takes the like state from the cached id sets rather than from the
     * model's is_like.
     */
    private boolean isLike = true;            //是否需要按赞、取消
    private ReviewsModel reviewsModel;
    /**
     * Position given to setData, carried into each popup ActionItem and the like event.
     */
    private int currentPosition;
    private TitlePopup popup;
    /**
     * Target type number from the model; 3 makes the project tap open topic details, any other
     * value opens product details.
     */
    private int itemType;
    private boolean isShowProjectName = true;  //是否显示设计项目名字
    public HeaderReviewsComments(Context context) {
        super(context);
    }

    public boolean isFeeds() {
        return isFeeds;
    }

    public void setIsFeeds(boolean isFeeds) {
        this.isFeeds = isFeeds;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * isReviews is true outside feeds, and true in feeds only when the target type is "review";
     * this reads isFeeds, so setIsFeeds must be called first.
     */
    public void setData(ReviewsModel model, final int postion) {
        isReviews = !isFeeds || isFeeds && TextUtils.equals(model.getTarget_type(),"review");
        itemType = model.getTarget_type_int();
        currentPosition = postion;
        reviewsModel = model;
        mLayoutCommentsList.setVisibility(GONE);
        // The cast applies to the difference before the integer division, e.g. width 1080 minus
        // spacing 45.5 gives 1034, and 1034 / 3 gives 344.
        imageSize = (int)(DeviceUtils.getScreenWidth(getContext()) - getContext().getResources().getDimension(R.dimen.reviews_img_space))/3;
        List<UserLableModel> praiselist = model.getFavorites_collection();
        model.getComments();
        boolean hasImgList = model.getPhotos() != null && !model.getPhotos().isEmpty() ;
        boolean isShowReply = (praiselist != null && !praiselist.isEmpty()) ;
        isShowView(mLayoutScore,model.getScore() != 0);
        // Casting drops fractions, so a score of 4.7 shows as 4, and a zero score gives an empty
        // label.
        int designScore = (int)model.getScore_1();
        int practicalScore = (int)model.getScore_2();
        int creativeScore = (int)model.getScore_3();
        String design = designScore == 0 ? "":  "创新" + " " + designScore;
        String p = practicalScore == 0 ? "" : "设计" + " " +practicalScore;
        String c = creativeScore==0? "" : "实用" + " " + creativeScore;
        // Empty labels keep their separators, e.g. scores 0, 4, 5 for score_1, score_2, score_3
        // give "设计 4  实用 5  ".
        mTextViewScoreTxt.setText(p + "  " + c + "  " + design);
        mRatingBar.setRating(model.getScore());
        //判断是否显示设计项目的名称
        isShowView(mLayoutProduct, isShowProjectName);
        // Without a project id the product row is hidden again, even though the line above showed
        // it.
        if (isShowProjectName){
            if (model.getReview_project_id() != null) {
                mTextViewProjectName.setText(model.getReview_project_name());
                Picasso.with(getContext()).load(ImageUtils.getThumbImgUrl(model.getReview_project_poster())).resize(223, 223).centerCrop().placeholder(R.drawable.loading).error(R.drawable.loading).into(mImageViewProductPoster);
            }else{
                mLayoutProduct.setVisibility(View.GONE);
            }
        }
        isShowView(mTextViewTip,isReviews);
        isShowView(mButtonTuijian,model.isRecommendedNew());
        isShowView(mLayoutScore,model.getScore() != 0);
        mTextViewOwner.setText(model.getUser_name());
        isShowView(mTextViewContent,!TextUtils.isEmpty(model.getContent()));
        mTextViewContent.setText(model.getContent());
        // Delete shows only in feeds when the author id, as a string, equals the current user id;
        // the context must be a BaseActivity or this cast throws.
        isShowView(mTextViewDelete,isFeeds && TextUtils.equals(""+model.getUser_id(),((BaseActivity)getContext()).getCurrentUserId()));
        // All rows and the single image are hidden first so a repeated setData call keeps none
        // from an earlier model; initImgList then shows only what the photo count needs.
        mLayoutImgLine1.setVisibility(GONE);
        mLayoutImgLine2.setVisibility(GONE);
        mLayoutImgLine3.setVisibility(GONE);
        mImageViewOne.setVisibility(GONE);

        isShowView(mLayoutImg,hasImgList);
        if (hasImgList){
            initImgList(model.getPhotos());
        }
        // This decides the tip's final visibility. A null label becomes the text "null", but
        // isEmpty(null) is true, so the tip is then hidden.
        if (isFeeds && model.getReview_project_id()!=null ){
            mTextViewTip.setText(""+model.getFeed_label());
            mTextViewTip.setVisibility(TextUtils.isEmpty(model.getFeed_label())? GONE : VISIBLE);
        }else {
            mTextViewTip.setVisibility(GONE);
        }
        // Feeds show the creation time; review lists show the update time.
        if (isFeeds){
            mTextViewReleaseTime.setText(TimeUtils.getStringTime(model.getCreated_at_timestamp()));
        }else {
            mTextViewReleaseTime.setText(TimeUtils.getStringTime(model.getUpdated_at_timestamp()));
        }
        isShowView(mLayoutReplyAll,isShowReply);
        if (isShowReply){
            initPraiseList(praiselist);
        }
        Picasso.with(getContext()).load(ImageUtils.getLargeImgUrl(model.getUser_avatar())).resize(223, 223).centerCrop().placeholder(R.drawable.ic_user).error(R.drawable.ic_user).transform(PicassoTransfUtils.getImageTransf(100)).into(mImageViewPhoto);
        mImageViewVip.setImageResource(model.getVipResId());
    }

    /**
     * GONE frees the view's layout space, unlike INVISIBLE.
     */
    private void isShowView(View view,boolean isShow){
        if (isShow){
            view.setVisibility(VISIBLE);
        }else {
            view.setVisibility(GONE);
        }
    }

    /**
     * Also called after a like toggle, so it re-checks emptiness; removing the last liker hides
     * both likers layouts.
     */
    private void initPraiseList(List<UserLableModel> list){
        isShowView(mLayoutReplyAll,list != null && !list.isEmpty());
        isShowView(mLayoutFavorites,list != null && !list.isEmpty());
        if (list != null && !list.isEmpty()){
            setPraiseList(list);
        }
    }

    /**
     * Builds "@ name1, name2  " with the "@" drawn as the like icon, and one clickable span per
     * name. For "Ann" and "Bo" the text is "@ Ann, Bo  " with spans 2 to 5 and 7 to 9.
     */
    private void setPraiseList(List<UserLableModel> model){
        // The count appended later is the list size, not a separate total.
        boolean hasMore = (model.size() >= PRAISE_COUNT);
        String praise = "@ ";
        String total = model.size() + "人";
        int initStart = 2;
        StringBuilder builder = new StringBuilder();
        builder.append(praise);
        for (int i = 0; i < model.size(); i++) {
            // Only the last name, and only when below PRAISE_COUNT, is followed by two spaces
            // instead of ", ".
            if (!hasMore && model.size() - 1 == i){
                builder.append(model.get(i).getName()).append("  ");
            }else {
                builder.append(model.get(i).getName()).append(", ");
            }
        }
        if (hasMore)
            builder.append(total);
        SpannableString ss = new SpannableString(builder);
        ss.setSpan(new ImageSpan(getContext(), R.drawable.icon_p_praise), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        for (int i = 0; i < model.size(); i++) {
            final String id = model.get(i).getId();
            final String name = model.get(i).getName();
            int start = initStart;
            int end = initStart + name.length();
            ss.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Tapping a name opens that user's home page with the id captured for this
                    // span.
                    UserHomePageActivity_.intent(getContext()).uid(id).start();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.argb(255, 65, 117, 5));
                    ds.bgColor = Color.argb(255, 240, 241, 242);
                    ds.setUnderlineText(false);
                }
            }, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            // Both separators are two characters long, so adding name length plus 2 lands on the
            // next name's start. Under hasMore it ends on the start of the count text.
            initStart = initStart + name.length() + 2;
        }
        if (hasMore){
            // This span only colours the count text grey on the same background; its tap does
            // nothing.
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
            }, initStart, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        // ClickableSpan receives taps only with LinkMovementMethod set on the TextView.
        mTextViewPraiseList.setMovementMethod(LinkMovementMethod.getInstance());
        mTextViewPraiseList.setText(ss);
    }

    /**
     * Lays photos out in rows of three: more than 6 photos show three rows, 4 to 6 two, 2 to 3
     * one, and exactly 1 uses the single large view. Tags hold each slot's index for imgClick.
     */
    private void initImgList(List<PhotoModel> list){
        // All three rows get the same params object, so each row is one cell tall.
        LinearLayout.LayoutParams params = (LayoutParams) mLayoutImgLine1.getLayoutParams();
        params.height = imageSize;
        mLayoutImgLine1.setLayoutParams(params);
        mLayoutImgLine2.setLayoutParams(params);
        mLayoutImgLine3.setLayoutParams(params);
        ImageView[] imgslist = new ImageView[]{mImView1, mImView2, mImView3, mImView4, mImView5, mImView6, mImView7, mImView8, mImView9};
        // The single image and the first grid slot both map to photo index 0.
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
        if (list.size() > 6){
            mLayoutImgLine1.setVisibility(VISIBLE);
            mLayoutImgLine2.setVisibility(VISIBLE);
            mLayoutImgLine3.setVisibility(VISIBLE);
        }else if (list.size() > 3){
            mLayoutImgLine1.setVisibility(VISIBLE);
            mLayoutImgLine2.setVisibility(VISIBLE);
        }else if (list.size() > 1){
            mLayoutImgLine1.setVisibility(VISIBLE);
        }else if (list.size() == 1){
            mImageViewOne.setVisibility(VISIBLE);
            Picasso.with(getContext()).load(ImageUtils.getLargeImgUrl(list.get(0).getPhoto_url())).tag(getContext()).into(mImageViewOne);
        }
        // Slots past the photo count are made INVISIBLE, not GONE, so the filled slots keep their
        // place in the row.
        for (int j = list.size(); j < imgslist.length; j ++) {
            imgslist[j].setVisibility(INVISIBLE);
        }
        for (int j = 0; j < list.size(); j ++) {
            // With one photo the loop returns at once, leaving every grid slot invisible because
            // the large view shows it.
            if (list.size() == 1){
                return;
            }
            imgslist[j].setVisibility(VISIBLE);
            Picasso.with(getContext()).load(ImageUtils.getThumbImgUrl(list.get(j).getPhoto_url())).tag(getContext()).placeholder(R.drawable.loading).resize(223, 223).centerCrop().into(imgslist[j]);
        }
    }

    /** 点赞网络请求*/
    private void praiseClick(String commentid, String pid){
        // Feeds send only the comment id. Elsewhere the item's project id is sent, or uuid when
        // that id is empty.
        DHHttpClient httpClient = new DHHttpClient(getContext());
        if (isFeeds){
            ProductLogic.Instance().isMomentLikeReviews(getContext(),httpClient,this,commentid);
        }else {
            ProductLogic.Instance().isLikeReviews(getContext(),httpClient,this, TextUtils.isEmpty(pid) ? uuid:pid,commentid);
        }
    }

    /** 删除首页设计帖*/
    private void deleteFeedTask(){
        DHHttpClient httpClient = new DHHttpClient(getContext());
        // The response arrives in success, which reacts to the delete.
        ProductLogic.Instance().deleteFeed(getContext(),httpClient,this,""+reviewsModel.getId());
    }

    /**
     * The popup is rebuilt on every tap with two actions, the like/cancel label and "评论" for
     * reply. Like state comes from the cached moment-like ids in feeds and the review ids
     * otherwise.
     */
    @Click({R.id.more})
    void moreClick(View view){
        final NotifyCacheManager cacheManager = NotifyCacheManager.newInstance(getContext());
        Set<String> ids;
        if (isFeeds){
            ids = cacheManager.getMomentLikeId();
        }else {
            ids = cacheManager.getReviewsIds();
        }
        popup = new TitlePopup(getContext(), DensityUtil.dip2px(getContext() , 168),DensityUtil.dip2px(getContext() , 32));
        popup.setItemOnClickListener(new TitlePopup.OnPopupItemOnClickListener() {
            @Override
            public void onItemClick(ActionItem item, int type) {
                //点赞
                if (type == 0){
                    AccountManager accountManager = AccountManager.newInstance(getContext());
                    EventBus eventBus;
                    EventObjectModel eventModel;
                    UserLableModel userlabel = null;
                    // Here is_like 0 means the current user already likes it, as set when the
                    // popup was built. So this branch removes the user from favorites and the
                    // cache, and the other branch adds them at the front.
                    if (reviewsModel.getIs_like() == 0){
                        LinkedList<UserLableModel> favorites = reviewsModel.getFavorites_collection();
                        for (int j = 0; j < favorites.size(); j++) {
                            UserLableModel u = favorites.get(j);
                            if (u.getId().equals(accountManager.getUserId())){
                                favorites.remove(j);
                                if (isFeeds) cacheManager.removeMomentLikeId(""+reviewsModel.getId());
                                else cacheManager.removeReviewsId(""+reviewsModel.getId());
                                break;
                            }
                        }
                    }else{
                        userlabel = new UserLableModel();
                        userlabel.setId(accountManager.getUserId());
                        userlabel.setName(accountManager.getUserName());
                        if (reviewsModel.getFavorites_collection() == null) {
                            reviewsModel.setFavorites_collection(new LinkedList<UserLableModel>());
                        }
                        reviewsModel.getFavorites_collection().addFirst(userlabel);
                        if (isFeeds) cacheManager.addMomentLikeId(""+reviewsModel.getId());
                        else cacheManager.addReviewsId(""+reviewsModel.getId());
                    }
                    eventBus = EventBus.getDefault();
                    eventModel = new EventObjectModel();
                    // Computed before is_like is flipped below: type 1 for an unlike, 0 for a
                    // like. The object is the added user, or null on unlike.
                    eventModel.setType(reviewsModel.getIs_like() == 0 ? 1 :0);
                    eventModel.setFlag(uuid);
                    eventModel.setObject(userlabel);
                    eventModel.setPostion(currentPosition);
                    eventBus.post(eventModel);
                    // Flipped only after the event is built, then the likers line is redrawn and
                    // the request is sent last.
                    reviewsModel.setIs_like(reviewsModel.getIs_like() == 0 ? 1 :0);
                    initPraiseList(reviewsModel.getFavorites_collection());
                    praiseClick(item.id,item.pid);
                }
                else if (type == 1){
                    //回复
                    EventBus eventBus = EventBus.getDefault();
                    EventObjectReviewsModel eventModel = new EventObjectReviewsModel();
                    if (isFeeds) {
                        // In feeds the reply item's type is set to "3" before it is posted.
                        item.type = "3";
                    }
                    eventModel.setObject(item);
                    eventModel.setType(EventManager.EVENT_SEND_MSG_CLICK);
                    eventModel.setFlag(uuid);
                    eventBus.post(eventModel);
                }
            }
        });
        if (isLike){
            // A cached id gives the label "取消" and is_like 0; no id gives "赞" and is_like 1, so
            // the click handler above matches the label shown.
            boolean hasid = cacheManager.hasIds(ids, ""+reviewsModel.getId());
            popup.addAction(new ActionItem(hasid ? "取消" : "赞", ""+reviewsModel.getId(),currentPosition,reviewsModel.getUser_name(),reviewsModel.getReview_project_id()));
            reviewsModel.setIs_like(hasid? 0 : 1);
        }else {
            // Without the cache, is_like 1 shows "赞" and any other value shows "取消".
            popup.addAction(new ActionItem(reviewsModel.getIs_like() == 1 ? "赞" : "取消", ""+reviewsModel.getId(),currentPosition,reviewsModel.getUser_name(),reviewsModel.getReview_project_id()));
        }
        popup.addAction(new ActionItem("评论", ""+reviewsModel.getId(),currentPosition,reviewsModel.getUser_name(),reviewsModel.getReview_project_id()));
        popup.setAnimationStyle(R.style.DhPopupAnimation);
        popup.show(view);
    }
    /**
     * Copies only the photo URLs into image models for the image browser.
     */
    private List<BaseImageModel> toBase(List<PhotoModel> list){
        List<BaseImageModel> newlist = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            BaseImageModel model = new BaseImageModel();
            model.setImage_url(list.get(i).getPhoto_url());
            newlist.add(model);
        }
        return newlist;
    }
    @Click({R.id.img_one,R.id.img1,R.id.img2,R.id.img3,R.id.img4,R.id.img5,R.id.img6,R.id.img7,R.id.img8,R.id.img9})
    void imgClick(View view){
        // The slot's tag, set in initImgList, becomes the browser's starting position within the
        // full photo list.
        BrowseImageActivity_.intent(getContext()).position(Integer.parseInt(view.getTag().toString())).imageList(toBase(reviewsModel.getPhotos())).start();
    }

    @Click({R.id.layout_product})
    void toProjectClick(){
        // Topic details need both the project id and the post id; product details need only the
        // project id.
        if (itemType == 3){
            TopicDetailsActivity_.intent(getContext()).productId(reviewsModel.getReview_project_id()).postId(reviewsModel.getPost_id()).start();
        }else {
             ProductDetailsActivity_.intent(getContext()).projectId(reviewsModel.getReview_project_id()).start();
        }
    }

    @Click({R.id.user_photo,R.id.project_owner})
    void userClick(){
        UserHomePageActivity_.intent(getContext()).uid(""+reviewsModel.getUser_id()).start();
    }

    //删除评论
    @Click({R.id.delete})
    void deleteFeed(){
        // The context must be an Activity for this cast. Only the positive button sends the delete
        // request.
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
                }).show();
    }
    @Override
    public void success(int statusCode, Object responseObj) {
        if (responseObj instanceof BaseModel){
            BaseModel model = (BaseModel) responseObj;
            if (TextUtils.equals(model.getHttpType(),"4")){
                EventBus.getDefault().post(new StringChangedEvent(EventManager.EVENT_DELETE_FEED, ""+reviewsModel.getId()));
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((Activity)getContext()).finish();
                    }
                }, 500);
            }
        }
    }

    @Override
    public void loadFinish() {

    }
}
