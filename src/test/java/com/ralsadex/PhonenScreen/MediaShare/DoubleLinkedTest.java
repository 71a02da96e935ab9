/*
 * Checks DoubleLinked, the list of Node values that SendFile2TV uses as a playlist. order reads
 * the list forward from the head and backward from the last node, and fails unless both readings
 * agree, so every test also checks the prev links. Positions for getNode, insertNode and
 * deleteNode count from 1.
 */
package com.ralsadex.PhonenScreen.MediaShare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DoubleLinkedTest {

	/**
	 * The backward walk inserts each value at the front, so a correct list gives the same text
	 * both ways. For A, B, C, both walks give ABC.
	 */
	private static String order(DoubleLinked list) {
		StringBuilder sb = new StringBuilder();
		for (Node n = list.getHead(); n != null; n = list.getNext(n)) {
			sb.append(n.value);
		}
		StringBuilder back = new StringBuilder();
		for (Node n = list.getLast(); n != null; n = list.getPrev(n)) {
			back.insert(0, n.value);
		}
		assertEquals("links agree both ways", sb.toString(), back.toString());
		return sb.toString();
	}

	@Test
	public void playlistIsWalkedBothWays() {
		DoubleLinked list = new DoubleLinked();
		list.addLast(new Node("B"));
		list.addLast(new Node("C"));
		// addHead after two addLast calls puts A in front of B and C.
		list.addHead(new Node("A"));
		assertEquals("ABC", order(list));
		assertEquals(3, list.GetDoubleLinkedLength());
		Node b = list.getNode(2);
		assertEquals("B", b.value);
		assertTrue(list.hasNext(b) && list.hasPrev(b));
		assertFalse(list.hasNext(list.getLast()));
		assertFalse(list.hasPrev(list.getHead()));
	}

	@Test
	public void positionsCountFromOne() {
		DoubleLinked list = new DoubleLinked();
		assertNull(list.getNode(1));
		list.addLast(new Node("A"));
		list.addLast(new Node("B"));
		// Position 0 also gives the head, and a position past the length gives null, as for an
		// empty list.
		assertSame(list.getHead(), list.getNode(0));
		assertSame(list.getHead(), list.getNode(1));
		assertEquals("B", list.getNode(2).value);
		assertNull(list.getNode(3));
	}

	@Test
	public void insertAndDeleteKeepLinksAndLength() {
		DoubleLinked list = new DoubleLinked();
		for (String s : new String[] {"A", "B", "C", "D"}) {
			list.addLast(new Node(s));
		}
		// Inserting at position 2 of ABCD puts X second, giving AXBCD.
		list.insertNode(2, new Node("X"));
		assertEquals("AXBCD", order(list));
		// Position 4 of AXBCD is C. Each delete method returns the node it took out.
		assertEquals("C", list.deleteNode(4).value);
		assertEquals("A", list.deleteHead().value);
		assertEquals("D", list.deleteLast().value);
		assertEquals("XB", order(list));
		assertEquals(2, list.GetDoubleLinkedLength());
		// After deleteAll the list has no head and a length of 0.
		list.deleteAll();
		assertNull(list.getHead());
		assertEquals(0, list.GetDoubleLinkedLength());
	}
}
