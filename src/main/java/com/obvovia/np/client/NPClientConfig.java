package com.obvovia.np.client;

/**
 * TCP settings. The defaults let a connect run with only host and port set.
 */
public class NPClientConfig {
    private String host;
    private int port;
    private int socketConnectTimeout = 30000;
    private int soTimeout;
    private int writeBufferSize = 8192;
    private int readBufferSize = 8192;
    private int threadPriority = Thread.NORM_PRIORITY;
    private long reconnectionPeriod = 5000;

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public int getReadBufferSize() {
        return readBufferSize;
    }

    public long getReconnectionPeriod() {
        return reconnectionPeriod;
    }

    public int getSocketConnectTimeout() {
        return socketConnectTimeout;
    }

    public int getSoTimeout() {
        return soTimeout;
    }

    public int getThreadPriority() {
        return threadPriority;
    }

    public int getWriteBufferSize() {
        return writeBufferSize;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setSocketConnectTimeout(int socketConnectTimeout) {
        this.socketConnectTimeout = socketConnectTimeout;
    }

    public void setSoTimeout(int soTimeout) {
        this.soTimeout = soTimeout;
    }
}
