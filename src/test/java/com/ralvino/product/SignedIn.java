package com.ralvino.product;

import android.content.Context;

import com.ralvino.AccountManager;
import com.ralvino.AppTestSupport;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.UserLogic;
import com.ralvino.domain.model.LoginUserModel;
import com.ralvino.network.DHHttpClient;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

/** Signs a seed user in through UserLogic and saves the account the server returns, as SignInFragment does. */
public final class SignedIn {

    private SignedIn() {
    }

    public static void as(Context context, String mobile) throws Exception {
        final LoginUserModel[] result = new LoginUserModel[1];
        UserLogic.Instance().signIn(new DHHttpClient(context), new BaseLogic.DHLogicHandle() {
            @Override
            public void success(int statusCode, Object model) {
                result[0] = (LoginUserModel) model;
            }

            @Override
            public void loadFinish() {
            }
        }, mobile, "123456");
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0] != null;
            }
        });
        assertTrue(result[0].isSuccess());
        new AccountManager(context).saveAccount(result[0]);
    }
}
