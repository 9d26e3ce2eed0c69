/*
 * Wraps the push switch in a singleton that holds no state of its own: each getter and setter goes
 * straight to MMKV, so every caller sees the value last set.
 */
package com.xd.camera.llusorybeauty.config;

import com.xd.camera.llusorybeauty.util.HMMmkvUtil;

/** The app's switches kept in MMKV: push, whether notifications are wanted (off until turned on). */
public class HMScanAC {
    private static final String KEY_PUSH = "push";
    private static final HMScanAC INSTANCE = new HMScanAC();

    public static HMScanAC getInstance() {
        return INSTANCE;
    }

    public boolean getPush() {
        return HMMmkvUtil.INSTANCE.getBoolean(KEY_PUSH);
    }

    public void setPush(boolean push) {
        HMMmkvUtil.INSTANCE.set(KEY_PUSH, push);
    }
}
