// Stand-in for the Umeng social SDK's SinaShareContent (com.umeng.socialize, not served by any registry).
package com.umeng.socialize.media;

/**
 * A share to Sina Weibo.
 */
public class SinaShareContent extends SimpleShareContent {
}
