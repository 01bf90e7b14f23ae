/*
 * Subclass of DHMessageService with a static intent(context) entry point. IntentBuilder_ binds the
 * intent to DHMessageService_.class, so starting it launches this subclass.
 */
package com.ralvino.service;

import android.content.Context;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class DHMessageService_
    extends DHMessageService
{


	public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static class IntentBuilder_
        extends ServiceIntentBuilder<DHMessageService_.IntentBuilder_>
    {


        public IntentBuilder_(Context context) {
            super(context, DHMessageService_.class);
        }

    }

}
