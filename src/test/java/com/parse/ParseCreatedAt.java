package com.parse;

import java.util.Date;

/** Gives an object the creation date the server would have given it. */
public final class ParseCreatedAt {

    public static <T extends ParseObject> T set(T object, Date date) {
        // Builds a new state from the current one, changing only createdAt.
        ParseObject.State.Init<?> state = object.getState().newBuilder();
        object.setState(state.createdAt(date).build());
        return object;
    }
}
