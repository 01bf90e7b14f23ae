/*
 * Maps a VIP type string to a badge drawable. "0" and "2" get their own icons, and any other
 * value, null included, gets the empty one.
 */
package com.ralvino.utils;

import android.text.TextUtils;

import com.ralvino.R;

/**
 * 根据不同业务需求，返回对应ID
 */
public class IdsUtils {
    /**
     * 根据type，显示不同的VIP图标
     *
     * @param type "0"、"2"或其他值
     * @return 返回ID
     */
    public static int getVipResId(String type) {
        if (TextUtils.equals(type, "0")) {
            return R.drawable.v;
        } else if (TextUtils.equals(type, "2")) {
            return R.drawable.v_blue;
        }
        return R.drawable.v_empty;
    }
}
