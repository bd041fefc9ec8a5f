package com.elvania.and.common.service;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.vo.ResponseVO;
import com.elvania.and.resto.vo.RowVO;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a backend reply with SAX into a ResponseVO. The reply looks like
 * &lt;r&gt;&lt;e&gt;error&lt;/e&gt;&lt;m&gt;message&lt;/m&gt;&lt;s name="col" value="val"/&gt;&lt;/r&gt;:
 * each "e" element is an error, each "m" element a message, and all "s" elements of the document
 * together form the one row of the table (no row when there is none). The root element's name is
 * not checked. Names, values and texts are trimmed, and a document with a DOCTYPE is rejected.
 */
public class PMLSAXParser extends DefaultHandler {

	private InputStream is;
	private ResponseVO responseVo;
	private RowVO row = null;
	/**
	 * Text of the "e" or "m" element being read, null outside of them.
	 */
	private StringBuilder text = null;

	public PMLSAXParser(InputStream is, ResponseVO responseVo) {
		this.is = is;
		this.responseVo = responseVo;
	}

	public void parseDocument() throws ParserConfigurationException, SAXException, IOException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		try {
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException | SAXException ignored) {
			// parser does not support this feature
		}
		SAXParser parser = factory.newSAXParser();
		parser.parse(is, this);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if ("e".equals(qName) || "m".equals(qName)) {
			text = new StringBuilder();
		} else if ("s".equals(qName)) {
			if (row == null) {
				row = new RowVO();
				responseVo.getTable().addRow(row);
			}
			row.addColVal(AndroidAppUtil.trim(attributes.getValue("name")),
					AndroidAppUtil.trim(attributes.getValue("value")));
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (text != null) {
			text.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if ("e".equals(qName)) {
			responseVo.addError(AndroidAppUtil.trim(text.toString()));
			text = null;
		} else if ("m".equals(qName)) {
			responseVo.addMessage(AndroidAppUtil.trim(text.toString()));
			text = null;
		}
	}
}
