/*
 * Builds a multipart/form-data body by hand for Volley. getBody writes one part per text field
 * from getParams() and then one per file from getByteData(), each opened by the boundary line, and
 * ends with the closing boundary. Subclasses override getParams and getByteData to supply the
 * content. The reply is not parsed: the raw NetworkResponse reaches the listener, with a cache
 * entry taken from its headers.
 */
package com.norlalio.teacher.util;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * A Volley request that sends a multipart/form-data body: the text fields of getParams() and the files of
 * getByteData(). The raw reply goes to the listener.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    private static final String LINE_END = "\r\n";
    private static final String TWO_HYPHENS = "--";

    /**
     * Made once per request from its creation time; the header and the body both read this one
     * field, so they always agree, and the text must not appear inside any part's content.
     */
    private final String boundary = "apiclient-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> listener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /** The files to send, by part name; none by default. */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        // Null means no file parts; getBody checks for it.
        return null;
    }

    @Override
    public String getBodyContentType() {
        // The server uses this boundary to split the body written by getBody into parts.
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Volley's default getParams returns null, hence the check.
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Each text part is the delimiter, its headers, a blank line, then the value
                    // and CRLF; name "a" with value "1" gives "--apiclient-…",
                    // "Content-Disposition: form-data; name=\"a\"", the content type, an empty
                    // line, then "1".
                    write(out, TWO_HYPHENS + boundary + LINE_END);
                    write(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
                    write(out, "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END);
                    write(out, entry.getValue() + LINE_END);
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    DataPart part = entry.getValue();
                    write(out, TWO_HYPHENS + boundary + LINE_END);
                    write(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
                            + part.getFileName() + "\"" + LINE_END);
                    write(out, "Content-Type: " + part.getType() + LINE_END + LINE_END);
                    // The file's bytes go in unchanged; getContent must not be null.
                    out.write(part.getContent());
                    // Ends the content so the next delimiter starts on its own line.
                    write(out, LINE_END);
                }
            }
            // The closing delimiter has two trailing hyphens, marking the end of all parts.
            write(out, TWO_HYPHENS + boundary + TWO_HYPHENS + LINE_END);
        } catch (IOException e) {
            // getBody may only throw AuthFailureError, so the IOException declared by the stream's
            // write is wrapped in one.
            throw new AuthFailureError("Cannot build the multipart body", e);
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        // UTF-8 bytes, matching the charset declared for the text parts, so non-ASCII names and
        // values survive.
        out.write(text.getBytes(Charset.forName("UTF-8")));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        listener.onResponse(response);
    }

    /** A file part: its name and bytes. */
    public static class DataPart {
        private final String fileName;
        private final byte[] content;

        public DataPart(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getContent() {
            return content;
        }

        /** The content type guessed from the file name's extension. */
        public String getType() {
            // A null name counts as empty and gets the generic type; lower-casing lets "Photo.JPG"
            // match and give "image/jpeg".
            String name = fileName == null ? "" : fileName.toLowerCase();
            if (name.endsWith(".png")) {
                return "image/png";
            }
            if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
                return "image/jpeg";
            }
            return "application/octet-stream";
        }
    }
}
