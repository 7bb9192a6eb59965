/*
 * Immutable event payload; its one flag marks image selection from device.
 */
package com.lanrivo.barcodenow.eventbus;

public class NowEvent {

    public final boolean isSelectImageFromDevice;

    public NowEvent(boolean isSelectImageFromDevice) {
        this.isSelectImageFromDevice = isSelectImageFromDevice;
    }

}
