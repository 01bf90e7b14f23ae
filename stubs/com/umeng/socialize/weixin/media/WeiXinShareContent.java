// Stand-in for the Umeng social SDK's WeiXinShareContent (com.umeng.socialize, not served by any registry).
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

/**
 * A share to a WeChat friend.
 */
public class WeiXinShareContent extends BaseShareContent {
}
