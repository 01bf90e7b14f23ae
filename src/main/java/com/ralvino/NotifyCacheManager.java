/*
 * Keeps the app's notification state in preferences through PreferencesUtils: unread counters,
 * sets of ids the user follows or has liked, and pairs of current and read timestamps. saveCache
 * takes a NotifyModel and writes all of these at once, while the add, remove and clear methods
 * change single entries between refreshes. An instance holds only a Context and every read goes
 * back to preferences, so separate instances see the same stored values. For each timestamp kind
 * the setter first copies the stored value to its read key, and the matching hasNew check compares
 * the two.
 */
package com.ralvino;

import android.content.Context;
import android.text.TextUtils;

import com.ralvino.domain.model.objectmodel.NotifyModel;
import com.ralvino.utils.PreferencesUtils;

import java.util.HashSet;
import java.util.Set;

public class NotifyCacheManager {

    //关注列表缓存key
    private final static String FOLLOWEING = "followed_user_ids";
    //新增关注数
    private final static String NEW_FOLLOWERS_COUNT = "new_followers_count";
    //互相关注key
    private final static String FOLLOWE_EACH = "followed_each_ids";
    //点赞的评论
    private final static String REVIEWS = "liked_review_ids";
    //产品
    private final static String PRODUCT_IDS = "liked_project_ids";
    //动态点赞
    private final static String MOMENT_REVIEWS_LIKE = "liked_feed_ids";

    //消息类型标识
    private final static String INFORMATION_NEWS = "information_news",
            MESSAGE_NEWS = "message_news",
            TICKET_NEWS = "ticket_news",
            COMMENT_NEWS = "comment_news",
            SUPPORT_NEWS = "support_news",
            NOTIFICATION_NEWS = "notification_news",
            MOMENT_NEWS = "moment_news"; //动态消息

    //已阅读动态消息
    private final static String READ_MOMENT_NEWS = "read_moment_news";

    //云果时间戳
    private final static String REVIEW_TIMESTAMP = "review_timestamp",
            LATEST_TIMESTAMP = "latest_timestamp",
            SELL_TIMESTAMP = "sell_timestamp",
            READ_SELL_TIMESTAMP = "read_sell_timestamp",
            PRESELL_TIMESTAMP = "presell_timestamp",
            READ_PRESELL_TIMESTAMP = "read_presell_timestamp",
            READ_REVIEW_TIMESTAMP = "read_review_timestamp",
            READ_LATEST_TIMESTAMP = "read_latest_timestamp";

    /**
     * Used for every PreferencesUtils call; the class keeps no other state of its own.
     */
    private Context context;

    public static NotifyCacheManager newInstance(Context context) {
        // A new object on each call; nothing is cached in memory, so there is no instance to keep
        // in step with the stored data.
        return new NotifyCacheManager(context);
    }

    private NotifyCacheManager(Context context) {
        this.context = context;
    }

    /**
     * 保存cache
     *
     * @param notifyModel
     */
    public void saveCache(NotifyModel notifyModel) {
        // The fields are written in one pass, so a null set in the model replaces whatever set
        // was stored before. latest_timestamp has no setter and is not kept.
        saveNewFllowsCount(notifyModel.getNew_followers_count());
        saveFollowing(notifyModel.getFollowed_user_ids());
        saveFollowEach(notifyModel.getFollowed_each_ids());
        saveReviews(notifyModel.getLiked_review_ids());
        saveProductIds(notifyModel.getLiked_project_ids());
        saveMomentLikeId(notifyModel.getLiked_feed_ids());
        // Overwrites the stored moment count but leaves read_moment_news alone, so the two values
        // drift apart until clearMomentNews is called.
        setMomentNews(notifyModel.getNew_feeds_count());
        // Each of these three setters moves the previous timestamp to its read key before storing
        // the new one. So after a refresh the hasNew checks are true only if the timestamp rose
        // since the last save: stored 100 and new 150 give read 100 and current 150, and saving
        // 150 again makes read 150 and clears the flag.
        setReviewTimestamp(notifyModel.getFeed_review_timestamp());
        setSellTimestamp(notifyModel.getSell_timestamp());
        setPresellTimestamp(notifyModel.getPresell_timestamp());
        saveMainMessages(notifyModel);
    }

    /**
     * 新增关注数
     *
     * @param count
     */
    private void saveNewFllowsCount(int count) {
        // Kept as an int and read back by getNewFollowCount; getInformationNews does not include
        // it.
        PreferencesUtils.putInt(context, NEW_FOLLOWERS_COUNT, count);
    }

