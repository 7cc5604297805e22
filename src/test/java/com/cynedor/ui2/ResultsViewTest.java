package com.cynedor.ui2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

import org.junit.Test;

/** A view with unsaved edits (isEditing false) refuses to stop and stays as it is; a settled one is committed. */
public class ResultsViewTest {

	@Test
	public void stopEditingRefusesWhileTheViewHasUnsavedEdits() {
		boolean[] committed = { false };
		assertFalse(view(false, committed).stopEditing());
		assertFalse(committed[0]);
		assertTrue(view(true, committed).stopEditing());
		assertTrue(committed[0]);
	}

	private static ResultsView view(boolean settled, boolean[] committed) {
		// The proxy runs the interface's default methods for real. isEditing answers the given
		// flag, and commitEdit only records that it was called.
		return (ResultsView) Proxy.newProxyInstance(ResultsView.class.getClassLoader(),
				new Class<?>[] { ResultsView.class }, (proxy, method, args) -> {
					// invokeDefault runs stopEditing's own body from the interface, so that logic
					// is what gets checked.
					if (method.isDefault()) return InvocationHandler.invokeDefault(proxy, method, args);
					if (method.getName().equals("isEditing")) return settled;
					if (method.getName().equals("commitEdit")) committed[0] = true;
					return null;
				});
	}
}
