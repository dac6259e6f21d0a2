package db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class KDBTableTest {

	@Test
	public void readsRowsByIndexKey() throws Exception {
		KDBTable table = KDBTable.openDB("/db/test.db");
		assertEquals(3, table.getRowCount());
		assertEquals("name", table.getFieldName(1));
		// Two rows share key 1: the last one wins.
		assertArrayEquals(new String[] {"1", "丙", "4", "9"}, table.getRow("1"));
		// Bytes show unsigned, dwords keep their sign and full range.
		assertArrayEquals(new String[] {"1", "甲", "200", "-5"}, table.getRowFromIndex(0));
		assertArrayEquals(new String[] {"2", "乙", "3", "70000"}, table.getRow("2"));
		assertNull(table.getRow("3"));
	}

	@Test
	public void missingOrBadFileGivesNull() throws Exception {
		assertNull(KDBTable.openDB("/db/none.db"));
		assertNull(KDBTable.openDB("/db/bad.db"));
	}
}
