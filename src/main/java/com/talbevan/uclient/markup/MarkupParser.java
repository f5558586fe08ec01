/*
 * Scans a markup string left to right and reports text runs, opening tags and closing tags to a
 * MarkupListener as it goes, without building a tree or checking that tags nest. Text between tags
 * is unescaped for a fixed set of entities before it is passed on. An opening tag yields its name,
 * a map of quoted key="value" attributes with lowercased keys, and an array of the space-separated
 * words after the name, with quoted runs kept whole.
 */
package com.talbevan.uclient.markup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MarkupParser {
    private final MarkupListener listener;

    public MarkupParser (MarkupListener listener) {
        this.listener = listener;
    }

    /**
     * "&amp;" must be replaced last, so "&amp;lt;" becomes "&lt;" and not "<". "&nbsp;" becomes a
     * plain space.
     */
    public static String unescape (String text) {
        return
            text
                .replace("&lt;",    "<")
                .replace("&gt;",    ">")
                .replace("&nbsp;",  " ")
                .replace("&quot;",  "\"")
                .replace("&copy;",  "\u00A9")
                .replace("&reg;",   "\u00AE")
                .replace("&amp;",   "&")
            ;
    }

    /**
     * Empty runs are dropped, so two adjacent tags produce no onText between them.
     */
    private void emitText (String markup, int from, int to) {
        String rawText = markup.substring(from, to);

        if (rawText.length() > 0) {
            String cleanText = unescape(rawText);
            listener.onText(cleanText);
        }
    }

    /**
     * Splits markup between from and to on spaces, keeping a double-quoted run as one entry
     * without its quotes; an unclosed quote takes the rest up to to. Text between cur and an
     * opening quote is not kept: for a="x y" b the result is x y, then b.
     */
    private static String [] splitArguments (String markup, int from, int to) {
        List<String> result = new ArrayList<>();
        int cur = from;

        while (true) {
            int nextSpace = markup.indexOf(' ', cur);
            if (nextSpace < 0 || nextSpace >= to) break;

            int nextQuotes = markup.indexOf('\"', cur);
            if (nextQuotes < 0 || nextQuotes >= nextSpace) {
                if ( cur < nextSpace ) result.add(markup.substring(cur, nextSpace));
                cur = nextSpace + 1;
                continue;
            }

            int endQuotes = markup.indexOf('\"', nextQuotes + 1);
            if (endQuotes < 0 || endQuotes >= to) {
                result.add(markup.substring(nextQuotes + 1, to));
                break;
            }

            result.add(markup.substring(nextQuotes + 1, endQuotes));
            cur = endQuotes + 1;
        }

        if ( cur < to ) result.add(markup.substring(cur, to));

        return result.toArray(new String[result.size()]);
    }

    public final void parse (String markup) {
        int start = 0;

        while (true) {
            int lt = markup.indexOf("<", start);
            if (lt < 0) break;
            if (lt > start) {
                emitText(markup, start, lt);
            }

            int gt = markup.indexOf(">", lt + 1);
            // True only for a non-empty tag; "<>" and a missing '>' go to the else branch.
            if (gt > lt + 1) {
                if (markup.charAt(lt + 1) == '/') {
                    // The name is everything between "</" and '>', untrimmed.
                    listener.onCloseTag(markup.substring(lt + 2, gt));
                } else {
                    int end = gt;
                    // A trailing '/' is cut from the tag, and no onCloseTag follows for it.
                    if (markup.charAt(gt - 1) == '/') end--;

                    String tagName;
                    Map<String, String> attributes;
                    String[] instructions;

                    // The name ends at the first space, so for <img src="a.png"> the tag name is
                    // img.
                    int next = markup.indexOf(' ', lt + 1);
                    if (next < 0 || next >= end) {
                        tagName         = markup.substring(lt + 1, end);
                        attributes      = Collections.emptyMap();
                        instructions    = new String[0];
                    } else {
                        tagName = markup.substring(lt + 1, next);
                        next = next + 1;

                        attributes = new HashMap<>();

                        while (true) {
                            int nextEquals = markup.indexOf('=', next);
                            if (nextEquals < 0 || nextEquals >= end) break;

                            int nextQuotes = markup.indexOf('\"', next);
                            if (nextQuotes < 0 || nextQuotes >= end) break;

                            // When '=' comes before the next quote, the text since the last value,
                            // trimmed and lowercased, is the key. When a quote comes first, that
                            // quoted run is skipped: <a x="1" "b c" Y="2"> gives {x=1, y=2}.
                            if (nextEquals < nextQuotes) {
                                String key = markup.substring(next, nextEquals).trim().toLowerCase();
                                int endValueQuotes = markup.indexOf('\"', nextQuotes + 1);
                                if (endValueQuotes < 0) break;
                                String value = markup.substring(nextQuotes + 1, endValueQuotes);
                                next = endValueQuotes + 1;
                                attributes.put(key, value);
                            } else {
                                int endValueQuotes = markup.indexOf('\"', nextQuotes + 1);
                                if (endValueQuotes < 0) break;
                                next = endValueQuotes + 1;
                            }
                        }

                        // Starts one character past the name, so quoted values reappear here too:
                        // <btn go "x y"> gives instructions go and x y, and an empty attribute
                        // map.
                        instructions = splitArguments(markup, lt + 1 + tagName.length() + 1, end);
                    }

                    listener.onOpenTag(tagName, attributes, instructions);
                }
                start = gt + 1;
            } else {
                // an unterminated tag stops parsing, an empty "<>" is resumed after its '<'
                if (gt < 0) return;
                // For a<>b, "a" is emitted, parsing resumes at the '>', and ">b" is emitted as
                // trailing text; after an unterminated '<', the text from it onward is never
                // emitted.
                start = gt;
            }
        }

        // Text after the last tag goes out as one final run.
        if (start < markup.length()) emitText(markup, start, markup.length());
    }
}
