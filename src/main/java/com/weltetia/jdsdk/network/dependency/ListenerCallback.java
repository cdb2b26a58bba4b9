package com.weltetia.jdsdk.network.dependency;

/**
 * A part of the HTTP toolkit that its host may supply (HttpToolkit.Toolkit.Builder); ConfigFactory gives the default.
 */
public interface ListenerCallback {
}
