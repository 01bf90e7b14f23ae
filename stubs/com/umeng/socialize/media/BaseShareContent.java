// Stand-in for the Umeng social SDK's BaseShareContent (com.umeng.socialize, not served by any registry).
package com.umeng.socialize.media;

/**
 * Share content that also carries a title and the link it points to.
 */
public class BaseShareContent extends SimpleShareContent {

    private String title;
    private String targetUrl;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }
}
