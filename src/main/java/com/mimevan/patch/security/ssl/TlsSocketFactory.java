/*
 * Wraps the platform's default TLS socket factory and passes the socket from every createSocket
 * overload through enableTls, which adds TLSv1.2 to the enabled protocols if it is absent. Cipher
 * suite queries go straight to the wrapped factory, so only the protocol list differs.
 */
package com.mimevan.patch.security.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * The platform's TLS socket factory, with TLS 1.2 turned on in every socket it makes (older
 * Android versions support it but leave it off).
 */
public class TlsSocketFactory extends SSLSocketFactory {
    private final SSLSocketFactory delegate;

    public TlsSocketFactory() throws GeneralSecurityException {
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers, trust managers and random source make the context use the platform
        // defaults.
        context.init(null, null, null);
        delegate = context.getSocketFactory();
    }

    private Socket enableTls(Socket socket) {
        // Sockets that are not SSL sockets are returned untouched.
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            // Copied into an ArrayList because Arrays.asList gives a fixed-size list that cannot
            // grow; the protocols already enabled stay enabled.
            List<String> protocols = new ArrayList<String>(Arrays.asList(sslSocket.getEnabledProtocols()));
            if (!protocols.contains("TLSv1.2")) {
                protocols.add("TLSv1.2");
            }
            sslSocket.setEnabledProtocols(protocols.toArray(new String[0]));
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // This overload layers TLS over a socket that is already connected; autoClose decides
        // whether closing the TLS socket also closes that one.
        return enableTls(delegate.createSocket(socket, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls(delegate.createSocket(address, port, localAddress, localPort));
    }
}
