/*
 * Builds and sends the account requests: password sign-in, social-account connect and bind,
 * sign-up, password reset, and SMS token request and check. Each public method fills a
 * RequestParams and sends it with post or put on the DHHttpClient that setHeaderBasic(url)
 * returns. Its response handler then turns the reply text into a BaseModel or LoginUserModel for
 * the caller's DHLogicHandle. Most replies get a setHttpType or setTypee tag naming the call, and
 * every handler calls loadFinish from dhfinish. Several calls share one endpoint and differ only
 * in their parameters, such as the step value or whether sms_token is sent.
 */
package com.ralvino.domain;

import android.content.Context;
import android.text.TextUtils;

import com.ralvino.domain.model.AccountModel;
import com.ralvino.domain.model.LoginUserModel;
import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.network.DHHttpClient;
import com.ralvino.umenglib.wxapi.model.UMSnsAuthModel;
import com.ralvino.utils.OAuthUtils;
import com.ralvino.utils.ValidUtils;
import com.loopj.android.http.RequestParams;

public class UserLogic extends BaseLogic {

	/**
	 * Shared instance, left null until Instance() first runs and reused by every later call.
	 */
	private static UserLogic _Instance = null;

	/**
	 * Creates the instance only while _Instance is still null; there is no lock around the check.
	 */
	public static UserLogic Instance() {

		if (_Instance == null) {
			_Instance = new UserLogic();
		}

		return _Instance;
	}

	/**
	 * Signs in with a password. A username that ValidUtils.isEmail accepts goes in the email field
	 * and anything else in mobile, so a phone number lands in mobile. The password is passed
	 * through rsaDigest before it is added, and provider is fixed to the app's own value.
	 */
	public void signIn(final DHHttpClient httpClient, final DHLogicHandle handler, String username, String password) {

		RequestParams params = new RequestParams();

		if(ValidUtils.isEmail(username)){
			params.add("email", username);
		}else{
			params.add("mobile", username);
		}

		params.add("password", rsaDigest(password));
		params.add("provider", "ralvino");

		final String url = "https://api.fundhub.example/api/v4/sessions";
		// Only dhsuccess and dhfinish are overridden here, and dhfinish forwards to
		// handler.loadFinish.
		httpClient.setHeaderBasic(url).post(url, params, new DHHttpClient.DHResponseHandler() {

			@Override
			public void dhsuccess(final int statusCode, final String responseObj) {
				// The reply is read as a LoginUserModel and tagged "1", the same tag that
				// bindSignIn and the password overload of oauthSignin use.
				LoginUserModel model = LoginUserModel.getData(responseObj, LoginUserModel.class);
				model.setHttpType("1");
				handler.success(statusCode, model);
			}

			@Override
			public void dhfinish() {
				handler.loadFinish();
			}
		});
	}



	/**
	 * Sends a social-login profile from UMSnsAuthModel to the bind endpoint with step fixed to
	 * verify_account, passing the profile's provider through unchanged.
	 */
	public void oauthSignin(final DHHttpClient httpClient, final DHLogicHandle handler, UMSnsAuthModel model) {

		final String uid =model.getUid();
		final String icon =model.getImage_url();//usericon
		final String profile_url =model.getProfile_url();
		final String province =model.getProvince();
		final String city =model.getCity();
		final String description =model.getDescription();
		final String name =model.getScreen_name();//username
		model.getAccess_token();
		final String provider =model.getProvider();//provider
		RequestParams params = new RequestParams();
		params.put("usid", uid);
		params.put("username", name);
		params.put("icon", icon);
		params.put("profile_url", profile_url);
		params.put("step","verify_account");
		params.put("provider",provider);

		// Province, city and description are optional. TextUtils.isEmpty is true for both null and
		// "", so in either case the key is left out rather than sent blank. Usid, username, icon,
		// profile_url and provider are put with no check.
		if(!TextUtils.isEmpty(province))
			params.put("province", province);
		
		if(!TextUtils.isEmpty(city))
			params.put("city", city);

		if(!TextUtils.isEmpty(description))
			params.put("description", description);


		final String url = "https://api.fundhub.example/api/v4/users/bind";
		
		final AccountModel accountModel = new AccountModel();
		
		accountModel.setProvider(provider);
		
		httpClient.setHeaderBasic(url).post(url, params, new DHHttpClient.DHResponseHandler() {
			@Override
			public void dhsuccess(int statusCode, String responseObj) {
				// Tagged "2" like the replies of oauth and getBindSmsToken, though this one is
				// parsed as a LoginUserModel.
				LoginUserModel model = LoginUserModel.getData(responseObj, LoginUserModel.class);
				model.setHttpType("2");
				handler.success(statusCode, model);
			}
			@Override
			public void dhfinish() {
				handler.loadFinish();
			}
		});
	}

