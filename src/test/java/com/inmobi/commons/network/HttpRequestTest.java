package com.inmobi.commons.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;

public class HttpRequestTest {
    @Test
    public void buildsQueryForGetAndBodyOtherwise() throws Exception {
        HttpRequest get = new HttpRequest("http://ads.example/", BodyType.KEY_VAL, HttpMethod.GET);
        get.params.put("q", "a");
        assertEquals("q=a", get.getQueryString());
        assertNull(get.getBody());

        HttpRequest post = new HttpRequest("http://ads.example/", BodyType.JSON, HttpMethod.POST);
        post.params.put("n", 3);
        assertNull(post.getQueryString());
        assertEquals("3", new JSONObject(post.getBody()).getString("n"));
    }
}
