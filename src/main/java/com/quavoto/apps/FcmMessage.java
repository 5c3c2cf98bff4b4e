/*
 * Builds a message holding text, title and page URL from either a Bundle or a string map, using
 * the same three keys for both. Fields start at defaults and are overwritten only for keys
 * present, so a null source or a missing key keeps the default, while a key present with a null
 * value sets the field to null.
 */
package com.quavoto.apps;

import android.os.Bundle;

import java.util.Map;

public class FcmMessage {

    private static final String PARAM_TEXT = "text";
    private static final String PARAM_TITLE = "title";
    private static final String PARAM_PAGE_URL = "page_url";

    public String text = "";
    public String title = "";
    /**
     * Default page target when the payload has no page_url key.
     */
    public String pageUrl = "https://www.google.com";

    public FcmMessage() {

    }

    public static FcmMessage parseBundle(Bundle bundle) {
        final FcmMessage fcmMessage = new FcmMessage();
        if (bundle != null) {
            if (bundle.containsKey(PARAM_TEXT)) {
                fcmMessage.text = bundle.getString(PARAM_TEXT);
            }
            if (bundle.containsKey(PARAM_TITLE)) {
                fcmMessage.title = bundle.getString(PARAM_TITLE);
            }
            if (bundle.containsKey(PARAM_PAGE_URL)) {
                fcmMessage.pageUrl = bundle.getString(PARAM_PAGE_URL);
            }
        }
        return fcmMessage;
    }

    public static FcmMessage parseMap(Map<String, String> map) {
        final FcmMessage fcmMessage = new FcmMessage();
        if (map != null) {
            if (map.containsKey(PARAM_TEXT)) {
                fcmMessage.text = map.get(PARAM_TEXT);
            }
            if (map.containsKey(PARAM_TITLE)) {
                fcmMessage.title = map.get(PARAM_TITLE);
            }
            if (map.containsKey(PARAM_PAGE_URL)) {
                fcmMessage.pageUrl = map.get(PARAM_PAGE_URL);
            }
        }
        return fcmMessage;
    }

}
