package com.weltetia.jdsdk.network.dependency;

/**
 * Remote switches of the HTTP toolkit by key (SwitchConfig, BuildInIpDegradeChecker); null when unset.
 */
public interface Settings2 {
    String getConfig(String key);
}
