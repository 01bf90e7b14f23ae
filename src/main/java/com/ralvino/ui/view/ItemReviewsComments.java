/*
 * Renders one reply line of a review. The plain form is name, ": ", content; when the reply
 * targets another user it is name, a fixed reply word, the target's name, ": ", content. The names
 * become clickable spans that open that user's home page. A click elsewhere on the text posts an
 * EventBus event carrying an ActionItem for this line. initData must run before setData, because
 * the review id is captured when the spans and listener are built, while position, uuid and
 * isFeeds are read when the click happens.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;

import com.ralvino.R;
import com.ralvino.domain.model.objectmodel.EventObjectReviewsModel;
import com.ralvino.domain.model.objectmodel.ReviewsReplyModel;
import com.ralvino.ui.EventManager;
import com.ralvino.ui.activity.UserHomePageActivity_;
import com.ralvino.utils.LogUtils;
import com.ralvino.widget.ClickPreventableTextView;
import com.ralvino.widget.popup.ActionItem;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_reviews_comments)
public class ItemReviewsComments extends LinearLayout {

    @ViewById(R.id.review)
    ClickPreventableTextView textView;
    /**
     * Review id put into every posted ActionItem.
     */
    private String rid;
    private int position;
    /**
     * Sent as the posted event's flag.
     */
    private String uuid;

    public void setIsFeeds(boolean isFeeds) {
        this.isFeeds = isFeeds;
    }

    /**
     * When true, the posted ActionItem gets type "3".
     */
    private boolean isFeeds;

    public ItemReviewsComments(Context context) {
        super(context);
    }

    public void initData(String rid, int position,String uuid) {
        this.rid = rid;
        this.position = position;
        this.uuid = uuid;
    }

    public void setData(final ReviewsReplyModel model) {
        setCommentsList(model,rid);
    }

    private void setCommentsList(final ReviewsReplyModel model, final String r_id) {
        final String reply_user_name = model.getUser_name();
        final String line_id = model.getId();
        final String reply_user_id = model.getUser_id();

        final String comment_user_name = model.getComment_user_name();
        final String comment_user_id = model.getComment_user_id();

        String reply = "回复";
        String separator = ": ";

        // getContent must not return null, since replace is called on it directly.
        String content = model.getContent();
        // Line breaks are removed so the content renders as one continuous run.
        content = content.replace("\n", "");
        content = content.replace("\r", "");


        // A non-empty comment_user_name selects the two-name form; null or "" selects the
        // single-name form.
        boolean hasRely = !TextUtils.isEmpty(model.getComment_user_name());

        String result;

        if (hasRely) {
            result = reply_user_name + reply + comment_user_name + separator + content;
        }else {
            result = reply_user_name + separator + content;
        }

        textView.setTextColor(getResources().getColor(R.color.color_text1));
        // Whole-line click listener; the name spans below handle their own clicks.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LogUtils.d(r_id + ":" + line_id + ":" + reply_user_id + ":" + reply_user_name);

                ActionItem actionItem = new ActionItem(r_id, line_id, reply_user_id, reply_user_name, position);
                EventObjectReviewsModel eventObjectModel = new EventObjectReviewsModel();
                if (isFeeds) {
                    actionItem.type = "3";
                }
                eventObjectModel.setObject(actionItem);
                eventObjectModel.setType(EventManager.EVENT_SEND_MSG_CLICK);
                eventObjectModel.setFlag(uuid);
                // Posted on the default bus with type EVENT_SEND_MSG_CLICK and the uuid flag.
                EventBus.getDefault().post(eventObjectModel);

            }
        });



        SpannableString spannableString = new SpannableString(result);
        if (hasRely) {

            // First span covers the replying user's name, from 0 to its length.
            spannableString.setSpan(new ClickableSpan() {

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Linked names get a fixed text colour, a fixed background and no underline;
                    // all three spans use the same styling.
                    ds.setColor(Color.argb(0xff, 0x41, 0x75, 0x05));
                    ds.bgColor = Color.argb(0xff, 0xf0, 0xf1, 0xf2);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {

                    // Acts only inside a ClickPreventableTextView whose ignoreSpannableClick() is
                    // false, calling preventNextClick() before starting UserHomePageActivity_.
                    if (widget instanceof ClickPreventableTextView && !((ClickPreventableTextView) widget).ignoreSpannableClick()) {
                        ((ClickPreventableTextView) widget).preventNextClick();

                        UserHomePageActivity_.intent(getContext()).uid(reply_user_id).start();

                    }

                }
            }, 0, reply_user_name.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            // Second span starts after the name and the two-character reply word and ends after
            // the separator; for "Ann" replying to "Bob" it runs from 5 to 10, so "Bob: " links to
            // comment_user_id.
            spannableString.setSpan(new ClickableSpan() {

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.argb(0xff, 0x41, 0x75, 0x05));
                    ds.bgColor = Color.argb(0xff, 0xf0, 0xf1, 0xf2);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {

                    if (widget instanceof ClickPreventableTextView && !((ClickPreventableTextView) widget).ignoreSpannableClick()) {
                        ((ClickPreventableTextView) widget).preventNextClick();

                        UserHomePageActivity_.intent(getContext()).uid(comment_user_id).start();

                    }

                }

            }, (reply_user_name + reply).length(), (reply_user_name + reply + comment_user_name + separator).length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        } else {


            // Single-name form: the span covers the name plus ": ", e.g. 0 to 5 for "Ann".
            spannableString.setSpan(new ClickableSpan() {

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.argb(0xff, 0x41, 0x75, 0x05));
                    ds.bgColor = Color.argb(0xff, 0xf0, 0xf1, 0xf2);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {

                    if (widget instanceof ClickPreventableTextView && !((ClickPreventableTextView) widget).ignoreSpannableClick()) {
                        ((ClickPreventableTextView) widget).preventNextClick();

                        UserHomePageActivity_.intent(getContext()).uid(reply_user_id).start();

                    }

                }

            }, 0, (reply_user_name + separator).length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);


        }

        // LinkMovementMethod is what makes ClickableSpan.onClick fire on taps; without it the
        // spans would only draw their style.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString);


    }
}
