// Stand-in for the Umeng update SDK's UpdateResponse (com.umeng.update, not served by any registry).
package com.umeng.update;

/**
 * What an update check found; the stand-in never finds an update, so it carries nothing.
 */
public class UpdateResponse {
}
