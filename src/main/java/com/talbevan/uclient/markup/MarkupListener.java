/*
 * Receives MarkupParser's callbacks in document order: unescaped text runs, opening tags with
 * attributes and argument words, and closing tags.
 */
package com.talbevan.uclient.markup;

import java.util.Map;

public interface MarkupListener {
    public void onText (String text);

    public void onOpenTag (String tagName, Map<String, String> attributes, String [] instructions);

    public void onCloseTag (String tagName);
}
