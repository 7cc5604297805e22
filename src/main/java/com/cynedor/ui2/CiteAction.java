package com.cynedor.ui2;

/**
 * Options page choosing the fields that make up a citation of a record.
 */
public class CiteAction extends CopyAction {
	public CiteAction(final CellValues fields) {
		// This is the same page as CopyAction but stored under its own key, so the citation fields
		// and the copy fields are chosen separately.
		super(fields, "cite.fields");
	}
}
