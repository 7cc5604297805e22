/*
 * Builds BookTreeModel from a Vector of books and checks the author branches, the order of their
 * leaves and the way from a leaf back to its row.
 */
package com.cynedor.chapter;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

/** The radial tree of the book view: a branch per author, the books as its leaves. */
public class BookTreeModelTest {

	private static BookObject book(String title, String author) {
		BookObject book = new BookObject();
		book.setTitle(title);
		book.setAuthor(author);
		return book;
	}

	@Test
	public void groupsBooksByAuthor() {
		Vector rows = new Vector();
		rows.addElement(book("Walden", "Thoreau"));
		rows.addElement(book("Emma", "Austen"));
		rows.addElement(book("Civil Disobedience", "Thoreau"));
		BookTreeModel model = new BookTreeModel(rows);
		Object root = model.getRoot();
		assertEquals(2, model.getChildCount(root));
		// Thoreau is branch 1 though its book was listed first, so branches are ordered by author:
		// Austen, then Thoreau.
		Object thoreau = model.getChild(root, 1);
		assertEquals("Thoreau", thoreau.toString());
		assertEquals(2, model.getChildCount(thoreau));
		// Civil Disobedience, added after Walden, comes first, so leaves are ordered by title.
		assertEquals("Civil Disobedience", model.getChild(thoreau, 0).toString());
		assertEquals(thoreau, model.pathForRow(2).getPathComponent(1));
	}

	@Test
	public void leafGivesItsBookRow() {
		Vector rows = new Vector();
		rows.addElement(book("Walden", "Thoreau"));
		rows.addElement(book("Emma", "Austen"));
		BookTreeModel model = new BookTreeModel(rows);
		// Branch 1 is Thoreau and its only leaf is Walden; rowForKey and albumAt lead back to that
		// book.
		Object leaf = model.getChild(model.getChild(model.getRoot(), 1), 0);
		assertEquals("Walden", model.albumAt(model.rowForKey(leaf)).getTitle());
	}
}
