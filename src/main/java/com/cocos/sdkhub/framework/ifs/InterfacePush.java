/*
 * Plugin contract for push: function support, ID and versions, starting and closing push, and
 * setting or deleting an alias or a list of tags.
 */
package com.cocos.sdkhub.framework.ifs;

import java.util.ArrayList;

/**
 * A push-service plugin.
 */
public interface InterfacePush {
    boolean isFunctionSupported(String functionName);

    String getPluginId();

    String getSDKVersion();

    String getPluginVersion();

    void startPush();

    void closePush();

    void setAlias(String alias);

    void delAlias(String alias);

    void setTags(ArrayList<String> tags);

    void delTags(ArrayList<String> tags);
}
