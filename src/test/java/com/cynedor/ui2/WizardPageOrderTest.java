package com.cynedor.ui2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.cynedor.ui.layout.StepMap;

/**
 * A wizard page may send the wizard elsewhere by relinking its next page in the model. (PageList.addPage
 * cannot run here: LabeledFieldPanel's string table fails at class load.)
 */
public class WizardPageOrderTest {

	/** Links the pages as the wizard's page list does when they are added in order. */
	private static StepMap link(String... pages) {
		StepMap model = new StepMap();
		// The first page is both the model's name and its value, the start of the chain.
		model.setName(pages[0]);
		model.setValue(pages[0]);
		for (int i = 1; i < pages.length; i++)
			model.store(pages[i], pages[i - 1]);
		return model;
	}

	@Test
	public void aPageCanRelinkItsNextPage() {
		StepMap model = link("list", "files", "summary");
		// put relinks "list" straight to "summary", skipping "files".
		model.put("list", "summary");
		assertEquals("summary", model.lookup("list"));
		// find goes backwards: the page before "summary" is now "list".
		assertEquals("list", model.find("summary"));
	}
}
