/*
 * Sorts strings case-insensitively in descending order by swapping the operands; non-String
 * arguments fail the casts.
 */
package com.torvivio.lib.obd2.engine;

import java.util.Comparator;

class ReverseIgnoreCaseComparator implements Comparator {

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareIgnoreCaseReverse((String) lhs, (String) rhs);
	}
	
	public int compareIgnoreCaseReverse(String lhs, String rhs) {

		return rhs.compareToIgnoreCase(lhs);
	}

}
