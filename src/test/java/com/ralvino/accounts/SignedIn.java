/*
 * Test helper that signs in through UserLogic with a DHHttpClient, waits for the success reply,
 * saves it with AccountManager and returns it, so that a test starts already signed in. Only
 * success fills the reply, so if the server refuses, waitFor fails the calling test after ten
 * seconds.
 */
package com.ralvino.accounts;

import android.content.Context;

import com.ralvino.AccountManager;
import com.ralvino.AppTestSupport;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.UserLogic;
import com.ralvino.domain.model.LoginUserModel;
import com.ralvino.network.DHHttpClient;

/** Signs in through the app's own UserLogic and stores the account the server returns. */
public final class SignedIn {

    private SignedIn() {
    }

    public static LoginUserModel as(final Context context, String mobile, String password) throws Exception {
        // A one-element array lets the anonymous handler pass its result out, since a captured
        // local must be effectively final.
        final LoginUserModel[] reply = new LoginUserModel[1];
        UserLogic.Instance().signIn(new DHHttpClient(context), new BaseLogic.DHLogicHandle() {
            @Override
            public void success(int statusCode, Object responseObj) {
                reply[0] = (LoginUserModel) responseObj;
            }

            @Override
            public void loadFinish() {
            }
        }, mobile, password);
        AppTestSupport.waitFor(() -> reply[0] != null);
        new AccountManager(context).saveAccount(reply[0]);
        return reply[0];
    }
}
