/*
 * Subclass of sendTicketFragment that supplies the wiring its annotations ask for. It copies
 * fragment arguments into the fields, creates the image adapter, finds each view by id, attaches
 * the click handlers and then calls baseinit and init. The order is onCreate, which sets the
 * arguments and adapter before super.onCreate, then onCreateView, which inflates and keeps the
 * root view. onViewCreated follows and fires onViewChanged through the notifier. FragmentBuilder_
 * creates instances with arguments stored under the same keys that injectFragmentArguments_ reads
 * back.
 */
package com.ralvino.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.adapter.ImageAdapter_;
import com.ralvino.lib.emoji.EmojiView;
import com.ralvino.widget.CheckableImageButton;
import com.ralvino.widget.NoScrollGridView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class sendTicketFragment_
        extends sendTicketFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Bundle keys; each one matches the name of the field it fills.
     */
    public static final String PROJECT_ID_ARG = "project_id";

    public static final String URL_ARG = "url";

    /**
     * Key for the field u, kept separate from URL_ARG.
     */
    public static final String U_ARG = "u";

    public static final String ORDER_ID_ARG = "order_id";

    public static final String TICKET_ID_ARG = "ticket_id";

    public static final String CONTENT_ARG = "content";

    public static final String SERVICE_TYPE_ARG = "service_type";

    public static final String TAG_ARG = "tag";

    /**
     * Collects the listeners registered during this fragment's onCreate, so view binding reaches
     * this instance.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_
            = new OnViewChangedNotifier();

    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier for the length of init_ and super.onCreate, then
        // restores the previous one, so registrations made there attach to onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the argument fields and the adapter are set before the
        // parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return (contentView_ == null)
                ? null
                : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating base_upload_layout when the parent class returns no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.base_upload_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared so findViewById stops returning views from a destroyed hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Set in onCreate so that initView can hand it to the grid later.
        adapter = ImageAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the views and then runs init.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup can return null if the layout lacks the id; the listeners below are attached
        // only to views that were found.
        mTextViewTip = (TextView) hasViews.findViewById(R.id.upload_tip);
        mImageViewSmile = (CheckableImageButton) hasViews.findViewById(R.id.chat_smile);
        mEditTextSend = (EditText) hasViews.findViewById(R.id.content);
        mEmojiView = (EmojiView) hasViews.findViewById(R.id.emoji_view);
        mGridView = (NoScrollGridView) hasViews.findViewById(R.id.grid_view);
        mLayoutUploadTip = (RelativeLayout) hasViews.findViewById(R.id.layout_upload_tip);
        if (mEditTextSend != null) {
            // Each listener forwards to the matching handler in sendTicketFragment.
            mEditTextSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendTicketFragment_.this.contentClick();
                }
            });
        }
        if (mImageViewSmile != null) {
            mImageViewSmile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendTicketFragment_.this.smileClick();
                }
            });
        }
        if (mGridView != null) {
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    sendTicketFragment_.this.selectPhotoClick(position);
                }
            });
        }
        // baseinit and init run only after every view field is assigned, since initView uses
        // mEditTextSend and mGridView.
        baseinit();
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Only keys present in the bundle overwrite a field; a missing key leaves that field at
        // its default of null.
        if (args_ != null) {
            if (args_.containsKey(PROJECT_ID_ARG)) {
                project_id = args_.getString(PROJECT_ID_ARG);
            }
            if (args_.containsKey(URL_ARG)) {
                url = args_.getString(URL_ARG);
            }
            if (args_.containsKey(U_ARG)) {
                u = args_.getString(U_ARG);
            }
            if (args_.containsKey(ORDER_ID_ARG)) {
                order_id = args_.getString(ORDER_ID_ARG);
            }
            if (args_.containsKey(TICKET_ID_ARG)) {
                ticket_id = args_.getString(TICKET_ID_ARG);
            }
            if (args_.containsKey(CONTENT_ARG)) {
                content = args_.getString(CONTENT_ARG);
            }
            if (args_.containsKey(SERVICE_TYPE_ARG)) {
                service_type = args_.getString(SERVICE_TYPE_ARG);
            }
            if (args_.containsKey(TAG_ARG)) {
                tag = args_.getString(TAG_ARG);
            }
        }
    }

    /**
     * Collects arguments in a bundle; each setter stores one string and returns the builder for
     * chaining. For example, builder().order_id("7").tag("a").build() yields a fragment whose
     * other argument fields stay null.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, sendTicketFragment> {

        @Override
        public sendTicketFragment build() {
            // Always creates this subclass, so the wiring above runs for every fragment built
            // here.
            sendTicketFragment_ fragment_ = new sendTicketFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ project_id(String project_id) {
            args.putString(PROJECT_ID_ARG, project_id);
            return this;
        }

        public FragmentBuilder_ url(String url) {
            args.putString(URL_ARG, url);
            return this;
        }

        public FragmentBuilder_ u(String u) {
            args.putString(U_ARG, u);
            return this;
        }

        public FragmentBuilder_ order_id(String order_id) {
            args.putString(ORDER_ID_ARG, order_id);
            return this;
        }

        public FragmentBuilder_ ticket_id(String ticket_id) {
            args.putString(TICKET_ID_ARG, ticket_id);
            return this;
        }

        public FragmentBuilder_ content(String content) {
            args.putString(CONTENT_ARG, content);
            return this;
        }

        public FragmentBuilder_ service_type(String service_type) {
            args.putString(SERVICE_TYPE_ARG, service_type);
            return this;
        }

        public FragmentBuilder_ tag(String tag) {
            args.putString(TAG_ARG, tag);
            return this;
        }

    }
}
