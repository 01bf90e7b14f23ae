/*
 * Shows product details in a WebView, either by loading info_url directly or, when info_url is
 * empty, by requesting structured content through ProductLogic and rendering it into an HTML
 * string. init sets the title and the WebView, then loadWeb picks the path, and pull-to-refresh
 * repeats loadWeb only while the WebView is scrolled to its top. After each page finishes, a
 * script is injected that gathers every img src and routes clicks to the "imagelistner" bridge,
 * which opens an image browser at the tapped picture. Link taps are sent to topic, product or
 * reviews screens when the URL matches, and to an external viewer otherwise.
 */
package com.ralvino.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.ProductLogic;
import com.ralvino.domain.model.ProductWebDetailsModel;
import com.ralvino.domain.model.objectmodel.BaseImageModel;
import com.ralvino.domain.model.objectmodel.CommentsContentModel;
import com.ralvino.ui.activity.base.BaseActivity;
import com.ralvino.utils.ImageUtils;
import com.ralvino.utils.LogUtils;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ObservableWebView;
import com.github.ksoichiro.android.observablescrollview.ScrollState;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionRes;
import org.androidannotations.annotations.res.StringRes;

@EActivity(R.layout.activity_product_web_details)
public class ProductWebDetailsActivity extends BaseActivity implements PtrHandler, ObservableScrollViewCallbacks, BaseLogic.DHLogicHandle {
    private static final String SERVICE_TYPE = "answer";
    @StringRes
    String evaluate;
    @StringRes
    String main_tab_3;
    @ViewById(R.id.mid_title)
    TextView mTextViewTitle;
    @ViewById(R.id.progress)
    ProgressBar progressBar;
    @ViewById(R.id.rotate_header_web_view_frame)
    PtrClassicFrameLayout mPtrFrameLayout;
    @ViewById(R.id.web)
    ObservableWebView webView;

    /**
     * When this is empty, content is fetched by product_id and built locally instead of loaded as
     * a page.
     */
    @Extra
    String info_url;
    @Extra
    String product_id;

    /**
     * Pixel value used as the top padding of each text, link and video paragraph in the generated
     * HTML.
     */
    @DimensionRes
    float space2;


    @AfterViews
    void init() {
        initTitle();
        initView();
        // Only the request path shows the dialog, and loadFinish dismisses it; the URL path relies
        // on the progress bar driven by WebChromeClient instead.
        if (TextUtils.isEmpty(info_url)) {
            showLoadingDialog();
        }
        loadWeb();
    }

    /**
     * 判断是以网页形式还是文字图片的形式
     */
    private void loadWeb() {
        if (TextUtils.isEmpty(info_url)) {
            // Asynchronous: the page is only built later, when success hands the response to
            // loadWebView.
            updateWebView();
        } else {
            webView.loadUrl(info_url);
        }
    }

    private void updateWebView() {
        // The activity is passed both as the context and as the handler that receives success and
        // loadFinish.
        ProductLogic.Instance().getProductWebDetails(this, httpClient, this, product_id);
    }

    private void initTitle() {
        mTextViewTitle.setText(main_tab_3 + "详情");
    }

    private void initView() {
        // httpClient must be set before loadWeb can reach updateWebView, which is why init runs
        // initView before loadWeb.
        httpClient = getHttpClient();
        mPtrFrameLayout.setPtrHandler(this);
        initWebView();
    }