    /**
     * 关注的用户
     *
     * @param set
     */
    private void saveFollowing(Set<String> set) {
        PreferencesUtils.putSet(context, FOLLOWEING, set);
    }

    /**
     * 互相关注的用户
     *
     * @param set
     */
    private void saveFollowEach(Set<String> set) {
        PreferencesUtils.putSet(context, FOLLOWE_EACH, set);
    }

    /**
     * 点赞的评论
     *
     * @param set
     */
    private void saveReviews(Set<String> set) {
        PreferencesUtils.putSet(context, REVIEWS, set);
    }

    /**
     * 保存动态快速点赞数据
     *
     * @param set
     */
    private void saveMomentLikeId(Set<String> set) {
        PreferencesUtils.putSet(context, MOMENT_REVIEWS_LIKE, set);
    }

    /**
     * 获取动态快速点赞id
     *
     * @return
     */
    public Set<String> getMomentLikeId() {
        // Returns null until a set has been saved; callers should null-check or use hasIds.
        return PreferencesUtils.getSet(context, MOMENT_REVIEWS_LIKE, null);
    }

    public void removeMomentLikeId(String id) {
        // Goes through removeFromSet, so an id that is not stored causes no write.
        removeFromSet(MOMENT_REVIEWS_LIKE, id);
    }

    public void addMomentLikeId(String id) {
        // addToSet creates the set on first use; adding an id already present leaves the HashSet's
        // contents unchanged but still writes it.
        addToSet(MOMENT_REVIEWS_LIKE, id);
    }

    public Set<String> getReviewsIds() {
        // null until a review set has been saved; hasIds accepts that null and treats it as not
        // containing the id.
        return PreferencesUtils.getSet(context, REVIEWS, null);
    }

    public void addReviewsId(String id) {
        addToSet(REVIEWS, id);
    }

    public void removeReviewsId(String id) {
        removeFromSet(REVIEWS, id);
    }

    /**
     * Saves a copy of the set stored under key with id added; a new set when none was stored.
     */
    private void addToSet(String key, String id) {
        Set<String> stored = PreferencesUtils.getSet(context, key, null);
        // The set object returned by getSet is never changed here; the edit is made on a separate
        // copy, which is then written back.
        Set<String> set = stored == null ? new HashSet<String>() : new HashSet<String>(stored);
        set.add(id);
        PreferencesUtils.putSet(context, key, set);
    }

    /**
     * Saves a copy of the set stored under key without id; nothing is written when it holds no id.
     */
    private void removeFromSet(String key, String id) {
        Set<String> stored = PreferencesUtils.getSet(context, key, null);
        if (stored != null && stored.contains(id)) {
            Set<String> set = new HashSet<String>(stored);
            set.remove(id);
            PreferencesUtils.putSet(context, key, set);
        }
    }

    /**
     * 用户产品点赞数据
     *
     * @param set
     */
    public void saveProductIds(Set<String> set) {
        // Public, unlike the other set savers, so a caller can replace the whole liked-product set
        // outside saveCache.
        PreferencesUtils.putSet(context, PRODUCT_IDS, set);
    }

    /**
     * 关注的用户
     *
     * @return
     */
    public Set<String> getFollowing() {
        return PreferencesUtils.getSet(context, FOLLOWEING, null);
    }

    /**
     * 获取产品的点赞信息
     *
     * @return
     */
    public Set<String> getProductIds() {
        return PreferencesUtils.getSet(context, PRODUCT_IDS, null);
    }

    public void addProductId(String p_id) {
        // There is no empty-string check here, unlike addFollwingId, so an empty or null id is
        // added as given.
        addToSet(PRODUCT_IDS, p_id);
    }

    public void removeProductId(String p_id) {
        removeFromSet(PRODUCT_IDS, p_id);
    }

    /**
     * 新增关注
     *
     * @param f_id 用户id
     */
    public void addFollwingId(String f_id) {
        // Empty or null ids are ignored; when no following set is stored yet, a new set holding
        // only this id is saved.
        if (!TextUtils.isEmpty(f_id)) {
            if (getFollowing() == null) {
                Set<String> set = new HashSet<String>();
                set.add(f_id);
                saveFollowing(set);
            } else {
                getFollowing().add(f_id);
            }
        }
    }


    /**
     * 新增互相关注
     *
     * @param f_id 用户id
     */
    public void addFollwEachId(String f_id) {
        // Same rules as addFollwingId, applied to the followed_each_ids set.
        if (!TextUtils.isEmpty(f_id)) {
            if (getFollowEach() == null) {
                Set<String> set = new HashSet<String>();
                set.add(f_id);
                saveFollowEach(set);
            } else {
                getFollowEach().add(f_id);
            }
        }
    }

