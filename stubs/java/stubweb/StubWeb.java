// Stand-in for the outside web servers the app reads (camera pages and images, news, forecast,
// exchange rate). Once installed, every http and https URL is served from the file
// <folder>/<host><path> (the query left out), the folder named by the system property
// "stub.web"; a missing file answers as a 404 does. It keeps the request headers each URL was
// sent and, as Android's connection sends it, the method (POST once output is enabled); like a
// real connection, it refuses a header value with a line break. Only the tests and the start
// install it, never the app.
package stubweb;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;

public class StubWeb implements URLStreamHandlerFactory {

    /** Installs the factory; a JVM takes one factory only, so a second install changes nothing. */
    public static void install(String folder) {
        System.setProperty("stub.web", folder);
        try {
            URL.setURLStreamHandlerFactory(new StubWeb());
        } catch (Error alreadyInstalled) {
            // Robolectric loads this class again in each sandbox; the first factory serves them all.
        }
    }

    /**
     * The request headers sent to each URL. Kept in the system properties, so that every class
     * loader's copy of this class sees the same map.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Map<String, List<String>>> sentHeaders() {
        return (Map<String, Map<String, List<String>>>) System.getProperties()
                .computeIfAbsent("stub.web.sent", key -> new ConcurrentHashMap<>());
    }

    /** The request method sent to each URL, kept like sentHeaders. */
    @SuppressWarnings("unchecked")
    public static Map<String, String> sentMethods() {
        return (Map<String, String>) System.getProperties()
                .computeIfAbsent("stub.web.methods", key -> new ConcurrentHashMap<>());
    }

    @Override
    public URLStreamHandler createURLStreamHandler(String protocol) {
        if (!protocol.equals("http") && !protocol.equals("https"))
            return null;
        return new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) {
                return new Connection(url);
            }
        };
    }

    private static class Connection extends HttpsURLConnection {

        Connection(URL url) {
            super(url);
        }

        @Override
        public void connect() {
            if (!connected) {
                sentHeaders().put(url.toString(), getRequestProperties());
                sentMethods().put(url.toString(), doOutput && method.equals("GET") ? "POST" : method);
            }
            connected = true;
        }

        @Override
        public void setRequestProperty(String key, String value) {
            checkValue(value);
            super.setRequestProperty(key, value);
        }

        @Override
        public void addRequestProperty(String key, String value) {
            checkValue(value);
            super.addRequestProperty(key, value);
        }

        private static void checkValue(String value) {
            if (value != null && (value.indexOf('\n') >= 0 || value.indexOf('\r') >= 0))
                throw new IllegalArgumentException("Unexpected line break in header value: " + value);
        }

        @Override
        public InputStream getInputStream() throws IOException {
            connect();
            File file = new File(System.getProperty("stub.web"), url.getHost() + url.getPath());
            if (!file.isFile())
                throw new FileNotFoundException(url.toString());
            return new FileInputStream(file);
        }

        @Override
        public void disconnect() {
        }

        @Override
        public boolean usingProxy() {
            return false;
        }

        @Override
        public String getCipherSuite() {
            return "";
        }

        @Override
        public Certificate[] getLocalCertificates() {
            return null;
        }

        @Override
        public Certificate[] getServerCertificates() {
            return null;
        }
    }
}
