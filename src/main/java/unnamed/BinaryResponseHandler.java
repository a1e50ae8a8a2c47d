package unnamed;

import org.apache.http.Header;

/**
 * Receives a response body as raw bytes; the charset is kept for subclasses that decode it.
 */
public abstract class BinaryResponseHandler {

    /**
     * UTF-8 until setCharset is called; this class itself never decodes with it.
     */
    private String charset = "UTF-8";

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public String getCharset() {
        return charset;
    }

    public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBytes);

    public abstract void onError(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable);
}