    /**
     * 配置Web
     */
    @SuppressLint("JavascriptInterface")
    public void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);    //允许使用js
        WebSettings.LayoutAlgorithm l = WebSettings.LayoutAlgorithm.NARROW_COLUMNS;
        settings.setLayoutAlgorithm(l);
        // The name given here must match window.imagelistner in the script injected by
        // addImageClickListner.
        webView.addJavascriptInterface(new JavascriptInterface(this), "imagelistner");
        webView.setBackgroundResource(R.color.transparent);
        webView.setWebChromeClient(new WebChromeClient());  //使js中的alert  confirm有用

        webView.setWebViewClient(new MyWebViewClient());
    }

    /**
     * 注入js函数监听
     */
    private void addImageClickListner() {
        // The script joins every image src with a trailing comma and gives each image a click
        // handler that passes the whole list plus its own src. For images a and b it sends "a,b,",
        // which Java's split(",") turns into [a, b] because trailing empty strings are dropped.
        webView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\");" + "" +
                "var imgurl=''; " +
                "for(var i=0;i<objs.length;i++) " +
                " {" +
                "imgurl+=objs[i].src+',';   " +
                " objs[i].onclick=function()     " +
                "   { " +
                "         window.imagelistner.openImage(imgurl,this.src);     " +
                " }  " +
                "}" +
                "})()");
    }

    /**
     * 跳转到评测、话题或产品详情页
     */
    private void linkTo(String url) {

        // The url here is the part after "projects/" or "com/". For "projects/12/topics/34", s is
        // [projects, 12, topics, 34]; with four parts it opens post 34 of product 12, while
        // "projects/12" has two parts and opens product 12.
        if (url.startsWith("projects")) {
            String[] s = url.split("/");
            if (s.length > 3) {
                TopicDetailsActivity_.intent(this).postId(s[3]).productId(s[1]).start();
            } else {
                ProductDetailsActivity_.intent(this).projectId(s[1]).start();
            }
        } else if (url.contains("reviews")) {
            // A review URL arrives here with the prefix up to "projects/" already removed, so
            // "12/reviews" yields project id 12.
            ReviewsDetailListActivity_.intent(this).projectId(url.split("/")[0]).start();
        }

    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!TextUtils.isEmpty(url) && url.contains("reviews") && url.split("projects/").length > 1) {
                linkTo(url.split("projects/")[1]);
            } else if (!TextUtils.isEmpty(url) && url.contains("projects") && url.split("com/").length > 1) {
                linkTo(url.split("com/")[1]);
            } else {
                // Any URL that matches neither pattern is handed to the system as a VIEW intent.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
            }
            // Because this always returns true, the WebView never navigates itself, and every
            // tapped link leaves the loaded content in place.
            return true; //返回false，通过系统去查找标记的浏览器打开，返回true，程序自己去处理。

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Ends a pull-to-refresh on the URL path; pages built from data also finish here after
            // loadDataWithBaseURL.
            mPtrFrameLayout.refreshComplete();
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
            //html加载完成之后，添加监听图片的点击js函数
            addImageClickListner();
            // The script is injected after every finished load, including refreshes, so newly
            // rendered images also get click handlers.
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            view.getSettings().setJavaScriptEnabled(true);  //允许使用js
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);


        }
    }

    public class WebChromeClient extends android.webkit.WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            LogUtils.d("progress:" + newProgress);
            // 100 hides the bar; any lower value shows it again if it was hidden, so a refresh
            // brings the bar back.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE)
                    progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

    }

    // 注入js函数
    public class JavascriptInterface {

        public JavascriptInterface(Context context) {
        }

        @android.webkit.JavascriptInterface
        public void openImage(String urls, String currenturl) {
            // position is the index of the last entry equal to the clicked src and stays 0 when
            // none matches.
            String[] imgs = urls.split(",");
            int position = 0;
            List<BaseImageModel> imgsUrls = new ArrayList<BaseImageModel>();
            for (int i = 0; i < imgs.length; i++) {
                BaseImageModel model = new BaseImageModel();
                model.setImage_url(imgs[i]);
                imgsUrls.add(model);
                if (TextUtils.equals(imgs[i], currenturl)) {
                    position = i;
                }
            }

            // The application context is used here, so FLAG_ACTIVITY_NEW_TASK is needed to start
            // an activity from a non-activity context.
            BrowseImageActivity_.intent(getApplicationContext()).flags(Intent.FLAG_ACTIVITY_NEW_TASK).position(position).imageList(imgsUrls).start();
        }

        public void openUrl(String url) {
            String[] urls = url.split(",");
            List<String> urlList = new ArrayList<>();
            for (String s : urls) {
                urlList.add(s);
            }
        }
    }


    /**
     * 加载数据到web页面
     *
     * @param list 内容列表，类型为 img、txt、link、video
     */
    private void loadWebView(List<CommentsContentModel> list) {
        StringBuilder webContent = new StringBuilder();
        // The style sheet makes images fill the width and removes default margins before the body
        // is opened.
        webContent.append(addStyle());
        webContent.append("<BODY><div style=\"margin-left:8px;margin-right:8px;\">");
        try {
            for (int i = 0; i < list.size(); i++) {
                CommentsContentModel model = list.get(i);

                String type = model.getType();
                // If anything in the loop throws, such as a null type, the loop stops, but the
                // HTML built so far is still closed and loaded.
                if (type.equals("img")) {
                    webContent.append(getImg(model.getUrl()));
                } else if (type.equals("txt")) {
                    webContent.append(getText(model.getBody(), model.getFont_size()));
                } else if (type.equals("link")) {
                    webContent.append(getLink(model.getUrl(), model.getBody()));
                } else if (type.equals("video")) {
                    webContent.append(getVideo(model.getUrl(), model.getTitle()));
                } else {
                    // Types other than img, txt, link and video are rendered as a link.
                    webContent.append(getLink(model.getUrl(), model.getBody()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        webContent.append("</div></BODY>");
        // With a null base URL the HTML is loaded as plain data, so image and link URLs are used
        // exactly as built.
        webView.loadDataWithBaseURL(null, webContent.toString(), "text/html", "utf-8", null);
    }

    private String addStyle() {
        return "<style>*{margin:0px;padding:0px;}img{width:100%;}p{padding-left:0px;padding-right:0px;width:100%;overflow:hidden;}</style>";
    }

    private static String escapeHtml(String s) {
        // String.valueOf turns a null argument into the text "null" before encoding, so a missing
        // field does not throw here.
        return TextUtils.htmlEncode(String.valueOf(s));
    }

    private String getText(String text, String font_size) {
        // Only the "h3" size gets bold 16px text; any other value, empty or null, gets plain 14px.
        if (!TextUtils.isEmpty(font_size) && font_size.equals("h3")) {
            return "<P style=\"padding-top:" + space2 + "px\"><span style=\"font-weight:bold;font-size:16px;\">" + escapeHtml(text) + "</span></P>";
        } else {
            return "<P style=\"padding-top:" + space2 + "px\"><span style=\"font-size:14px;\">" + escapeHtml(text) + "</span></P>";
        }
    }

    private String getImg(String url) {
        // The stored URL is first mapped by ImageUtils.getLargeImgUrl, then escaped for the
        // attribute.
        return "<P align=center><IMG src=\"" + escapeHtml(ImageUtils.getLargeImgUrl(url)) + "\" border=0></P>";
    }

    private String getLink(String url, String body) {
        // Links show a fixed label instead of their body text.
        return "<P style=\"padding-top:" + space2 + "px\"><a style=\"text-decoration:none\" target=\"_blank\" href=\"" + escapeHtml(url) + "\"><span style=\"font-size:16px;color:#999999\">点击查看</span></a></P>";
    }

    private String getVideo(String url, String body) {
        return "<P style=\"padding-top:" + space2 + "px\"><a style=\"text-decoration:none\" target=\"_blank\" href=\"" + escapeHtml(url) + "\"><span style=\"font-size:16px;color:#999999\">点击查看视频</span></a></P>";
    }


    private void isShow(View view, boolean isShow) {
        if (isShow) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void success(int statusCode, Object responseObj) {

        // The response is expected to be a ProductWebDetailsModel whose project info list holds
        // the content items.
        ProductWebDetailsModel model = (ProductWebDetailsModel) responseObj;
        loadWebView(model.getProject().getInfo());
    }

    @Override
    public void loadFinish() {
        // Called after a request ends, so it closes both a running pull-to-refresh and the loading
        // dialog.
        mPtrFrameLayout.refreshComplete();
        dismissLoadingDialog();
    }

    @Override
    protected View getEmptyView() {
        return null;
    }


    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
        // Pulling down only starts a refresh when the page is scrolled to its top, so scrolling up
        // inside the page still works.
        return webView.getScrollY() == 0;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        // A refresh reloads from the same source as the first load: the URL again or a new
        // request.
        loadWeb();
    }

    @Override
    public void onScrollChanged(int i, boolean b, boolean b1) {

    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The false argument clears only the in-memory cache and leaves disk files in place.
            webView.clearCache(false);
            webView.clearHistory();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
