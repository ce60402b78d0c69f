/*
 * Opens HTTPS connections for the Apache client in two stages. connectSocket opens a plain TCP
 * socket using the connect and read timeouts from HttpParams. createSocket(Socket, host, port,
 * autoClose) then layers TLS over that socket. The order inside that layering matters: protocols
 * and server name must be set before startHandshake, and the host-name check needs the finished
 * session. The no-argument createSocket gives an unconnected plain socket, which connectSocket
 * uses when the client passes none.
 */
package com.quavodor.application.ssl;

import android.os.Build;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.ssl.StrictHostnameVerifier;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SNIHostName;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * HTTPS sockets for the Apache HTTP client: the platform's trust store, TLS only (no SSL
 * protocols), the server name sent with SNI, and the certificate checked against the host name
 * before the socket is handed back.
 */
public class TlsSniSocketFactory implements LayeredSocketFactory {

    /**
     * The platform default factory, which checks server certificates against the system trust
     * store.
     */
    private final SSLSocketFactory sslSocketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
    /**
     * StrictHostnameVerifier lets a wildcard cover only one label of the name.
     */
    private final HostnameVerifier hostnameVerifier = new StrictHostnameVerifier();

    @Override
    public Socket createSocket() throws IOException {
        return new Socket();
    }

    @Override
    public Socket connectSocket(Socket socket, String host, int port, InetAddress localAddress, int localPort,
                                HttpParams params) throws IOException, ConnectTimeoutException {
        Socket plainSocket = socket != null ? socket : createSocket();
        if (localAddress != null || localPort > 0) {
            // A port of -1 (none asked) becomes 0, which lets the system pick a free local port.
            plainSocket.bind(new InetSocketAddress(localAddress, Math.max(localPort, 0)));
        }
        try {
            // A connect timeout of 0 waits indefinitely.
            plainSocket.connect(new InetSocketAddress(host, port), HttpConnectionParams.getConnectionTimeout(params));
        } catch (SocketTimeoutException e) {
            // Rethrown as ConnectTimeoutException so the client counts it as a connect timeout,
            // not a read timeout.
            throw new ConnectTimeoutException("Connect to " + host + ":" + port + " timed out");
        }
        plainSocket.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
        // autoClose true makes closing the TLS socket also close this plain one.
        return createSocket(plainSocket, host, port, true);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        SSLSocket sslSocket = (SSLSocket) sslSocketFactory.createSocket(socket, host, port, autoClose);
        sslSocket.setEnabledProtocols(tlsProtocols(sslSocket.getSupportedProtocols()));
        setServerName(sslSocket, host);
        // An explicit handshake makes TLS failures surface here and gives verify a complete
        // session.
        sslSocket.startHandshake();
        if (!hostnameVerifier.verify(host, sslSocket.getSession())) {
            // The socket is closed before throwing, so a connection that fails verification is not
            // left open.
            sslSocket.close();
            throw new SSLPeerUnverifiedException("Cannot verify hostname: " + host);
        }
        return sslSocket;
    }

    @Override
    public boolean isSecure(Socket socket) throws IllegalArgumentException {
        return socket instanceof SSLSocket;
    }

    private static String[] tlsProtocols(String[] supported) {
        List<String> protocols = new ArrayList<>();
        for (String protocol : supported) {
            // Supported {"SSLv3", "TLSv1", "TLSv1.2"} gives {"TLSv1", "TLSv1.2"}. If every
            // supported name contains "SSL", the list is empty and the handshake fails.
            if (!protocol.toUpperCase().contains("SSL")) {
                protocols.add(protocol);
            }
        }
        return protocols.toArray(new String[0]);
    }

    private static void setServerName(SSLSocket sslSocket, String host) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                SSLParameters sslParameters = sslSocket.getSSLParameters();
                // SNIHostName throws IllegalArgumentException for a name it cannot take; the
                // handshake then goes ahead without a server name.
                sslParameters.setServerNames(Collections.singletonList(new SNIHostName(host)));
                sslSocket.setSSLParameters(sslParameters);
            } catch (IllegalArgumentException e) {
                // an IP address has no server name to send
            }
        } else {
            // Before API 24 the platform socket takes the name through its own setHostname.
            try {
                // Looked up by reflection; if it fails, the error is only printed and the
                // handshake proceeds without SNI.
                Method setHostname = sslSocket.getClass().getMethod("setHostname", String.class);
                setHostname.invoke(sslSocket, host);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
