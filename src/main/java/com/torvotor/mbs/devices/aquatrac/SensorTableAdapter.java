package com.torvotor.mbs.devices.aquatrac;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;
import com.torvotor.basestation.R;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.devices.aquatrac.AquaTracDataModel.SensorRowData;

import java.util.List;

/**
 * <p>
 * This class is responsible for populating the table with sensors information.
 */

public class SensorTableAdapter extends BaseTableAdapter {

    /**
     * These are the item view types, and their count must match getViewTypeCount. HEADER_OTHERS
     * also serves as the number 1 in getWidth, so renumbering these changes column widths.
     */
    private static final int HEADER_NAME_AND_DEPTH = 0;
    private static final int HEADER_OTHERS = 1;
    private static final int COLUMN_NAME_AND_DEPTH = 2;
    private static final int COLUMN_OTHERS = 3;
    private List<String> mTitles;
    private List<SensorRowData> mSensorRowDatas;
    private TableFixHeaders mParentView;


    public SensorTableAdapter(List<String> titles, List<SensorRowData> dataList, TableFixHeaders
            mParentView) {
        mTitles = titles;
        mSensorRowDatas = dataList;
        this.mParentView = mParentView;

    }

    @Override
    public int getRowCount() {
        // There is one row per sensor and one column per title. The header row and the name column
        // are addressed separately at index -1.
        return mSensorRowDatas.size();
    }

    /**
     * It depends on number of sensors connected to Aquatrac device.
     *
     * @return
     */
    @Override
    public int getColumnCount() {
        return mTitles.size();
    }

    /**
     * Returns the modified View.
     *
     * @param row        --Row of the table
     * @param column     -- Column of the table
     * @param convertView
     * @param parent
     * @return View with Header, Column values of the table.
     */
    @Override
    public View getView(int row, int column, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        final int itemViewType = getItemViewType(row, column);
        // Here we check if we are reusing an item or not.
        if (convertView == null) {
            // There is no past view to reuse, so create a new instance of view and its view holders
            holder = new ViewHolder();
            view = inflateConvertViewWithViewHolder(parent.getContext(), itemViewType, holder);

            // Save the references to the view components in the holder instance
            view.setTag(holder);

        } else {
            // Here we are reusing the view we need to retrieve the holder instance attached to the view
            holder = (ViewHolder) convertView.getTag();
            // A recycled view without a holder is not reused; a new view is inflated for the
            // current type.
            if (holder==null){
                holder=new ViewHolder();
                view=inflateConvertViewWithViewHolder(parent.getContext(), itemViewType, holder);
                view.setTag(holder);
            }
            else {
                // Reuse assumes the recycled view was inflated for the same item view type. The
                // holder only has the fields for that type's layout.
                view=convertView;
            }

        }

        switch (itemViewType) {
            case HEADER_NAME_AND_DEPTH:
            case HEADER_OTHERS:
                String title = null;
                // Nothing is bound to the corner cell, so it keeps the text from its layout.
                if (itemViewType == HEADER_NAME_AND_DEPTH) {
                    // In title we don't have this header title
                } else { // itemViewType == HEADER_OTHERS

                    title = mTitles.get(column);
                    holder.mSensorTitleView.setText(title);
                }
                break;
            case COLUMN_NAME_AND_DEPTH:
                SensorRowData data = mSensorRowDatas.get(row);
                String sensorname = data.sensorName;
                String sensordepth = data.sensorDepth;
                holder.mSensorNameView.setText(sensorname);
                holder.mSensorDepthView.setText(sensordepth);
                break;
            case COLUMN_OTHERS:
                // Name and depth live in the fixed column, so the scrollable columns map one to
                // one onto mTitles.
                String text = getData(column, mSensorRowDatas.get(row));
                holder.mSensorDataView.setText(text);
                break;
        }
        return view;
    }

    /**
     * Returns the status of the sensor based on the column header row.
     *
     * @param column    -- Column number
     * @param sensorRow --Sensor information of the current row.
     * @return
     */
    private String getData(int column, SensorRowData sensorRow) {
        String text = "";
        // The title match ignores case, and a title that matches none gives an empty string.
        String sensorStaus = mTitles.get(column);
        if (sensorStaus.equalsIgnoreCase("Soil\n Moisture")) {
            text = sensorRow.soilMoisture;
        } else if (sensorStaus.equalsIgnoreCase("Soil\n Temperature")) {
            text = sensorRow.soilTemperature;
        } else if (sensorStaus.equalsIgnoreCase("SoilEC")) {
            text = sensorRow.soilEC;
        } else if (sensorStaus.equalsIgnoreCase("SoilDP")) {
            text = sensorRow.soidDP;
        } else if (sensorStaus.equalsIgnoreCase("Soil\nSalinity")) {
            text = sensorRow.soilSalinity;
        }
        return text;
    }