    /**
     * 删除关注
     *
     * @param f_id
     */
    public void removeFollwingId(String f_id) {
        if (!TextUtils.isEmpty(f_id)) {
            // An empty id, a missing set or an id that is not in the set leaves things as they
            // are.
            if (getFollowing() != null && getFollowing().contains(f_id))
                getFollowing().remove(f_id);
        }
    }


    /**
     * 删除互相关注
     *
     * @param f_id 用户id
     */
    public void removeFollwEachId(String f_id) {
        if (!TextUtils.isEmpty(f_id)) {
            // Same checks as removeFollwingId, for the followed_each_ids set.
            if (getFollowEach() != null && getFollowEach().contains(f_id))
                getFollowEach().remove(f_id);
        }
    }

    /**
     * 互相关注的用户
     *
     * @return
     */
    public Set<String> getFollowEach() {
        return PreferencesUtils.getSet(context, FOLLOWE_EACH, null);
    }

    /**
     * 消息数
     */
    public void saveMainMessages(NotifyModel notifyModel) {
        // New followers, the moment count and timestamps are written by saveCache; only these
        // five counters are refreshed here.
        saveMessageNews(notifyModel.getNew_messages_count());
        saveNotificationNews(notifyModel.getNew_notifications_count());
        saveSupportNews(notifyModel.getNew_supports_count());
        saveTicketNews(notifyModel.getNew_tickets_count());
        saveCommentNews(notifyModel.getNew_comments_count());
    }

    /**
     * 所有消息总数
     *
     * @return
     */
    public Long getInformationNews() {
        // Sum of the five counters written by saveMainMessages; moment news and new followers are
        // left out. For example, 2 notifications, 3 messages and 1 comment give 6.
        return getNotificationNews() + getMessageNews() + getCommentNews() + getSupportNews() + getTicketNews();
    }

    public int getNewFollowCount() {
        return PreferencesUtils.getInt(context, NEW_FOLLOWERS_COUNT);
    }

    /**
     * 通知消息
     */
    public Long getNotificationNews() {
        return PreferencesUtils.getLong(context, NOTIFICATION_NEWS);
    }

    /**
     * 保存通知消息
     */
    public void saveNotificationNews(int notificationNews) {
        // The int count is widened and stored as a long, which is why every getter in this group
        // reads it with getLong.
        PreferencesUtils.putLong(context, NOTIFICATION_NEWS, notificationNews);
    }

    /**
     * 私信消息
     */
    public Long getMessageNews() {
        return PreferencesUtils.getLong(context, MESSAGE_NEWS);
    }

    /**
     * 保存私信消息数
     *
     * @param messageNews
     */
    public void saveMessageNews(int messageNews) {
        PreferencesUtils.putLong(context, MESSAGE_NEWS, messageNews);
    }

    /**
     * 获取新增售后数
     *
     * @return
     */
    public Long getSupportNews() {
        return PreferencesUtils.getLong(context, SUPPORT_NEWS);
    }

    /**
     * 保存新增售后数
     *
     * @param supportNews
     */
    public void saveSupportNews(int supportNews) {
        PreferencesUtils.putLong(context, SUPPORT_NEWS, supportNews);
    }

    /**
     * 获取新云果
     *
     * @return
     */
    public Long getTicketNews() {
        return PreferencesUtils.getLong(context, TICKET_NEWS);
    }

    /**
     * 保存新云果
     *
     * @param ticketNews
     */
    public void saveTicketNews(int ticketNews) {
        PreferencesUtils.putLong(context, TICKET_NEWS, ticketNews);
    }

    /**
     * 获取新评论
     *
     * @return
     */
    public Long getCommentNews() {
        return PreferencesUtils.getLong(context, COMMENT_NEWS);
    }

    /**
     * 保存新评论
     *
     * @param commentNews
     */
    public void saveCommentNews(int commentNews) {
        PreferencesUtils.putLong(context, COMMENT_NEWS, commentNews);
    }

    /**
     * 设置动态消息条数
     *
     * @param number
     */
    public void setMomentNews(int number) {
        PreferencesUtils.putLong(context, MOMENT_NEWS, number);
    }

    /**
     * 清空消息
     * 记录一下已阅读过的消息
     */
    public void clearMomentNews() {
        // Copies the current moment count to read_moment_news rather than zeroing it, so the two
        // values are equal right after this call and differ again once setMomentNews stores
        // another count.
        PreferencesUtils.putLong(context, READ_MOMENT_NEWS, getMomentNews());
    }

