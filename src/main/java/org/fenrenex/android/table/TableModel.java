/*
 * Data for TableRenderer: rows, each with a label, segments stacked left to right and a suffix.
 * Negative segment values are drawn as zero, and a row total above getMaxValue widens the scale
 * for every row.
 */
package org.fenrenex.android.table;

/**
 * Rows of stacked bar segments, as drawn by TableRenderer.
 */
public interface TableModel
{
	int getRowCount();

	String getRowLabel(int row);

	/** the text after the row's bar */
	String getRowSuffix(int row);

	int getSegmentCount(int row);

	float getSegmentValue(int row, int segment);

	/** the text in a segment, or null */
	String getSegmentLabel(int row, int segment);

	/** the value that fills a whole bar */
	float getMaxValue();
}
