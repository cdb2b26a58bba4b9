/*
 * An IOException subtype created with no message or cause.
 */
package evnovo;

import java.io.IOException;

/**
 * 网络IO异常
 */
public class NetworkIoException extends IOException {
    public NetworkIoException() {
        super();
    }
}
