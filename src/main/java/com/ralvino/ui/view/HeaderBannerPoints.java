/*
 * Banner header whose image and click depend on a type chosen at construction: point, event or
 * latest. It sizes its frame to the screen width and loads the banner image without memory
 * caching; only the point banner reacts to clicks.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvino.R;
import com.ralvino.ui.activity.WebViewActivity_;
import com.ralvino.utils.DeviceUtils;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.header_banner_points)
public class HeaderBannerPoints extends LinearLayout {
    public final static int POINT_HEADER = 1;
    public final static int EVENT_HEADER = 2;
    public final static int LATEST_HEADER = 3;
    @ViewById(R.id.layout_img)
    FrameLayout mLayoutImg;
    @ViewById(R.id.img)
    ImageView mImageView;

    public HeaderBannerPoints(Context context) {
        super(context);
    }

    /**
     * The one-argument constructor leaves type at 0, which matches no header, so the url stays
     * empty and clicks do nothing.
     */
    public HeaderBannerPoints(Context context, int type) {
        super(context);
        this.type = type;
    }

    private int type;
    @AfterViews
    void init() {
        initImg();
        String url = "";
        if (type == POINT_HEADER) {
            url = "http://mobile.shop.example/assets/app/point.png";
        } else if (type == EVENT_HEADER) {
            url = "http://mobile.shop.example/assets/app/event.png";
        } else if (type == LATEST_HEADER) {
            url = "http://mobile.shop.example/assets/app/latest.png";
        }
        // NO_CACHE and NO_STORE skip the memory cache on read and on write, so the image is
        // fetched again each time the view is set up.
        Picasso.with(getContext()).load(url).
                memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(mImageView);
    }

    /**
     * Height is width times 0.46875: a 1080-pixel-wide screen gives a frame 506 pixels high, cut
     * down from 506.25.
     */
    private void initImg() {
        int screenWidth = DeviceUtils.getScreenWidth(getContext());
        double scale = 0.46875;
        int mHeight = (int) (screenWidth * scale);
        LayoutParams params = new LayoutParams(screenWidth, mHeight);
        mLayoutImg.setLayoutParams(params);
    }


    @Click(R.id.img)
    void imgClick() {
        // Only the point banner opens a page; event and latest banners ignore clicks.
        if (type == POINT_HEADER) {
            WebViewActivity_.intent(getContext()).title("积分说明").url("http://mobile.shop.example/guidelines/score").start();
        }
    }
}
