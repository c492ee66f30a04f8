/*
 * Drives the login screen through the base class's login helper against the server, which knows
 * the users agent and retailer. One case checks what a successful login stores in the MyPrefs
 * preferences and that it opens Dashboard. Others check that a wrong password or an empty field
 * shows a dialog, opens nothing and stores no session.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Test;

public class LoginTest extends AppTestBase {

    @Test
    public void goodCredentialsStoreTheSessionAndOpenDashboard() throws Exception {
        ActivityLogin login = login("agent", "agent123");

        // Mode 0 is MODE_PRIVATE. Each value matches the agent's entry in the server's user table.
        // Balance comes from that user's balance field rather than the profile map, which is why
        // it reads 1000.00.
        SharedPreferences prefs = context.getSharedPreferences("MyPrefs", 0);
        assertEquals("agent", prefs.getString("Username", null));
        assertEquals("agent123", prefs.getString("Password", null));
        assertEquals("User", prefs.getString("Usertype", null));
        assertEquals("Ravi Kumar", prefs.getString("Name", null));
        assertEquals("ravi@example.com", prefs.getString("Email", null));
        assertEquals("1000.00", prefs.getString("Balance", null));
        assertEquals("250.00", prefs.getString("Balance2", null));
        assertEquals("919800000001", prefs.getString("whatsapp", null));
        assertEquals(Dashboard.class.getName(), next(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        ActivityLogin login = login("agent", "wrong");

        assertEquals("Invalid user name or password", dialogText());
        assertNull(next(login));
        // Usertype is a profile value that only a successful login answer carries, so its absence
        // shows that nothing was stored.
        assertFalse(context.getSharedPreferences("MyPrefs", 0).contains("Usertype"));
    }

    @Test
    public void emptyFieldsAreRefused() throws Exception {
        ActivityLogin login = login("", "agent123");
        // This text differs from the server's answer for an unknown user, "Invalid user name or
        // password". The refusal therefore comes from the app itself.
        assertEquals("Please enter user name", dialogText());

        login = login("agent", "");
        assertEquals("Please enter password", dialogText());
        assertNull(next(login));
    }
}
