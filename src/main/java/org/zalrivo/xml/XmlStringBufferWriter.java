/*
 * Writes XML into StringBuffers in two ways. The static helpers append tags, or a whole element
 * with its text escaped, to any buffer the caller passes. An instance keeps its own buffer and,
 * through addElement, puts each element on its own line behind a fixed indentation string.
 * toString returns what has been collected so far.
 */
package org.zalrivo.xml;

/**
 * Appends XML tags and escaped text elements to a StringBuffer; an instance collects elements on
 * lines of their own at one indentation.
 */
public class XmlStringBufferWriter
{
    public static final String NEWLINE = "\n";

    protected String indentation;
    protected StringBuffer buffer = new StringBuffer();

    public XmlStringBufferWriter(String indentation)
    {
        this.indentation = indentation;
    }

    public static void writeStartTag(StringBuffer buffer, String tag)
    {
        buffer.append('<').append(tag).append('>');
    }

    public static void writeEndTag(StringBuffer buffer, String tag)
    {
        buffer.append("</").append(tag).append('>');
    }

    public static void writeElement(StringBuffer buffer, String tag, String text)
    {
        writeStartTag(buffer, tag);
        // Escapes only &, < and >, so "a<b" becomes "a&lt;b"; quotes are left as they are, and the
        // tag name is not escaped. A null text throws NullPointerException here.
        for (char c:text.toCharArray())
        {
            switch (c)
            {
                case '&': buffer.append("&amp;"); break;
                case '<': buffer.append("&lt;"); break;
                case '>': buffer.append("&gt;"); break;
                default: buffer.append(c);
            }
        }
        writeEndTag(buffer, tag);
    }

    public void addElement(String tag, String text)
    {
        // The newline goes only between elements, so there is no leading or trailing one; with
        // indentation "  ", adding a=1 then b=2 gives "  <a>1</a>\n  <b>2</b>".
        if (buffer.length() > 0)
        {
            buffer.append(NEWLINE);
        }
        buffer.append(indentation);
        writeElement(buffer, tag, text);
    }

    /** {@inheritDoc} */
    @Override
    public String toString()
    {
        return buffer.toString();
    }
}
