/*
 * Builds a URL-encoded form body from the request's params and POSTs it with the request's headers
 * and connect timeout. Only the status code and message come back. The body is never read.
 */
package network;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.message.BasicHttpResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends a BaseRequest as a form-encoded POST and answers with the status line of the reply.
 */
public class HttpExecutor {
    public HttpResponse execute(BaseRequest request) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : request.getParams().entrySet()) {
            // Pairs are joined with '&'. For example, {a: "x y", b: "1"} becomes "a=x+y&b=1" in
            // map order.
            if (form.length() > 0) form.append('&');
            // String.valueOf turns a null value into the text "null".
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getServerUrl()).openConnection();
        try {
            connection.setConnectTimeout(request.getConnectTimeout());
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Set before the request's headers, so a header with the same name replaces it.
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            Map<String, String> headers = request.getHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // try-with-resources closes the stream even when the write fails.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            int code = connection.getResponseCode();
            // For codes of 400 and above, getInputStream throws, so the error stream is taken
            // instead. The stream is only closed, never read.
            InputStream body = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (body != null) body.close();
            // The response carries a status line only, with no entity.
            return new BasicHttpResponse(HttpVersion.HTTP_1_1, code, connection.getResponseMessage());
        } finally {
            // In finally, so the connection is released even when an IOException is thrown.
            connection.disconnect();
        }
    }
}
