/*
 * Fills a new instance of a model class from a map by calling, for each key, a setter that takes
 * one String and is named after the key.
 */
package com.ralvino.umenglib.wxapi.model;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;

public class UMBaseModel {

    public static <T> T setDatas(Class<T> t , Map<String, Object> data){
        Set<String> keys = data.keySet();
        Object object = null;
        try {
            object = t.newInstance();
            for (String key : keys) {
                char c1 = key.charAt(0);
                // upper-case the first letter to build the setter name
                char c = (char)( ((int)c1) - 32);
                String strVel = String.valueOf(data.get(key));
                Method method = object.getClass().getMethod("set" + key.replaceFirst(c1 + "", c + ""), new Class[]{String.class});
                method.invoke(object, strVel);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return (T) object;
    }
}
