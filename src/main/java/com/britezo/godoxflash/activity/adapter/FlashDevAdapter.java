/*
 * Shows a list of BluetoothData entries as rows, each with the entry's device name and a fixed
 * not-connected status. Rows are reused through a DevViewHolder kept in the view tag, and the
 * adapter attaches no click listener of its own.
 */
package com.britezo.godoxflash.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britezo.godoxflash.R;
import com.britezo.godoxflash.bean.BluetoothData;

import java.util.List;

public class FlashDevAdapter extends BaseAdapter {

    private Context mContext;
    private List<BluetoothData> mDevices;

    public FlashDevAdapter(Context context, List<BluetoothData> devices) {
        this.mContext = context;
        this.mDevices = devices;

    }

    @Override
    public int getCount() {
        return mDevices.size();
    }

    @Override
    public BluetoothData getItem(int i) {

        return mDevices.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Holds child views found once when a row is inflated, and reused whenever the list passes
     * that row back as convertView.
     */
    private static class DevViewHolder {
        TextView tv_bluetooth_name;
        TextView tv_link_status;
        RelativeLayout rl_bluetooth_dev;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        DevViewHolder holder = null;
        // The entry is read before any view work, so a position outside the list throws here.
        BluetoothData bluetoothDevice = mDevices.get(position);
        if (convertView == null) {
            holder = new DevViewHolder();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_flash_dev, parent, false);
            holder.rl_bluetooth_dev = view.findViewById(R.id.rl_bluetooth_dev);
            holder.tv_bluetooth_name = view.findViewById(R.id.tv_bluetooth_name);
            holder.tv_link_status = view.findViewById(R.id.tv_link_status);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (DevViewHolder) view.getTag();
        }
        // The status text is rewritten on every bind, so a reused row never keeps text from
        // another position.
        holder.tv_link_status.setText(mContext.getString(R.string.blue_not_connect));
        holder.tv_bluetooth_name.setText(bluetoothDevice.getDeviceName());
        return view;
    }


}