	/**
	 * Connects a social profile through the connect endpoint, with the same profile fields and
	 * optional-field rules as oauthSignin but no step value.
	 */
	public void oauth(
			final Context context,
			DHHttpClient httpClient,
			final DHLogicHandle handler, UMSnsAuthModel model) {
		final String uid =model.getUid();
		final String icon =model.getImage_url();
		final String profile_url =model.getProfile_url();
		final String province =model.getProvince();
		final String city =model.getCity();
		final String description =model.getDescription();
		final String name =model.getScreen_name();

		model.getAccess_token();
		final String provider =model.getProvider();

		RequestParams params = new RequestParams();
		params.put("usid", uid);
		params.put("username", name);
		params.put("icon", icon);
		params.put("profile_url", profile_url);
		params.put("provider",provider);

		if(!TextUtils.isEmpty(province))
			params.put("province", province);

		if(!TextUtils.isEmpty(city))
			params.put("city", city);

		if(!TextUtils.isEmpty(description))
			params.put("description", description);


		final String url = "https://api.fundhub.example/api/v4/users/connect";
		httpClient.setHeaderBasic(url).post(url, params, new DHHttpClient.DHResponseHandler() {
			@Override
			public void dhsuccess(int statusCode, String responseObj) {
				// Parsed as a plain BaseModel rather than a LoginUserModel, and tagged "2".
				BaseModel model = BaseModel.getData(responseObj, BaseModel.class);
				model.setHttpType("2");
				handler.success(statusCode, model);
			}

			@Override
			public void dhfinish() {
				handler.loadFinish();
			}
		});
	}

	/**
	 * Registers a new account by mobile number, with type fixed to new and the password passed
	 * through OAuthUtils.RSA. sms_token is final because the callback reads it to decide how to
	 * parse the reply.
	 */
	public void signUp(final DHHttpClient httpClient, final DHLogicHandle handler, String phoneNumber, String name, final String sms_token,  String password, String invite_code) {

		RequestParams params = new RequestParams();
		params.add("mobile", phoneNumber);
		params.add("type", "new");
		params.add("name", name);
		params.add("sms_token", sms_token);
		params.add("password", OAuthUtils.RSA(password));
		params.add("invite_code", invite_code);

		final String url = "https://api.fundhub.example/api/v4/users";
		
		httpClient.setHeaderBasic(url).post(url,params, new DHHttpClient.DHResponseHandler() {

			@Override
			public void dhsuccess(int statusCode, String responseObj) {
				// The branch depends on the argument, not on the reply. A null sms_token gives a
				// BaseModel tagged "6"; any other value, even "", gives a LoginUserModel tagged
				// "4".
				if(sms_token == null){
					BaseModel model = BaseModel.getData(responseObj, BaseModel.class);
					model.setHttpType("6");
					handler.success(statusCode, model);
				}else{
					LoginUserModel model = LoginUserModel.getData(responseObj, LoginUserModel.class);
					model.setHttpType("4");
					handler.success(statusCode, model);
				}
			}

			@Override
			public void dhfinish() {
				handler.loadFinish();
			}
		});
	}
	
	/**
	 * Resets the password with a PUT to the sessions URL that signIn posts to. It sends mobile,
	 * sms_token and the OAuthUtils.RSA form of the new password.
	 */
	public void forgetPassword(DHHttpClient httpClient, final DHLogicHandle handler, String phoneNumber, final String sms_token, String password) {

		RequestParams params = new RequestParams();
		params.add("mobile", phoneNumber);
		params.add("sms_token", sms_token);
		params.add("password", OAuthUtils.RSA(password));

		final String url = "https://api.fundhub.example/api/v4/sessions";
		httpClient.setHeaderBasic(url).put(url, params, new DHHttpClient.DHResponseHandler() {

			@Override
			public void dhsuccess(final int statusCode, final String responseObj) {
				// Uses the same null-sms_token split as signUp, but neither model is given an http
				// type tag here.
				if(sms_token == null){
					BaseModel model = BaseModel.getData(responseObj, BaseModel.class);
					handler.success(statusCode, model);
				}else{
					LoginUserModel model = LoginUserModel.getData(responseObj, LoginUserModel.class);
					handler.success(statusCode, model);
				}
				
			}

			@Override
			public void dhfinish() {
				handler.loadFinish();
			}
		});
	}
	
	/**
	 * Asks for an SMS token for the number. verifySmsToken posts to the same URL and only adds
	 * sms_token, so the typee tag ("1" here, "2" there) marks which call a reply came from.
	 */
	public void getSmsToken(final Context context, DHHttpClient httpClient,final DHLogicHandle handler, String number) {
		RequestParams params = new RequestParams();
		params.add("mobile", number);

		final String url = "https://api.fundhub.example/api/v4/tokens/mobile";
		httpClient.setHeaderBasic(url).post(url, params, new DHHttpClient.DHResponseHandler() {
			@Override
			public void dhsuccess(int statusCode, String responseObj) {
				BaseModel model = BaseModel.getData(responseObj, BaseModel.class);
				model.setTypee("1");
				handler.success(statusCode, model);
				
			}

			@Override
			public void dhfinish() {
				handler.loadFinish();
			}
		});
	}
	
