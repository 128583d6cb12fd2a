/*
 * Turns a string map into a form-encoded request body, with UTF-8 percent-encoding.
 */
package com.zaldetec.looklocation.utils.sin;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class SignForInster {

    /**
     * The map as an application/x-www-form-urlencoded body, in the map's own iteration order.
     */
    public static String maptobody(Map<String, String> map) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // The ampersand goes only between pairs, so an empty map gives "" and {a="1 2",
                // b="x&y"} gives a=1+2&b=x%26y.
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so the checked exception is rethrown unchecked instead of
            // being declared.
            throw new IllegalStateException(e);
        }
        return body.toString();
    }
}
