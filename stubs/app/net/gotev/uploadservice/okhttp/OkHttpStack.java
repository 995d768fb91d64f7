/*
 * Stand-in for upload service's OkHttp stack (net.gotev:uploadservice-okhttp, not served): the
 * upload service's HttpStack over an OkHttpClient. The body the upload task writes is kept in
 * memory and sent as one request when the task asks for the response.
 */
package net.gotev.uploadservice.okhttp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;

import net.gotev.uploadservice.NameValue;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.http.BodyWriter;
import net.gotev.uploadservice.http.HttpConnection;
import net.gotev.uploadservice.http.HttpStack;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Buffers the whole request body in memory and sends it in one blocking OkHttp call when the
 * response is asked for, where the library's stack streams the body as the task writes it.
 */
public class OkHttpStack implements HttpStack {

    private final OkHttpClient client;

    public OkHttpStack(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public HttpConnection createNewConnection(String method, String url) {
        return new Connection(method, url);
    }

    private final class Connection implements HttpConnection {
        private final String method;
        private final Request.Builder builder;
        private String contentType;
        private Response response;

        Connection(String method, String url) {
            this.method = method;
            this.builder = new Request.Builder().url(url);
        }

        @Override
        public HttpConnection setHeaders(List<NameValue> headers) {
            for (NameValue header : headers) {
                if ("content-type".equalsIgnoreCase(header.getName().trim())) {
                    contentType = header.getValue().trim();
                }
                builder.header(header.getName().trim(), header.getValue().trim());
            }
            return this;
        }

        /**
         * Both arguments are ignored here: the length sent is that of the buffered body, whereas
         * the library's connection uses the given total as the request's content length.
         */
        @Override
        public HttpConnection setTotalBodyBytes(long totalBodyBytes, boolean isFixedLengthStreamingMode) {
            return this;
        }

        @Override
        public ServerResponse getResponse(RequestBodyDelegate delegate) throws IOException {
            final ByteArrayOutputStream body = new ByteArrayOutputStream();
            delegate.onBodyReady(new BodyWriter() {
                @Override
                public void write(byte[] bytes) {
                    body.write(bytes, 0, bytes.length);
                }

                @Override
                public void write(byte[] bytes, int lengthToWriteFromStart) {
                    body.write(bytes, 0, lengthToWriteFromStart);
                }

                @Override
                public void flush() {
                }
            });
            MediaType type = contentType == null ? null : MediaType.parse(contentType);
            builder.method(method, RequestBody.create(body.toByteArray(), type));
            response = client.newCall(builder.build()).execute();
            LinkedHashMap<String, String> headers = new LinkedHashMap<>();
            for (String name : response.headers().names()) {
                headers.put(name, response.header(name));
            }
            byte[] bytes = response.body() == null ? new byte[0] : response.body().bytes();
            return new ServerResponse(response.code(), bytes, headers);
        }

        @Override
        public void close() {
            if (response != null) {
                response.close();
            }
        }
    }
}
