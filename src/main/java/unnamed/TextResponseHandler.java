/*
 * Decodes the byte body delivered by BinaryResponseHandler into text with the charset given to the
 * constructor. The string goes to the subclass through onTextSuccess or onTextFailure, so
 * subclasses handle only strings.
 */
package unnamed;

import android.util.Log;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

public abstract class TextResponseHandler extends BinaryResponseHandler {
    public TextResponseHandler(String encoding) {
        super();
        // Both overrides below read the charset through getCharset, so it has to be set here
        // before any callback.
        setCharset(encoding);
    }

    /**
     * 异步返回，请求成功时
     */
    public abstract void onTextSuccess(int statusCode, Header[] headers, String responseString);

    /**
     * 异步返回，异常时
     */
    public abstract void onTextFailure(int statusCode, Header[] headers, String responseString, Throwable throwable);

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
        String responseString = bytesToString(responseBytes, getCharset());
        this.onTextSuccess(statusCode, headers, responseString);
    }

    @Override
    public void onError(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
        String responseString = bytesToString(responseBytes, getCharset());
        this.onTextFailure(statusCode, headers, responseString, throwable);
    }

    public static String bytesToString(byte[] bytes, String charset) {
        String str;
        try {
            str = bytes == null ? null : new String(bytes, charset);
            //remove BOM from string
            return str != null && str.startsWith("\uFEFF") ? str.substring(1) : str;
        } catch (UnsupportedEncodingException e) {
            Log.e("TextHttpResponseHandler", "Encoding response into string failed", e);
            return null;
        }
    }
}
