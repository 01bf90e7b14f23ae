package com.ralvino.domain;

import android.content.Context;

import com.ralvino.AccountManager;
import com.ralvino.AppTestSupport;
import com.ralvino.domain.model.LoginUserModel;
import com.ralvino.network.DHHttpClient;

import java.util.concurrent.Callable;

/**
 * Records what a Logic method hands its caller, and waits for the request to finish.
 */
public class Capture implements BaseLogic.DHLogicHandle, BaseLogic.DHPullRefreshHandle {

    /**
     * Each field keeps the model its callback last received and stays null if that callback never
     * ran, so a test can assert which callback was used.
     */
    public Object success;
    public Object pulledDown;
    public Object pulledUp;
    public boolean finished;

    @Override
    public void success(int statusCode, Object model) {
        success = model;
    }

    @Override
    public void pullDownRefresh(Object model) {
        pulledDown = model;
    }

    @Override
    public void pullUpRefresh(Object model) {
        pulledUp = model;
    }

    @Override
    public void loadFinish() {
        finished = true;
    }

    /** Runs the main looper until loadFinish has been called. */
    public Capture await() throws Exception {
        // await watches only finished, so a model is visible to the caller only if its callback
        // runs before loadFinish.
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return finished;
            }
        });
        return this;
    }

    /** Signs in as SignInFragment does: UserLogic.signIn, then the reply is stored. */
    public static LoginUserModel signIn(Context context, String mobile, String password) throws Exception {
        Capture c = new Capture();
        UserLogic.Instance().signIn(new DHHttpClient(context), c, mobile, password);
        LoginUserModel model = (LoginUserModel) c.await().success;
        // Storing the reply is what makes AccountManager report the user as signed in, as
        // UserLogicTest checks.
        AccountManager.newInstance(context).saveAccount(model);
        return model;
    }
}
