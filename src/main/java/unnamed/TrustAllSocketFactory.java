/*
 * Apache HttpClient SSLSocketFactory that takes its sockets from its own TLS SSLContext, built
 * with the platform's default trust managers rather than the KeyStore given to the constructor.
 * createSocket layers TLS over an existing socket and then runs the configured hostname verifier
 * against the host. createTrustAllFactory builds one around an empty KeyStore with the
 * browser-compatible verifier, and falls back to the library's default factory if construction
 * throws.
 */
package unnamed;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public class TrustAllSocketFactory extends org.apache.http.conn.ssl.SSLSocketFactory {

    SSLContext sslContext = SSLContext.getInstance("TLS");

    public TrustAllSocketFactory(KeyStore truststore)
            throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        super(truststore);

        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory load the system default trust store.
        tmf.init((KeyStore) null);

        sslContext.init(null, tmf.getTrustManagers(), null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        Socket sslSocket = sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        if (sslSocket instanceof SSLSocket) {
            // verify throws an IOException when the certificate does not match host, so the socket
            // is never returned for the wrong host.
            getHostnameVerifier().verify(host, (SSLSocket) sslSocket);
        }
        return sslSocket;
    }

    @Override
    public Socket createSocket() throws IOException {
        // Returns an unconnected socket for the caller to connect.
        return sslContext.getSocketFactory().createSocket();
    }

    public static KeyStore loadKeyStore(){
        KeyStore trustStore = null;
        try {
            trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null, null) initialises an empty store. Any failure is printed and null is
            // returned.
            trustStore.load(null, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return trustStore;
    }

    public static org.apache.http.conn.ssl.SSLSocketFactory createTrustAllFactory(){
        org.apache.http.conn.ssl.SSLSocketFactory sf = null;
        try {
            sf = new unnamed.TrustAllSocketFactory(loadKeyStore());
            sf.setHostnameVerifier(org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER); // 设置主机名校验
        } catch (Throwable e) {
            e.printStackTrace();
            // Any Throwable, including the checked key and algorithm exceptions, falls back to the
            // library's default factory, which has its own verifier.
            sf = org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();
        }
        return sf;

    }
}
