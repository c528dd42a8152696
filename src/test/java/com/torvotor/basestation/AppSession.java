package com.torvotor.basestation;

import com.torvotor.mbs.devices.commandervp.endgun.CommanderVPEditGunFrag;
import com.torvotor.mbs.net.stuff.PKTaskManager;
import com.torvotor.mbs.parser.FieldCommander;
import com.torvotor.mbs.preferences.UserPreference;
import com.torvotor.mbs.session.SessionHandler;
import com.torvotor.stubserver.StubServer;

import android.support.v4.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Base of the job tests: the stand-in server on a free port and the app started from its launcher,
 * with the steps most jobs begin with.
 */
@RunWith(AppTestRunner.class)
public abstract class AppSession {

    protected StubServer mServer;
    protected Driver mDriver;

    @Before
    public void startApp() throws Exception {
        mServer = StubServer.start(0);
        freshProcess();
        mDriver = new Driver(false).start();
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    /**
     * Each test starts the app as a new process would, but the sandbox keeps static fields from
     * the test before: the preferences' holder is pointed at this test's application and the
     * session is cleared.
     */
    protected static void freshProcess() throws ReflectiveOperationException {
        Field holder = UserPreference.class.getDeclaredField("mPreferenceUtil");
        holder.setAccessible(true);
        holder.set(null, null);
        UserPreference.initializePreference(RuntimeEnvironment.getApplication());
        SessionHandler.INSTANCE.disconnectSignalAConnection();
        SessionHandler.INSTANCE.clearSession();
        SessionHandler.INSTANCE.SELECTED_SORT_INDEX = 0;
        // The local broadcasts' singleton still holds the receivers of the test before's screens.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        // So does the network task manager, with the first test's application as its context.
        Field tasks = PKTaskManager.class.getDeclaredField("sPKAsyncManager");
        tasks.setAccessible(true);
        tasks.set(null, null);
        // The end gun editor's public statics: no edit pending and the first table of each gun.
        CommanderVPEditGunFrag.mIsPositionEdited = false;
        FieldCommander.EG1_ANGLE_LIST_ID = 0;
        FieldCommander.EG2_ANGLE_LIST_ID = 0;
        // The timers of the tests before (an activity's ten-minute background timer stops the
        // live connection) would fire in this one: they end, as with their process.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().equals("java.util.TimerThread")
                    && thread.getContextClassLoader() == AppSession.class.getClassLoader()) {
                Field queue = thread.getClass().getDeclaredField("queue");
                Field more = thread.getClass().getDeclaredField("newTasksMayBeScheduled");
                queue.setAccessible(true);
                more.setAccessible(true);
                Object pending = queue.get(thread);
                synchronized (pending) {
                    more.setBoolean(thread, false);
                    Method clear = pending.getClass().getDeclaredMethod("clear");
                    clear.setAccessible(true);
                    clear.invoke(pending);
                    pending.notify();
                }
            }
        }
    }

    protected String run(String steps) {
        return mDriver.run(steps);
    }

    /** From the splash: picks English and adds the stand-in server as "Farm". */
    protected String addServer() {
        return run("wait 1600; item language_list 0; click add_server_icon; type alias Farm;"
                + "type server_address 127.0.0.1:" + mServer.getPort() + "; click done_text; wait 1000;"
                + "click pop_ok_btn");
    }

    /** Adds the server, picks it and logs in as the stand-in's farmer. */
    protected String login() {
        addServer();
        return run("item server_listview 0; type user_name farmer; type password Farmer123;"
                + "click btn_login; wait 1500");
    }
}
