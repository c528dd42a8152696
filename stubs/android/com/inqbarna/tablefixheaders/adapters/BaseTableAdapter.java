/*
 * Stand-in for the TableFixHeaders library's BaseTableAdapter: supplies the cells of a
 * TableFixHeaders table. Row -1 is the header row, column -1 the header column, (-1, -1) the
 * corner. Widths and heights are in pixels.
 */
package com.inqbarna.tablefixheaders.adapters;

import android.view.View;
import android.view.ViewGroup;

public abstract class BaseTableAdapter {

    public abstract int getRowCount();

    public abstract int getColumnCount();

    public abstract View getView(int row, int column, View convertView, ViewGroup parent);

    public abstract int getWidth(int column);

    public abstract int getHeight(int row);

    public abstract int getItemViewType(int row, int column);

    public abstract int getViewTypeCount();
}
