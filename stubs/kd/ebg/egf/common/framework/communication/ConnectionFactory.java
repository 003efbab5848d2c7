/*
 * Stand-in for the host framework: sends a message to the bank by HTTP POST, to the bank address
 * that the host put on the request context plus the service's uri, in the context's charset, and
 * returns the reply text.
 */
package kd.ebg.egf.common.framework.communication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBServiceException;

public class ConnectionFactory {

    private String uri;

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String send(String message) {
        EBContext context = EBContext.getContext();
        String charset = context.getCharset();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://" + context.getBankAddress() + uri).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=" + charset);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(message.getBytes(charset));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new EBServiceException("HTTP " + connection.getResponseCode() + " from " + connection.getURL());
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), charset);
            }
        } catch (IOException e) {
            throw new EBServiceException("bank connection failed: " + e);
        }
    }
}
