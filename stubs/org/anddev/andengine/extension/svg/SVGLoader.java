// Stand-in for the 2D engine's SVG extension (the extension is not served by any registry).
package org.anddev.andengine.extension.svg;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.anddev.andengine.entity.primitive.Rectangle;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads every rect with an id into the document: a Rectangle with its x, y, width and height,
 * its fill colour (fill="#rrggbb") and its rotation in degrees (the
 * angle of transform="rotate(...)", about the rectangle's center).
 */
public class SVGLoader {

    private static final Pattern ROTATE = Pattern.compile("rotate\\(\\s*(-?[0-9.]+)");

    private final SVGDoc svgDoc;

    public SVGLoader(final SVGDoc svgDoc) {
        this.svgDoc = svgDoc;
    }

    public void load(final InputStream in) throws IOException, XmlPullParserException {
        final XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG || !"rect".equals(parser.getName())
                    || parser.getAttributeValue(null, "id") == null) {
                continue;
            }
            final Rectangle rectangle = new Rectangle(number(parser, "x"), number(parser, "y"),
                    number(parser, "width"), number(parser, "height"));
            final String fill = parser.getAttributeValue(null, "fill");
            if (fill != null && fill.matches("#[0-9a-fA-F]{6}")) {
                final int rgb = Integer.parseInt(fill.substring(1), 16);
                rectangle.setColor((rgb >> 16 & 0xff) / 255f, (rgb >> 8 & 0xff) / 255f, (rgb & 0xff) / 255f);
            }
            final Matcher rotate = ROTATE.matcher(String.valueOf(parser.getAttributeValue(null, "transform")));
            if (rotate.find()) {
                rectangle.setRotation(Float.parseFloat(rotate.group(1)));
            }
            final String id = parser.getAttributeValue(null, "id");
            svgDoc.getElements().put(id, new SVGElement(rectangle));
        }
    }

    private static float number(final XmlPullParser parser, final String name) {
        final String value = parser.getAttributeValue(null, name);
        return value != null ? Float.parseFloat(value) : 0;
    }
}
