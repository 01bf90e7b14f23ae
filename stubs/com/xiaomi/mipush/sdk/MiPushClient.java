// Stand-in for the Xiaomi push SDK's MiPushClient (com.xiaomi.mipush.sdk, not served by any registry).
// No push server is contacted: the client keeps the aliases and topics it is given (getAliases,
// getTopics), reports each command as done to the app's PushMessageReceiver, and a test hands messages
// to a receiver with deliverMessage.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Registers the app for push and manages its alias and topic subscriptions.
 */
public class MiPushClient {

    public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";
    public static final String COMMAND_UNSUBSCRIBE_TOPIC = "unsubscibe-topic";
    private static final String COMMAND_REGISTER = "register";
    private static final String COMMAND_SET_ALIAS = "set-alias";
    private static final String COMMAND_UNSET_ALIAS = "unset-alias";
    private static final long RESULT_OK = 0L;

    private static final Set<String> ALIASES = new LinkedHashSet<String>();
    private static final Set<String> TOPICS = new LinkedHashSet<String>();
    private static String regId;

    public static void registerPush(Context context, String appId, String appKey) {
        String id;
        synchronized (MiPushClient.class) {
            if (regId == null) {
                // A random id kept only for this process, unlike the Xiaomi SDK, whose id comes
                // from its push server.
                regId = UUID.randomUUID().toString();
            }
            id = regId;
        }
        reportCommand(context, COMMAND_REGISTER, id);
    }

    public static void setAlias(Context context, String alias, String category) {
        synchronized (MiPushClient.class) {
            ALIASES.add(alias);
        }
        reportCommand(context, COMMAND_SET_ALIAS, alias);
    }

    public static void unsetAlias(Context context, String alias, String category) {
        synchronized (MiPushClient.class) {
            ALIASES.remove(alias);
        }
        reportCommand(context, COMMAND_UNSET_ALIAS, alias);
    }

    public static void subscribe(Context context, String topic, String category) {
        synchronized (MiPushClient.class) {
            TOPICS.add(topic);
        }
        reportCommand(context, COMMAND_SUBSCRIBE_TOPIC, topic);
    }

    public static void unsubscribe(Context context, String topic, String category) {
        synchronized (MiPushClient.class) {
            TOPICS.remove(topic);
        }
        reportCommand(context, COMMAND_UNSUBSCRIBE_TOPIC, topic);
    }

    /** For tests: the aliases currently set. */
    public static synchronized Set<String> getAliases() {
        return Collections.unmodifiableSet(new LinkedHashSet<String>(ALIASES));
    }

    /** For tests: the topics currently subscribed. */
    public static synchronized Set<String> getTopics() {
        return Collections.unmodifiableSet(new LinkedHashSet<String>(TOPICS));
    }

    /**
     * For tests: hands the receiver a message sent to the topic or to the alias (leave the other
     * null), as the push service does. Runs on the calling thread.
     */
    public static void deliverMessage(Context context, PushMessageReceiver receiver, String topic, String alias,
                                      String content, Map<String, String> extra) {
        Map<String, String> extraCopy = extra == null ? new HashMap<String, String>() : new HashMap<String, String>(extra);
        Intent intent = new Intent();
        intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, new MiPushMessage(content, topic, alias, extraCopy));
        receiver.onReceive(context, intent);
    }

    /**
     * Tells every PushMessageReceiver the app declares that the command succeeded, on the main
     * thread.
     */
    private static void reportCommand(Context context, String command, String... arguments) {
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final Intent intent = new Intent();
        intent.putExtra(PushMessageReceiver.EXTRA_COMMAND,
                new MiPushCommandMessage(command, new ArrayList<String>(Arrays.asList(arguments)), RESULT_OK));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (PushMessageReceiver receiver : appReceivers(appContext)) {
                    receiver.onReceive(appContext, intent);
                }
            }
        });
    }

    /** A new instance of each PushMessageReceiver in the app's manifest, as for a broadcast. */
    private static List<PushMessageReceiver> appReceivers(Context context) {
        List<PushMessageReceiver> receivers = new ArrayList<PushMessageReceiver>();
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS);
        } catch (PackageManager.NameNotFoundException e) {
            return receivers;
        }
        if (info.receivers == null) {
            return receivers;
        }
        for (ActivityInfo receiverInfo : info.receivers) {
            try {
                Class<?> type = Class.forName(receiverInfo.name, true, context.getClassLoader());
                if (PushMessageReceiver.class.isAssignableFrom(type)) {
                    receivers.add((PushMessageReceiver) type.getDeclaredConstructor().newInstance());
                }
            } catch (ReflectiveOperationException e) {
                // Not a class of this app's code; it cannot be a push receiver.
            }
        }
        return receivers;
    }
}
