package com.obvovia.np.client.udp;

/**
 * UDP settings: the server address, the largest body part sent in one datagram, and how long a
 * sent request may wait for any datagram before error 3.
 */
public class UDPClientConfig {
    private String serverHost;
    private int serverPort;
    private int udpPackageLength = 32 * 1024;
    private long udpReadTimeout = 30000;

    public String getServerHost() {
        return serverHost;
    }

    public int getServerPort() {
        return serverPort;
    }

    public int getUdpPackageLength() {
        return udpPackageLength;
    }

    public long getUdpReadTimeout() {
        return udpReadTimeout;
    }

    public void setServerHost(String serverHost) {
        this.serverHost = serverHost;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public void setUdpPackageLength(int udpPackageLength) {
        this.udpPackageLength = udpPackageLength;
    }

    public void setUdpReadTimeout(long udpReadTimeout) {
        this.udpReadTimeout = udpReadTimeout;
    }
}
