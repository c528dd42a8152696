/*
 * Covers logging in with remember me, automatic login on a fresh start, and the refusals of the
 * login form. The first test carries state across a simulated process restart: freshProcess() runs
 * and a new Driver is started, so the stored preferences decide where the app lands. The second
 * test walks one form through empty fields, a bad user name, three wrong passwords, recovery and
 * an offline attempt. Each of these steps depends on the popup the step before left open.
 */
package com.torvotor.mbs.activity;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;

import com.torvotor.basestation.AppSession;
import com.torvotor.basestation.Driver;
import com.torvotor.mbs.preferences.UserPreference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** S5: log in with remember me, auto-login on the next start; the form's refusals. */
public class LoginJobTest extends AppSession {

    @Test
    public void loginRememberedAndAutoLoginOnNextStart() throws Exception {
        addServer();
        run("item server_listview 0; type user_name farmer; type password Farmer123; click rememberMe");
        // The login tap and the 1500 ms wait are separate steps, so the dump checked for Home is
        // the one taken after the wait.
        mDriver.step("click btn_login");
        String home = mDriver.step("wait 1500");
        assertTrue(home, home.contains("activity: HomeActivity"));
        // The user name is kept in the preferences, the password is not.
        assertTrue(UserPreference.getStringData("UserName", "").equals("farmer"));
        assertTrue(UserPreference.getStringData("Password", "").isEmpty());

        // The next start of the app while still logged in goes straight to Home.
        freshProcess();
        // Later steps, including those made through run, go through this reassigned mDriver field.
        mDriver = new Driver(false).start();
        // The 1600 ms wait covers the start screen; the remembered login should land on Home
        // without showing the form.
        String next = mDriver.step("wait 1600");
        assertTrue(next, next.contains("activity: HomeActivity"));

        // Row 4 of the side menu logs out, and the form comes back with the remembered user name
        // filled in and the checkbox on.
        run("click menu_icon_cont; item option_listView1 4; wait 500");
        String form = mDriver.screen();
        assertTrue(form, form.contains("activity: LoginActivity"));
        assertTrue(form, form.contains("user_name MBSEditText \"farmer\"") && form.contains("rememberMe AppCompatCheckBox [on]"));
    }

    @Test
    public void refusedLogins() {
        addServer();
        run("item server_listview 0");
        // With both fields empty, the form marks each field with a hint instead of showing a
        // popup.
        String empty = mDriver.step("click btn_login");
        assertTrue(empty, empty.contains("hint \"Invalid username\"") && empty.contains("hint \"Invalid password\""));

        // A dot in the user name is refused with a popup on the tap itself, with no wait needed.
        run("type user_name far.mer; type password x");
        assertTrue(mDriver.step("click btn_login").contains("\"Enter a valid username.\""));

        run("click pop_ok_btn; type user_name farmer; type password wrong; click btn_login");
        assertTrue(mDriver.step("wait 800").contains("\"The username or password is not correct.\""));
        // The second and third wrong passwords follow, each popup dismissed first, so the reply
        // read after the last wait is the third one.
        run("click pop_ok_btn; type password wrong; click btn_login; wait 800; click pop_ok_btn;"
                + "type password wrong; click btn_login");
        String third = mDriver.step("wait 800");
        // The count of three includes the first wrong attempt above; changing the number of tries
        // changes which message appears.
        assertTrue(third, third.contains("Login failed three times. Recover your username or password"));
        // Dismissing this popup moves to the recovery screen.
        assertTrue(mDriver.step("click pop_ok_btn").contains("activity: RecoveryActivity"));

        // back returns to the login form, where the correct password is typed.
        run("back; wait 300; type password Farmer123");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network through Robolectric's shadow makes the device appear
        // offline, so the login tap stays on the form and shows a message.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        String offline = mDriver.step("click btn_login");
        assertTrue(offline, offline.contains("activity: LoginActivity") && offline.contains("No network connection."));
        // The message stays when the device is turned.
        String turned = mDriver.step("rotate");
        assertTrue(turned, turned.contains("title_id MBSTextView") && turned.contains("No network connection."));
    }
}
