/*
 * Feeds literal XML replies through PMLSAXParser into a fresh ResponseVO via the parse helper,
 * then checks what lands in the table, the messages and the errors.
 */
package com.elvania.and.common.service;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.xml.sax.SAXException;

import com.elvania.and.resto.test.AppTest;
import com.elvania.and.resto.vo.ResponseVO;

/** Replies of the backend read into ResponseVO: the row of name/value columns, messages and errors. */
public class PMLSAXParserTest extends AppTest {

	@Test
	public void aReplyGivesItsRowMessagesAndErrors() throws Exception {
		// The spaces around 77 are trimmed and &amp; becomes &. Trailing empty ~ fields survive,
		// and the accented character keeps its UTF-8 form.
		ResponseVO reply = parse("<r><m>Order placed</m><s name=\"orderId\" value=\" 77 \"/>"
				+ "<s name=\"rec_1\" value=\"1~Spice &amp; Co~~\"/><s name=\"rec_2\" value=\"2~Caf\u00e9\"/></r>");
		assertFalse(reply.hasErrors());
		assertEquals(1, reply.getTable().getRowCount());
		assertEquals("77", reply.getTable().getRow(0).get("orderId"));
		assertEquals("1~Spice & Co~~", reply.getTable().getRow(0).get("rec_1"));
		assertEquals("2~Caf\u00e9", reply.getTable().getRow(0).get("rec_2"));

		// Each error text is trimmed, and getErrorMessage joins them with a newline; a reply with
		// no s elements has no rows.
		reply = parse("<r><e> Invalid login id or password </e><e>Account locked</e></r>");
		assertTrue(reply.hasErrors());
		assertEquals("Invalid login id or password\nAccount locked", reply.getErrorMessage());
		assertEquals(0, reply.getTable().getRowCount());

		try {
			// Any DOCTYPE, even one that only declares a text entity, must make parsing fail with
			// SAXException.
			parse("<!DOCTYPE r [<!ENTITY x \"y\">]><r><m>&x;</m></r>");
			fail("a document with a DOCTYPE is read");
		} catch (SAXException expected) {
		}
	}

	private static ResponseVO parse(String xml) throws Exception {
		ResponseVO reply = new ResponseVO();
		new PMLSAXParser(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), reply).parseDocument();
		return reply;
	}
}
