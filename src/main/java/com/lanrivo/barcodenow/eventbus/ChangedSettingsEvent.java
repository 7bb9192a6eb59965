/*
 * Immutable event payload with one flag telling whether a setting changed.
 */
package com.lanrivo.barcodenow.eventbus;

public class ChangedSettingsEvent {

    public final boolean isChangedSetting;

    public ChangedSettingsEvent(boolean isChangedSetting) {
        this.isChangedSetting = isChangedSetting;
    }

}
