package com.obvovia.np.client;

import java.lang.reflect.InvocationTargetException;

/**
 * Receives each parsed response of the class it was registered for, on the reader thread.
 */
public interface ResponseListener<T> {
    void onResponse(T response) throws InstantiationException, IllegalAccessException, InvocationTargetException;
}
