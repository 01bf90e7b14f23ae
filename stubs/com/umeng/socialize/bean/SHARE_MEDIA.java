// Stand-in for the Umeng social SDK's SHARE_MEDIA (com.umeng.socialize, not served by any registry).
package com.umeng.socialize.bean;

/**
 * The platforms the app signs in with or shares to.
 */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, SINA, QQ, QZONE, SMS
}
