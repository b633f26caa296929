// Stand-in for Alibaba Cloud push's CloudPushService (outside SDK, not served here): keeps the device aliases and the
// push channel's on/off state in memory (one instance, from PushServiceFactory, so a test or run reads them through
// getAliases() and isPushChannelOn()), writes each change to System.out prefixed "[Alibaba push] " and answers the
// callback at once with onSuccess("success"). No messages are ever pushed.
package com.alibaba.sdk.android.push;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class CloudPushService {
    private static final String PREFIX = "[Alibaba push] ";
    private final Set<String> aliases = new LinkedHashSet<String>();
    private boolean pushChannelOn = true;

    public synchronized void addAlias(String alias, CommonCallback callback) {
        if (alias == null || alias.isEmpty()) {
            callback.onFailed("INVALID_ALIAS", "alias is empty");
            return;
        }
        aliases.add(alias);
        System.out.println(PREFIX + "addAlias " + alias);
        callback.onSuccess("success");
    }

    /** alias null removes every alias of the device, as in the SDK. */
    public synchronized void removeAlias(String alias, CommonCallback callback) {
        if (alias == null) {
            aliases.clear();
        } else {
            aliases.remove(alias);
        }
        System.out.println(PREFIX + "removeAlias " + (alias == null ? "(all)" : alias));
        callback.onSuccess("success");
    }

    public synchronized void turnOnPushChannel(CommonCallback callback) {
        pushChannelOn = true;
        System.out.println(PREFIX + "push channel on");
        callback.onSuccess("success");
    }

    public synchronized void turnOffPushChannel(CommonCallback callback) {
        pushChannelOn = false;
        System.out.println(PREFIX + "push channel off");
        callback.onSuccess("success");
    }

    public synchronized Set<String> getAliases() {
        return Collections.unmodifiableSet(new LinkedHashSet<String>(aliases));
    }

    public synchronized boolean isPushChannelOn() {
        return pushChannelOn;
    }
}
