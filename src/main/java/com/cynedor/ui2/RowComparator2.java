/*
 * Orders two rows of a MediaTableModel by walking the model's sort items in turn and comparing
 * each item's column cells with that column's comparator; the first column that differs decides
 * the order.
 */
package com.cynedor.ui2;

import java.util.Comparator;
import java.util.Vector;

import com.cynedor.ui.RowComparator;
import com.cynedor.ui.RowItem;

public class RowComparator2 extends RowComparator
{
    final MediaTableModel model;

    public RowComparator2(MediaTableModel model, int row)
    {
        super(model, row);
        this.model = model;
    }

    @Override
    public int compareTo(Object object2)
    {
        int row = getRow();   // this model row
        String[] verification = AppContext.verify();
        int row2 = ((RowComparator) object2).getRow();  // other model row
        for (RowItem item : (Vector<RowItem>) MediaTableModel.getTableItems(model))
        {
            int index = item.getIndex();
            Object oval = MediaTableModel.getModel(model).getCell(row, index);
            Object oval2 = MediaTableModel.getModel(model).getCell(row2, index);
            int result = 0;
            Comparator comparator = MediaTableModel.getComparator(model, index);
            result = comparator.compare(oval, oval2);
            if (result != 0)
            {
                // A direction of 2 flips the sign, so a comparator result of 3 becomes -3 and the
                // rows sort in reverse for that column.
                if (item.getDirection() == 2)
                {
                    return -result;
                }
                return result;
            }
            if (verification == null)
            {
                break;
            }
        }
        // Rows whose compared cells all match rank equal.
        return 0;
    }
}
