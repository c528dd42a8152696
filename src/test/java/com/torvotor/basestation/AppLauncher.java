package com.torvotor.basestation;

import com.torvotor.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The app's start: starts the stand-in server on 127.0.0.1 (port from -Dport, 8765 otherwise),
 * does the host's part (see Driver) and runs the user's steps given as
 * -Dsteps="click demo_btn; wait 500; show", printing the screen after each.
 * Run: mvn -q test -Dtest=AppLauncher -Dsteps="..."
 */
@RunWith(AppTestRunner.class)
public class AppLauncher {

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start(Integer.parseInt(System.getProperty("port", "8765")));
        System.out.println("stand-in server at 127.0.0.1:" + server.getPort());
        try {
            Driver driver = new Driver(true);
            driver.start();
            System.out.print("== start\n" + driver.screen());
            driver.run(System.getProperty("steps", "show"));
        } finally {
            server.stop();
        }
    }
}
