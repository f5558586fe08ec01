/*
 * Pairs a value with the class under which the parser serializes it; TCPClient.send hands both to
 * the parser manager.
 */
package com.obvovia.np.client;

public class Request<T>{
    /**
     * Raw Class and Object types let the empty constructor and setters fill the fields in later.
     */
    private Class requestClass;
    private Object value;

    public Request() {
    }

    public Request(Class<T> requestClass, T value) {
        this.requestClass = requestClass;
        this.value = value;
    }

    public Class getRequestClass() {
        return requestClass;
    }

    public Object getValue() {
        return value;
    }

    public void setRequestClass(Class requestClass) {
        this.requestClass = requestClass;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "Request{" +
                "requestClass=" + requestClass +
                ", value=" + value +
                '}';
    }
}
