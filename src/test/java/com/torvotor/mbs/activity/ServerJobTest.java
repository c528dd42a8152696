/*
 * Exercises the add, edit and delete flow of the server list and each refusal of the server form,
 * starting from one server added by addServer(). The refusal checks run in a fixed order on a
 * single open form. Each popup is dismissed with OK and one field is changed before Done is tapped
 * again, so every step isolates one rule.
 */
package com.torvotor.mbs.activity;

import static org.junit.Assert.assertTrue;

import com.torvotor.basestation.AppSession;

import org.junit.Test;

/** S3: add, edit and delete a server; refused entries and a failed handshake. */
public class ServerJobTest extends AppSession {

    @Test
    public void addEditDeleteServer() {
        addServer();
        String list = mDriver.screen();
        assertTrue(list, list.contains("server_name MBSTextView \"Farm\""));

        // Only the alias is retyped and the address is kept, so the update passes.
        run("click edit_server_icon; type alias Farm2");
        String edited = mDriver.step("click done_text");
        assertTrue(edited, edited.contains("\"Server updated.\""));
        list = mDriver.step("click pop_ok_btn");
        assertTrue(list, list.contains("server_name MBSTextView \"Farm2\""));

        // Delete is reached from the edit form and takes effect only after the dialog's OK.
        run("click edit_server_icon; click delete_server_view");
        String gone = mDriver.step("click dialog_ok_btn");
        assertTrue(gone, gone.contains("No servers added.") && !gone.contains("Farm2"));
    }

    @Test
    public void refusedEntriesAndFailedHandshake() {
        addServer();
        run("click add_server_icon");
        assertTrue(mDriver.step("click done_text").contains("\"Enter a server name.\""));
        // The name check ignores case: lowercase farm clashes with the existing Farm.
        run("click pop_ok_btn; type alias farm");
        assertTrue(mDriver.step("click done_text").contains("\"A server with this name already exists.\""));
        // A new name with the existing server's address is refused as a duplicate.
        run("click pop_ok_btn; type alias Other; type server_address 127.0.0.1:" + mServer.getPort());
        assertTrue(mDriver.step("click done_text").contains("\"A server with this address already exists.\""));
        // Both a numeric address with letters as its port and a name containing # fail the address
        // format check.
        run("click pop_ok_btn; type server_address 1.2.3:ab");
        assertTrue(mDriver.step("click done_text").contains("\"Enter a valid domain name or IP address.\""));
        run("click pop_ok_btn; type server_address farm#example");
        assertTrue(mDriver.step("click done_text").contains("\"Enter a valid domain name or IP address.\""));
        // Port 9 on the local host passes the format check but the connection fails; the wait lets
        // the attempt finish.
        run("click pop_ok_btn; type server_address 127.0.0.1:9; click done_text");
        String failed = mDriver.step("wait 1000");
        assertTrue(failed, failed.contains("\"Could not connect to 127.0.0.1:9. Check the address and try again.\""));
        run("click pop_ok_btn");
        String list = mDriver.step("click cancel_text");
        // Cancel returns to a list with only the original server, so the failed entry was never
        // stored.
        assertTrue(list, list.contains("(1 rows)") && !list.contains("\"Other\""));
    }
}
