/*
 * Persists the signed-in user's account through PreferencesUtils, one key per field, and reads it
 * back field by field. saveAccount writes a login response and registers the user id as the MiPush
 * alias plus two topic subscriptions. clearAccount unsets that alias using the stored id before
 * blanking the keys, so the uid must still hold the saved id when it runs. isLogin treats any
 * non-empty stored uid as logged in. Instances keep no copy of the data: each getter reads
 * preferences on every call.
 */
package com.ralvino;

import android.content.Context;
import android.text.TextUtils;

import com.ralvino.domain.model.AccountModel;
import com.ralvino.domain.model.LoginUserModel;
import com.ralvino.utils.LogUtils;
import com.ralvino.utils.PreferencesUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

public class AccountManager {
    private static final String UID  = "uid";
    private static final String UAVATAR  = "avatar";
    private static final String UNAME  = "uname";
    private static final String PROVIDER = "provider";
    private static final String BEARER  = "bearer";
    private static final String SCOPES = "scopes";
    private static final String REFRESH_TOKEN = "refresh_token";
    private static final String LOGIN_AT = "login_at";
    private static final String CHANGE_AT = "pwd_changed_at";//最后一次更改密码的日期
    private static final String CUSTOM_SERVICE = "custom_service";
    /**
     * IDENTITY_TAGS and VERSION_CODE are never reset by clearAccount, so their values survive a
     * logout.
     */
    private static final String IDENTITY_TAGS = "identity_tags";
    private static final String USER_MOBILE = "user_mobile";
    private static final String VERSION_CODE = "version_code";
    private static final String DETAIL_STATUS = "detail_status";//个人信息的状态，  密码
    /**
     * Passed to every PreferencesUtils and MiPushClient call.
     */
    private Context context;

    public static AccountManager newInstance(Context context){
        // Each call returns a fresh instance; it holds nothing but the Context.
        return new AccountManager(context);
    }

    public AccountManager(Context context){
        this.context=context;
    }

    //存储用户的账号信息
    public void saveAccount(LoginUserModel userInfoModel){
        // All writes share one try block. If any getter throws, for example when getUser() is
        // null, the keys already written stay, the rest and the MiPush registration are skipped,
        // and the exception is only logged.
        try{
            // Appending "" turns the id into its string form, so an id of 42 is stored as "42".
            // The same is done for avatar, name and custom service.
            PreferencesUtils.putString(context, UID, userInfoModel.getUser().getId() + "");
            PreferencesUtils.putString(context, UAVATAR, userInfoModel.getUser().getAvatar()+"");
            PreferencesUtils.putString(context, UNAME, userInfoModel.getUser().getName()+"");
            PreferencesUtils.putString(context, PROVIDER, userInfoModel.getProvider());
            PreferencesUtils.putString(context, BEARER, userInfoModel.getAccess_token());
            PreferencesUtils.putString(context, SCOPES, userInfoModel.getScopes());
            PreferencesUtils.putString(context, REFRESH_TOKEN, userInfoModel.getRefresh_token());
            PreferencesUtils.putLong(context, LOGIN_AT, userInfoModel.getUser().getLogin_at());
            PreferencesUtils.putLong(context, CHANGE_AT, userInfoModel.getUser().getPwd_changed_at());
            PreferencesUtils.putString(context, CUSTOM_SERVICE, userInfoModel.getUser().getCustom_service()+"");
            PreferencesUtils.putString(context, IDENTITY_TAGS, userInfoModel.getUser().getIdentity_tags());
            PreferencesUtils.putString(context, USER_MOBILE, userInfoModel.getUser().getMobile());
            // The alias is the same id string stored under UID, which clearAccount reads back to
            // unset it.
            MiPushClient.setAlias(context,userInfoModel.getUser().getId()+"",null);
            MiPushClient.subscribe(context,"new_projects",null);
			MiPushClient.subscribe(context,"all",null);
            LogUtils.d("账户保存成功："
                    + "-UID:" + userInfoModel.getUser().getId()
                    + "-PROVIDER:" + userInfoModel.getProvider()
                    + "-SCOPES:" + userInfoModel.getScopes());
        }catch(Exception e){
            e.printStackTrace();
            LogUtils.d("账户保存失败");
        }
    }

