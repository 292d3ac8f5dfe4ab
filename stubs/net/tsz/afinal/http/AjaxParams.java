// Stand-in for afinal's net.tsz.afinal.http.AjaxParams (afinal is served by no registry).
// Text fields and stream parts of a form post (null keys or values are left out, as in afinal);
// FinalHttp sends them through xUtils.
package net.tsz.afinal.http;

import org.xutils.http.RequestParams;
import org.xutils.http.body.RequestBody;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {
    /** afinal's name for a stream part put without a file name. */
    private static final String STREAM_FILE_NAME = "nofilename";

    private final Map<String, String> urlParams = new LinkedHashMap<String, String>();
    private final Map<String, InputStream> streamParams = new LinkedHashMap<String, InputStream>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    public void put(String key, InputStream stream) {
        if (key != null && stream != null) {
            streamParams.put(key, stream);
        }
    }

    /**
     * Adds the fields to an xUtils request: url-encoded when there is no stream, otherwise a
     * multipart/form-data body with each stream as a file part named by its key.
     */
    public void addTo(RequestParams request) {
        if (streamParams.isEmpty()) {
            for (Map.Entry<String, String> entry : urlParams.entrySet()) {
                request.addBodyParameter(entry.getKey(), entry.getValue());
            }
        } else {
            try {
                request.setRequestBody(new MultipartBody(urlParams, streamParams));
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * The multipart body as afinal wrote it: text parts carry only their Content-Disposition,
     * stream parts a file name and application/octet-stream. Built in memory, so its length is
     * known and the request is not chunked.
     */
    private static class MultipartBody implements RequestBody {
        private final String boundary = "----AjaxParams" + System.currentTimeMillis();
        private final byte[] content;
        private String contentType = "multipart/form-data; boundary=" + boundary;

        MultipartBody(Map<String, String> texts, Map<String, InputStream> streams) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (Map.Entry<String, String> entry : texts.entrySet()) {
                write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"\r\n\r\n" + entry.getValue() + "\r\n");
            }
            for (Map.Entry<String, InputStream> entry : streams.entrySet()) {
                write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"; filename=\"" + STREAM_FILE_NAME + "\"\r\nContent-Type: application/octet-stream"
                        + "\r\nContent-Transfer-Encoding: binary\r\n\r\n");
                InputStream in = entry.getValue();
                try {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
                write(out, "\r\n");
            }
            write(out, "--" + boundary + "--\r\n");
            content = out.toByteArray();
        }

        private static void write(OutputStream out, String text) throws IOException {
            out.write(text.getBytes("UTF-8"));
        }

        @Override
        public long getContentLength() {
            return content.length;
        }

        @Override
        public void setContentType(String contentType) {
            this.contentType = contentType;
        }

        @Override
        public String getContentType() {
            return contentType;
        }

        @Override
        public void writeTo(OutputStream out) throws IOException {
            out.write(content);
            out.flush();
        }
    }
}
