package com.talbevan.uclient.markup;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class MarkupParserTest {
    private final List<String> events = new ArrayList<>();
    private final MarkupParser parser = new MarkupParser(new MarkupListener() {
        public void onText (String text) {
            events.add("text:" + text);
        }
        public void onOpenTag (String tagName, Map<String, String> attributes, String [] instructions) {
            events.add("open:" + tagName + attributes + Arrays.toString(instructions));
        }
        public void onCloseTag (String tagName) {
            events.add("close:" + tagName);
        }
    });

    @Test
    public void sendsTextAndTagsInDocumentOrder () {
        parser.parse("a &amp;lt; <font Color=\"Red\">b</font><br/><img src=\"x.png\" big/>c");
        assertEquals(Arrays.asList(
            "text:a &lt; ",
            "open:font{color=Red}[Color=\"Red\"]",
            "text:b",
            "close:font",
            "open:br{}[]",
            "open:img{src=x.png}[x.png, big]",
            "text:c"), events);
    }

    @Test
    public void stopsAtAnUnterminatedTagAndResumesAfterAnEmptyOne () {
        parser.parse("x<>y<b");
        assertEquals(Arrays.asList("text:x", "text:>y"), events);
    }

    @Test(timeout = 2000)
    public void endsTheAttributesAtAnUnclosedQuote () {
        parser.parse("x<a \"y=1>z<b k=\"v>w");
        assertEquals(Arrays.asList("text:x", "open:a{}[\"y=1]", "text:z", "open:b{}[k=\"v]", "text:w"), events);
    }
}
