// Stand-in for the VK SDK's error (obfuscated com.vk.sdk.api VKError; named b_2 beside the package com.vk.sdk.api.b).
package com.vk.sdk.api;

public class b_2 {
    /** Error code: -101 for an API error, whose details are in b. */
    public int d;
    /** The API's own error (code d, text e) when d is -101. */
    public b_2 b;
    public String e;
    /** A transport failure, if any. */
    public Exception a_4;
    /** The captcha image's URL for a captcha error. */
    public String i;

    Request request;

    public b_2(int code, String text) {
        d = code;
        e = text;
    }

    static b_2 api(int code, String text) {
        b_2 error = new b_2(-101, text);
        error.b = new b_2(code, text);
        return error;
    }

    /** Answers the captcha: the held request is sent again. */
    public void a(String answer) {
        if (request != null) {
            request.send();
        }
    }

    @Override
    public String toString() {
        return "VK error " + d + (b != null ? " (" + b.d + ")" : "") + ": " + e;
    }
}
