package com.zhy.autolayout.config;

/**
 * Stand-in for the unserved AutoLayout library's configuration (com.zhy.autolayout): the one
 * process-wide instance and its "use the device size" switch. The Auto* stand-ins scale nothing,
 * so the switch is only recorded.
 */
public class AutoLayoutConifg {

    private static final AutoLayoutConifg sInstance = new AutoLayoutConifg();

    private boolean mUseDeviceSize;

    private AutoLayoutConifg() {
    }

    public static AutoLayoutConifg getInstance() {
        return sInstance;
    }

    /**
     * Measure the screen with its decorations (status and navigation bars) included.
     */
    public void useDeviceSize() {
        mUseDeviceSize = true;
    }
}
