package com.cynedor.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class SorterTest {

	@Test
	public void sortsAVectorOfManyUnsortedElements() {
		new TreeItem(); // the radial tree sorts its nodes, which are tree items
		Vector v = new Vector(Arrays.asList(5, 9, 1, 7, 3, 8, 2, 6, 4, 0, 5));
		Sorter.quickSort(v, 0, v.size() - 1, (a, b) -> (Integer) a - (Integer) b);
		assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 5, 6, 7, 8, 9), v);
	}
}
