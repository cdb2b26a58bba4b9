// Stand-in for the vivo push SDK (vendor, no registry): result of a push switch call (0 = done).
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
