/*
 * Checks both outcomes of HttpTask against the local server and records every callback call in a
 * list. A body answered with HTTP 200, even a Failed login, must reach onResponse unchanged. An
 * unknown page or an unreachable server must reach onError.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class HttpTaskTest extends AppTestBase {

    /**
     * The list holds every callback call in order, with an error stored as "error". Comparing it
     * with a one-element list therefore checks both which callback ran and that it ran only once.
     * It is read only after settle().
     */
    private List<String> fetch(String url) throws InterruptedException {
        List<String> calls = new ArrayList<>();
        new HttpTask(context, url, new ResponseCallback() {
            @Override
            public void onResponse(String responseData) {
                calls.add(responseData);
            }

            @Override
            public void onError() {
                calls.add("error");
            }
        }).execute();
        settle();
        return calls;
    }

    @Test
    public void handsTheBodyOnOrReportsAnError() throws Exception {
        String base = ApiUrls.getBaseUrl(context);
        assertEquals(List.of("<data><status>Failed</status><message>Invalid user name or password</message></data>"),
                fetch(base + "login.aspx?UserName=nobody&Password=x"));
        // missing.aspx is not one of the four pages the server answers, so it replies 404 and the
        // task must report an error.
        assertEquals(List.of("error"), fetch(base + "missing.aspx"));

        // With the server stopped the connection itself fails, so even the agent's valid
        // credentials give an error.
        server.stop(0);
        assertEquals(List.of("error"), fetch(base + "login.aspx?UserName=agent&Password=agent123"));
    }
}
