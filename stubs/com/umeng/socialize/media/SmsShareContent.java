// Stand-in for the Umeng social SDK's SmsShareContent (com.umeng.socialize, not served by any registry).
package com.umeng.socialize.media;

/**
 * A share by text message.
 */
public class SmsShareContent extends SimpleShareContent {
}
