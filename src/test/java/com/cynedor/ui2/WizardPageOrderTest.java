package com.cynedor.ui2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.cynedor.ui.layout.StepMap;

/**
 * The library wizard's pages follow each other in the order they are added (source list, then
 * behaviour); a page may send the wizard elsewhere by relinking its next page in the model.
 */
public class WizardPageOrderTest {

	/** Links the pages as the wizard's page list does when they are added in order. */
	private static StepMap link(String... pages) {
		StepMap model = new StepMap();
		model.setName(pages[0]);
		model.setValue(pages[0]);
		for (int i = 1; i < pages.length; i++)
			model.store(pages[i], pages[i - 1]);
		return model;
	}

	@Test
	public void pagesFollowInTheOrderAdded() {
		StepMap model = link("sources", "behavior");
		assertEquals("sources", model.getName());
		assertEquals("behavior", model.lookup("sources"));
		assertEquals("sources", model.find("behavior"));
		assertEquals("", model.lookup("behavior"));
	}

	@Test
	public void aPageCanRelinkItsNextPage() {
		StepMap model = link("list", "files", "summary");
		model.put("list", "summary");
		assertEquals("summary", model.lookup("list"));
		assertEquals("list", model.find("summary"));
	}
}
