/*
 * Pulls the version, URL and description out of an update XML stream into an Updater.
 */
package com.update;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * Reads the update info, such as
 * &lt;update&gt;&lt;version&gt;3.3.3&lt;/version&gt;&lt;url&gt;...&lt;/url&gt;&lt;description&gt;...&lt;/description&gt;&lt;/update&gt;.
 */
public class MyUpdaterParser {

	public Updater parse(InputStream is) throws Exception {
		Updater updater = new Updater();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "UTF-8");
		// Walks every event to the end of the document and matches tags by name at any depth, so a
		// repeated tag overwrites the earlier value and a missing tag leaves its field null.
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			if ("version".equals(parser.getName())) {
				// nextText reads the element's text and moves on to its end tag.
				updater.setVersionNumber(parser.nextText());
			} else if ("url".equals(parser.getName())) {
				updater.setUrl(parser.nextText());
			} else if ("description".equals(parser.getName())) {
				updater.setDescription(parser.nextText());
			}
		}
		return updater;
	}
}
