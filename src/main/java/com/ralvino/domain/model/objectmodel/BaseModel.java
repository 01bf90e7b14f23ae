/*
 * Holds the envelope fields shared by response models (success flag, status, type, error and a raw
 * JSON cache) and turns JSON strings into any model class through getData. Subclasses inherit
 * these fields, so a parsed subclass also answers isSuccess and getErrorMsg.
 */
package com.ralvino.domain.model.objectmodel;

import android.text.TextUtils;

import com.ralvino.utils.JsonUtils;
import com.google.gson.Gson;

public class BaseModel {
    private String info;
    private String jsonCache;

    public String getJsonCache() {
        return jsonCache;
    }

    public void setJsonCache(String jsonCache) {
        this.jsonCache = jsonCache;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    private String httpType;

    public String getHttpType() {
        return httpType;
    }

    public void setHttpType(String httpType) {
        this.httpType = httpType;
    }

    /**
     * Parses jsonString into classOfT with a new Gson each call. An empty string, or one
     * JsonUtils.isBadJson flags, is replaced by errorStr, so callers get an object carrying an
     * error instead of null. Any exception thrown while parsing is swallowed and null is returned.
     */
    public static <T> T getData(String jsonString, Class<T> classOfT) {
        T t = null;
        try {
            Gson gson = new Gson();
            if (!TextUtils.isEmpty(jsonString) && !JsonUtils.isBadJson(jsonString)) {
                t = gson.fromJson(jsonString, classOfT);
            } else {
                t = gson.fromJson(errorStr, classOfT);
            }
        } catch (Exception e) {

        }
        return t;
    }

    /**
     * Fallback payload: success and error code are both -1, so isSuccess on the result is false.
     */
    private static final String errorStr = "{\"success\": -1,\"error\": {\"code\": -1,\"message\": \"未知错误\" }}";

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private String type;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    private String success;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    private String status;

    /**
     * Reads and writes the same type field as getType and setType.
     */
    public String getTypee() {
        return type;
    }

    public void setTypee(String typee) {
        this.type = typee;
    }

    /**
     * True only when success is exactly the string "0"; null, empty or any other value such as
     * "-1" gives false.
     */
    public boolean isSuccess() {
        return !TextUtils.isEmpty(success) && success.equals("0");
    }

    public BaseErrorModel getError() {
        return error;
    }

    public String getErrorMsg() {
        return getError() == null ? "网络异常" : getError().getMessage();
    }

    private BaseErrorModel error;

    public void setError(BaseErrorModel error) {
        this.error = error;
    }
}
