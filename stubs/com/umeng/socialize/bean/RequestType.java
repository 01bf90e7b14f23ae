// Stand-in for the Umeng social SDK's RequestType (com.umeng.socialize, not served by any registry).
package com.umeng.socialize.bean;

/**
 * Kind of service asked of UMServiceFactory.
 */
public enum RequestType {
    SOCIAL
}
