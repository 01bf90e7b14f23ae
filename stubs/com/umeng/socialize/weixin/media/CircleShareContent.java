// Stand-in for the Umeng social SDK's CircleShareContent (com.umeng.socialize, not served by any registry).
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

/**
 * A share to the WeChat moments (circle of friends).
 */
public class CircleShareContent extends BaseShareContent {
}