    //清除账号信息
    public void clearAccount(){
        try{
            // The alias is removed first, while UID still holds the id registered in saveAccount;
            // the next line erases it.
            MiPushClient.unsetAlias(context,PreferencesUtils.getString(context, UID),null);
            // Keys are overwritten with "" rather than removed, so isLogin afterwards sees an
            // empty uid and returns false.
            PreferencesUtils.putString(context, UID, "");
            PreferencesUtils.putString(context, UAVATAR, "");
            PreferencesUtils.putString(context, UNAME, "");
            PreferencesUtils.putString(context, PROVIDER, "");
            PreferencesUtils.putString(context, BEARER, "");
            PreferencesUtils.putString(context, SCOPES, "");
            PreferencesUtils.putString(context, REFRESH_TOKEN, "");
            // Timestamps go to -1, which getLoginAt and getChangePwdAt then return.
            PreferencesUtils.putLong(context, LOGIN_AT, -1);
            PreferencesUtils.putLong(context, CHANGE_AT, -1);
            PreferencesUtils.putString(context, CUSTOM_SERVICE,"");
            PreferencesUtils.putString(context, USER_MOBILE,"");
            PreferencesUtils.putString(context,DETAIL_STATUS,"");
            LogUtils.d("账户已清空");
        }catch(Exception e){
            e.printStackTrace();
            LogUtils.d("账户清空失败");
        }
    }

    //判断是否已经登录
    public boolean isLogin() {
        // TextUtils.isEmpty is true for both null and "", so a never-saved uid and a cleared one
        // both mean logged out.
        return !TextUtils.isEmpty(getUserId());
    }

    //获得account信息
    public AccountModel getAccount(){
        // Only the token-related fields are copied here. Avatar, name, mobile, tags and detail
        // status are read through their own getters.
        AccountModel accountModel=new AccountModel();
        accountModel.setUid(PreferencesUtils.getString(context, UID));
        accountModel.setProvider(PreferencesUtils.getString(context, PROVIDER));
        accountModel.setBearer(PreferencesUtils.getString(context, BEARER));
        accountModel.setScopes(PreferencesUtils.getString(context, SCOPES));
        accountModel.setRefresh_token(PreferencesUtils.getString(context, REFRESH_TOKEN));
        accountModel.setLogin_at(PreferencesUtils.getLong(context, LOGIN_AT));
        accountModel.setPwd_changed_at(PreferencesUtils.getLong(context, CHANGE_AT));
        return accountModel;
    }

    public String getUserId(){
        return PreferencesUtils.getString(context, UID);
    }

    public String getUserAvatar(){
        return PreferencesUtils.getString(context, UAVATAR);
    }

    public String getUserName(){
        return PreferencesUtils.getString(context, UNAME);
    }

    public long getLoginAt(){
        return PreferencesUtils.getLong(context, LOGIN_AT);
    }
	
	public long getChangePwdAt(){
        return PreferencesUtils.getLong(context, CHANGE_AT);
    }
    //custom_service为"0"时返回true
    public boolean isSupport(){
        String custom_service =PreferencesUtils.getString(context,CUSTOM_SERVICE);
        // TextUtils.equals accepts null, so a missing value gives false, and the "" written by
        // clearAccount also gives false. A custom_service of 0 saved by saveAccount becomes "0"
        // and gives true.
        if(TextUtils.equals(custom_service,"0")){
            return true;
        }else{
            return false;
        }
    }

    //获取用户标签
    public String getIdentityTags(){
        // The comma-separated default is used only when the key holds no value. Tags saved before
        // a logout are still returned afterwards.
        return  PreferencesUtils.getString(context,IDENTITY_TAGS,
                "产品定位,融资天使,孵化空间,工业设计,品牌营销,代工资源,软件云服务,销售渠道,媒体公关,团队人才");
    }

    //设置用户标签
    public void setIdentityTags(String mTags){
        PreferencesUtils.putString(context,IDENTITY_TAGS,mTags);
    }

    //获取用户绑定的手机号
    public String getUserMobile() {
        // Falls back to "" when no mobile number is stored.
        return  PreferencesUtils.getString(context,USER_MOBILE,"");
    }
    //设置用户绑定的手机号
    public void setUserMobile(String mobile) {
        PreferencesUtils.putString(context,USER_MOBILE,mobile);
    }
    //设置个人信息中各种状态
    public void setDetailStatus(String detailStatus) {
        PreferencesUtils.putString(context,DETAIL_STATUS,detailStatus);

    }
    //获取个人信息中各种状态
    public String getDetailStatus() {
        return  PreferencesUtils.getString(context,DETAIL_STATUS);
    }

    //改变修改密码的时间
    public void putChangePwdAt(long change_pwd_at){
        // Updates the password-change time alone, without a full saveAccount.
        PreferencesUtils.putLong(context,CHANGE_AT,change_pwd_at);
    }

    //保存app版本号
    public void putVersionCode(int version_code){
        PreferencesUtils.putInt(context, VERSION_CODE, version_code);
    }

    //获取app版本号
    public int getVersionCode(){
        // -1 means putVersionCode has never been called.
        return  PreferencesUtils.getInt(context, VERSION_CODE, -1);
    }
}