    /**
     * 获取动态消息条数
     *
     * @return
     */
    public Long getMomentNews() {
        return PreferencesUtils.getLong(context, MOMENT_NEWS);
    }

    public Long getReadMomentNews() {
        return PreferencesUtils.getLong(context, READ_MOMENT_NEWS);
    }

    /**
     * 获取云果时间戳
     */
    public Long getReviewTimestamp() {
        return PreferencesUtils.getLong(context, REVIEW_TIMESTAMP);
    }

    /**
     * 保存云果时间戳
     */
    public void setReviewTimestamp(long timestamp) {
        // Order matters: clearReviewTimestamp reads the value still stored, so it must run before
        // the put. Swapped, the new timestamp would be copied into the read key and
        // hasNewFeedReview would stay false.
        clearReviewTimestamp();
        PreferencesUtils.putLong(context, REVIEW_TIMESTAMP, timestamp);
    }

    /**
     * 清除云果时间戳
     */
    public void clearReviewTimestamp() {
        // Makes the read timestamp equal to the stored one, so hasNewFeedReview returns false
        // until a larger timestamp is saved.
        PreferencesUtils.putLong(context, READ_REVIEW_TIMESTAMP, getReviewTimestamp());
    }

    public boolean hasNewFeedReview() {
        // Needs a positive timestamp strictly above the read one. For example, current 200 and
        // read 150 give true, while a current value of 0 gives false whatever the read value is.
        return getReviewTimestamp() > getReadReviewTimestamp()
                && getReviewTimestamp() > 0;
    }

    /**
     * 获取sell时间戳
     */
    public Long getSellTimestamp() {
        return PreferencesUtils.getLong(context, SELL_TIMESTAMP);
    }

    /**
     * 保存sell时间戳
     */
    public void setSellTimestamp(long timestamp) {
        // Same order as setReviewTimestamp: the old sell timestamp becomes the read one before the
        // new one is stored.
        clearSellTimestamp();
        PreferencesUtils.putLong(context, SELL_TIMESTAMP, timestamp);
    }

    /**
     * 清除sell时间戳
     */
    public void clearSellTimestamp() {
        // After this, hasNewSellProduct is false until setSellTimestamp stores a larger value.
        PreferencesUtils.putLong(context, READ_SELL_TIMESTAMP, getSellTimestamp());
    }

    /**
     * 获取预售时间戳
     */
    public Long getPresellTimestamp() {
        return PreferencesUtils.getLong(context, PRESELL_TIMESTAMP);
    }

    /**
     * 保存预售时间戳
     */
    public void setPresellTimestamp(long timestamp) {
        // Same order as setReviewTimestamp, for the presell timestamp.
        clearPresellTimestamp();
        PreferencesUtils.putLong(context, PRESELL_TIMESTAMP, timestamp);
    }

    /**
     * 清除预售时间戳
     */
    public void clearPresellTimestamp() {
        // After this, hasNewPresellProduct is false until a larger presell timestamp is stored.
        PreferencesUtils.putLong(context, READ_PRESELL_TIMESTAMP, getPresellTimestamp());
    }

    /**
     * 已读的sell时间截
     */
    public Long getReadSellTimestamp() {
        return PreferencesUtils.getLong(context, READ_SELL_TIMESTAMP);
    }

    /**
     * 已读的云果
     */
    public Long getReadReviewTimestamp() {
        return PreferencesUtils.getLong(context, READ_REVIEW_TIMESTAMP);
    }

    /**
     * 已读的预售时间戳
     */
    public Long getReadPresellTimestamp() {
        return PreferencesUtils.getLong(context, READ_PRESELL_TIMESTAMP);
    }

    public boolean hasNewSellProduct() {
        // Same rule as hasNewFeedReview: the timestamp must be positive and above the read one.
        return getSellTimestamp() > getReadSellTimestamp()
                && getSellTimestamp() > 0;
    }

    public boolean hasNewPresellProduct() {
        // Same rule, applied to the presell pair.
        return getPresellTimestamp() > getReadPresellTimestamp()
                && getPresellTimestamp() > 0;
    }

    public boolean hasNewProduct() {
        // True when either the sell or the presell timestamp is newer than its read value.
        return hasNewSellProduct() || hasNewPresellProduct();
    }

    /**
     * 集合中是否包含对应的id
     *
     * @param set
     * @param id
     * @return
     */
    public boolean hasIds(Set<String> set, String id) {
        // A null set, as the getters return before anything is saved, counts as not holding the
        // id.
        return set != null && set.contains(id);
    }
}
