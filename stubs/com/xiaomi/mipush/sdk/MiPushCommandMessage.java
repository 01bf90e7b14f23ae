// Stand-in for the Xiaomi push SDK's MiPushCommandMessage (com.xiaomi.mipush.sdk, not served by any registry).
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.List;

/**
 * The result of a MiPushClient command: the command name, its arguments and 0 for success.
 */
public class MiPushCommandMessage implements Serializable {

    private final String command;
    private final List<String> commandArguments;
    private final long resultCode;

    MiPushCommandMessage(String command, List<String> commandArguments, long resultCode) {
        this.command = command;
        this.commandArguments = commandArguments;
        this.resultCode = resultCode;
    }

    public String getCommand() {
        return command;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    public long getResultCode() {
        return resultCode;
    }
}
