/*
 * Appends a map of query parameters to a URL string by finding the query, path or authority in it
 * and rewriting the first match as text.
 */
package cc.selvozo.linkactive.utils;

import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 *     Url工具类，用于拼接Url
 * </p>
 */
public class UrlUtils {

    /**
     * 拼接String型的 url + query
     * @param p           url+query
     * @param queryParams 需要在url后面拼接的键值对
     */
    public static String appendQueryParams(String p, Map<String, String> queryParams) {
        // Null queryParams returns p unchanged; the map must be an ArrayMap for the cast passed to
        // MapUtils.join.
        Uri url = Uri.parse(p);
        if (queryParams != null) {
            String params = MapUtils.join((ArrayMap) queryParams, "&");
            String tmp;
            if (!TextUtils.isEmpty(url.getEncodedQuery())) {
                tmp = url.getEncodedQuery() + "&" + params;
                // Pattern.quote and Matcher.quoteReplacement make URL characters such as . ? and $
                // match and copy literally.
                p = p.replaceFirst(Pattern.quote(url.getEncodedQuery()), Matcher.quoteReplacement(tmp));
            } else if (TextUtils.isEmpty(url.getEncodedPath())) {
                if (p.contains(url.getEncodedAuthority() + "?")) {
                    tmp = url.getEncodedAuthority() + "?" + params;
                    p = p.replaceFirst(Pattern.quote(url.getEncodedAuthority() + "?"), Matcher.quoteReplacement(tmp));
                } else {
                    tmp = url.getEncodedAuthority() + "?" + params;
                    p = p.replaceFirst(Pattern.quote(url.getEncodedAuthority()), Matcher.quoteReplacement(tmp));
                }
            } else if (p.contains(url.getEncodedPath() + "?")) {
                tmp = url.getEncodedPath() + "?" + params;
                p = p.replaceFirst(Pattern.quote(url.getEncodedPath() + "?"), Matcher.quoteReplacement(tmp));
            } else {
                tmp = url.getEncodedPath() + "?" + params;
                p = p.replaceFirst(Pattern.quote(url.getEncodedPath()), Matcher.quoteReplacement(tmp));
            }
        }

        return p;
    }

}
