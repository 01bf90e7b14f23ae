// Stand-in for the Umeng social SDK's SocializeEntity (com.umeng.socialize, not served by any registry).
package com.umeng.socialize.bean;

/**
 * The social entity a share was posted under; the app only receives it, so it carries nothing.
 */
public class SocializeEntity {
}
