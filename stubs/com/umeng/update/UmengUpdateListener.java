// Stand-in for the Umeng update SDK's UmengUpdateListener (com.umeng.update, not served by any registry).
package com.umeng.update;

/**
 * Result of UmengUpdateAgent.update: status 0 update found, 1 none, 3 timed out.
 */
public interface UmengUpdateListener {

    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
