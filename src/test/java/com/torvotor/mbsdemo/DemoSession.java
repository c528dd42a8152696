package com.torvotor.mbsdemo;

import com.torvotor.basestation.AppSession;

/** Base of the demo job tests: from the splash to the server list's Demo button. */
public abstract class DemoSession extends AppSession {

    /** The language screen shows only on a first run; a later test in the class finds it picked. */
    protected String enterDemo() {
        run("wait 1600");
        if (mDriver.screen().contains("language_list")) {
            run("item language_list 0");
        }
        return run("click demo_btn; wait 300");
    }

    /** Enters the demo and opens the device list's row. */
    protected String openDevice(int row) {
        enterDemo();
        return run("item device_list_view " + row);
    }
}
