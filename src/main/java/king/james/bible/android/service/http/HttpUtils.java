/*
 * Fetches a URL with a blocking GET and returns the body decoded as UTF-8. On Android it must
 * therefore run off the main thread.
 */
package king.james.bible.android.service.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Plain HTTP GET. */
public class HttpUtils {

    /** The body of the answer as UTF-8 text; an answer other than 200 throws. */
    public static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connecting and each single read wait at most 10 seconds before throwing a timeout
        // exception.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // Any status but 200, including other 2xx codes, throws an IOException naming the
            // status and the URL.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            // The connection is released on every path, also when the status check or the reading
            // throws.
            connection.disconnect();
        }
    }
}