	/**
	 * Requests an SMS token within the bind flow, sending only mobile and the caller's step to the
	 * bind endpoint.
	 */
	public void getBindSmsToken(final Context context, DHHttpClient httpClient,final DHLogicHandle handler, String number,String step,String uid,String provider) {
		RequestParams params = new RequestParams();
		params.add("mobile", number);
		params.add("step", step);

		final String url = "https://api.fundhub.example/api/v4/users/bind";
		httpClient.setHeaderBasic(url).post(url, params, new DHHttpClient.DHResponseHandler() {
			@Override
			public void dhsuccess(int statusCode, String responseObj) {
				BaseModel model = BaseModel.getData(responseObj, BaseModel.class);
				// Only a reply whose isSuccess() is true reaches handler.success, tagged "2".
				// Otherwise model.getErrorMsg() is shown with showToast on context and the handler
				// gets no success call, though loadFinish still runs from dhfinish.
				if(model.isSuccess()){
					model.setHttpType("2");
					handler.success(statusCode, model);
				}else{
					showToast(model.getErrorMsg(), context);
				}
			}
			
			@Override
			public void dhfinish() {
				handler.loadFinish();
			}
		});
	}
	
	/**
	 * Completes a bind with an SMS token, sending mobile, sms_token, invite_code, step and
	 * account_id to the bind endpoint.
	 */
	public void bindSignIn(final Context context,DHHttpClient httpClient,final DHLogicHandle handler, String account_id,String number, String step, String sms_token,String uid ,String provider,String invite_code) {
		RequestParams params = new RequestParams();
		params.add("mobile", number);
		params.add("sms_token", sms_token);
		params.add("invite_code", invite_code);
		params.add("step", step);
		params.add("account_id", account_id);

		final String url = "https://api.fundhub.example/api/v4/users/bind";
		httpClient.setHeaderBasic(url).post(url, params, new DHHttpClient.DHResponseHandler() {
			@Override
			public void dhsuccess(int statusCode, String responseObj) {
				LoginUserModel model = LoginUserModel.getData(responseObj, LoginUserModel.class);
				// Same success check and toast path as getBindSmsToken, but the reply is a
				// LoginUserModel tagged "1".
				if(model.isSuccess()){
					model.setHttpType("1");
					handler.success(statusCode, model);
				}else{
					showToast(model.getErrorMsg(), context);
				}
			}

			@Override
			public void dhfinish() {
				handler.loadFinish();
			}
		});
	}
	
	/**
	 * Overload that binds with a password instead of an SMS token. It sends mobile, the
	 * OAuthUtils.RSA form of the password, step and account_id, and handles replies the same way
	 * as bindSignIn.
	 */
	public void oauthSignin(final Context context,DHHttpClient httpClient,final DHLogicHandle handler, String account_id,String number, String password,String step) {
		RequestParams params = new RequestParams();
		params.add("mobile", number);
		params.add("password", OAuthUtils.RSA(password));
		params.add("step", step);
		params.add("account_id", account_id);

		final String url = "https://api.fundhub.example/api/v4/users/bind";
		httpClient.setHeaderBasic(url).post(url, params, new DHHttpClient.DHResponseHandler() {
			@Override
			public void dhsuccess(int statusCode, String responseObj) {
				LoginUserModel model = LoginUserModel.getData(responseObj, LoginUserModel.class);
				if(model.isSuccess()){
					model.setHttpType("1");
					handler.success(statusCode, model);
				}else{
					showToast(model.getErrorMsg(), context);
				}
			}

			@Override
			public void dhfinish() {
				handler.loadFinish();
			}
		});
	}
	

	/**
	 * Checks an SMS token by posting the number and token to the URL that getSmsToken uses. The
	 * reply is tagged typee "2" and has no isSuccess check here.
	 */
	public void verifySmsToken(final Context context, DHHttpClient httpClient, final DHLogicHandle handler, String number, String token) {
		RequestParams params = new RequestParams();
		params.add("mobile", number);
		params.add("sms_token", token);

		final String url = "https://api.fundhub.example/api/v4/tokens/mobile";
		httpClient.setHeaderBasic(url).post(url, params, new DHHttpClient.DHResponseHandler() {
			@Override
			public void dhsuccess(int statusCode, String responseObj) {
				BaseModel model = BaseModel.getData(responseObj, BaseModel.class);
				model.setTypee("2");
				handler.success(statusCode, model);
			}

			@Override
			public void dhfinish() {
				handler.loadFinish();
			}
		});
	}
}
