/*
 * Plugin contract: supported functions by name, plus the plugin's ID and versions.
 */
package com.cocos.sdkhub.framework.ifs;

/**
 * A custom-function plugin.
 */
public interface InterfaceCustom {
    boolean isFunctionSupported(String functionName);

    String getPluginId();

    String getSDKVersion();

    String getPluginVersion();
}