    /**
     * Inflating the view with the corresponding view holder.
     *
     * @param context      Current context
     * @param itemViewType -- AdapterView can manage view types per item, and will recycle the type
     *                     specified by the id when it is reused.
     * @param holder       --View locator pattern to keep references (in terms of fields) for
     *                     every view in an item inflated from a layout
     * @return
     */
    private View inflateConvertViewWithViewHolder(Context context, int itemViewType, ViewHolder
            holder) {
        View view;
        switch (itemViewType) {
            case HEADER_NAME_AND_DEPTH:
                view = View.inflate(context, R.layout.sensor_item_fixedcolumnheader, null);
                buildNameandDepthTitleViewHolder(view, holder);
                break;
            case HEADER_OTHERS:
                view = View.inflate(context, R.layout.sensor_item_scrollableheader, null);
                buildOtherTitleViewHolder(view, holder);
                break;
            case COLUMN_NAME_AND_DEPTH:
                view = View.inflate(context, R.layout.sensor_item_fixedcolumndata, null);
                buildNameandDepthDataViewHolder(view, holder);
                break;
            // This falls through, so COLUMN_OTHERS and any unknown type use the scrollable data
            // layout.
            case COLUMN_OTHERS:

            default:
                view = View.inflate(context, R.layout.sensor_item_scrollabledata, null);
                buildOtherDataViewHolder(view, holder);
                break;
        }
        return view;
    }

    /**
     * Building the view holder.
     *
     * @param view
     * @param holder
     * @return
     */
    private ViewHolder buildNameandDepthTitleViewHolder(View view, ViewHolder holder) {
        holder.mSensorNameTitleView = (MBSTextView) view.findViewById(R.id
                .header_sensor_name);
        holder.mSensorDepthTitleView = (MBSTextView) view.findViewById(R.id
                .header_sensor_depth);
        return holder;
    }

    /**
     * Building the view holder.
     *
     * @param view
     * @param holder
     * @return
     */
    private ViewHolder buildOtherTitleViewHolder(View view, ViewHolder holder) {
        holder.mSensorTitleView = (MBSTextView) view.findViewById(R.id.header_sensor_title);
        return holder;
    }

    /**
     * Building the view holder.
     *
     * @param view
     * @param holder
     * @return
     */
    private ViewHolder buildNameandDepthDataViewHolder(View view, ViewHolder holder) {
        holder.mSensorNameView = (MBSTextView) view.findViewById(R.id
                .column_sensor_name);
        holder.mSensorDepthView = (MBSTextView) view.findViewById(R.id
                .column_sensor_depth);
        return holder;
    }

    /**
     * Building the view holder.
     *
     * @param view
     * @param holder
     * @return
     */
    private ViewHolder buildOtherDataViewHolder(View view, ViewHolder holder) {
        holder.mSensorDataView = (MBSTextView) view.findViewById(R.id.column_sensor_data);
        return holder;
    }

    /**
     * Adapt table column width in the screen.
     *
     * @param column
     * @return int width of the column
     */
    @Override
    public int getWidth(int column) {
        // A single title column gets a third of the table width, otherwise a bit less

        if (mTitles.size() == HEADER_OTHERS) {
           // This compares the title count with HEADER_OTHERS, whose value is 1. A table with a
           // single title gives each column a third of the parent width; otherwise the width is
           // divided by 3.5.
           return (int) ((float)mParentView.getWidth() / 3);
        } else {
           return (int) (mParentView.getWidth() / 3.5);
        }
    }

    @Override
    public int getHeight(int row) {
        // Every row gets the same height of 80.
        return 80;
    }

    @Override
    public int getItemViewType(int row, int column) {
        // -1 marks the fixed header row and the fixed first column, and (-1, -1) is the corner
        // cell.
        if (row == -1) {
            if (column == -1) {
                return HEADER_NAME_AND_DEPTH;
            }
            return HEADER_OTHERS;
        } else if (column == -1) {
            return COLUMN_NAME_AND_DEPTH;
        } else {
            return COLUMN_OTHERS;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    /**
     * This is a view locator pattern where you 'cache' the views that you need to bind
     * an item with during the first inflation. This way, you save some reflection-like calls.
     * So basically, a ViewHolder represents one item in your composed list.
     */
    private class ViewHolder {

        /**
         * Only the fields for the layout this holder was built with are set; the rest stay null.
         */
        MBSTextView mSensorNameTitleView;
        MBSTextView mSensorNameView;

        MBSTextView mSensorDepthTitleView;
        MBSTextView mSensorDepthView;
        MBSTextView mSensorTitleView;
        MBSTextView mSensorDataView;

    }
}
