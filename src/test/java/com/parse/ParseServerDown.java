package com.parse;

import java.net.URL;

/**
 * Points the SDK at a closed port, as when the server is down, with short retries; the next
 * test's App start points it back at the server.
 */
public final class ParseServerDown {

    public static void set() throws Exception {
        // Requests to this address fail as if the server were down.
        ParseRESTCommand.server = new URL("http://127.0.0.1:9/parse/");
        // A 10 ms first retry makes failing requests give up quickly.
        ParseRequest.setDefaultInitialRetryDelay(10);
    }

    public static void reset() {
        ParseRequest.setDefaultInitialRetryDelay(ParseRequest.DEFAULT_INITIAL_RETRY_DELAY);
    }
}
