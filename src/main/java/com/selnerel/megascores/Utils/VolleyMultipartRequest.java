/*
 * Builds the whole multipart body in memory each time Volley asks for it: the text fields from
 * getParams first, then the files from getByteData. Each part starts with a boundary line, and a
 * closing boundary ends the body. Subclasses supply the parts by overriding those two methods.
 * parseNetworkResponse passes the raw response through with cache headers parsed from it, and
 * deliverResponse hands it to the listener given at construction.
 */
package com.selnerel.megascores.Utils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A Volley request with a multipart/form-data body: the text fields of getParams and the files of
 * getByteData, each a DataPart. The raw NetworkResponse goes to the listener.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    /**
     * Fixed once per request from the clock; getBodyContentType and getBody must use the same
     * value, or the parts cannot be split apart.
     */
    private final String boundary = "volley-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // Volley's getParams returns null unless overridden, and getByteData here does too, so
            // each source is checked before its loop.
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // A text part is the boundary line, a Content-Disposition naming the key, a
                    // blank line, then the value and a CRLF. Key and value are written as they
                    // are.
                    write(bos, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n" + entry.getValue() + "\r\n");
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    DataPart part = entry.getValue();
                    // A file part also carries the filename and Content-Type of its DataPart. Its
                    // raw bytes follow the blank line, and a CRLF closes them.
                    write(bos, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + part.fileName + "\"\r\n"
                            + "Content-Type: " + part.type + "\r\n\r\n");
                    bos.write(part.content);
                    write(bos, "\r\n");
                }
            }
            // The closing boundary with two trailing dashes is written even when there are no
            // parts at all.
            write(bos, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            // An IOException is only logged, and whatever was written so far is still returned as
            // the body.
            AppUtils.showLog("VolleyMultipartRequest", e.getMessage());
        }
        return bos.toByteArray();
    }

    private static void write(ByteArrayOutputStream bos, String text) throws IOException {
        bos.write(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The files to send, by part name. None by default.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        return null;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    /**
     * An inner, non-static class, so a DataPart can only be created through a request instance.
     * getBody reads its package-private fields directly.
     */
    public class DataPart {
        String fileName;
        byte[] content;
        String type;

        public DataPart(String fileName, byte[] content, String type) {
            this.fileName = fileName;
            this.content = content;
            this.type = type;
        }
    }
}
