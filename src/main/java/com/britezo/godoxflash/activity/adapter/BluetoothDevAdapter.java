/*
 * Lists Bluetooth devices, one row per entry of the caller's list, showing each device's name
 * under a fixed not-connected status. getView reuses rows through a DevViewHolder kept in the view
 * tag. Each row gets a click listener that remembers the row's position. A tap changes that row's
 * status text to connecting and passes the position to the hosting BluetoothLinkActivity, so the
 * context given to the constructor must be that activity.
 */
package com.britezo.godoxflash.activity.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britezo.godoxflash.R;
import com.britezo.godoxflash.activity.blue.BluetoothLinkActivity;

import java.util.List;

public class BluetoothDevAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The list is kept by reference, so a caller that changes it must call notifyDataSetChanged to
     * keep getCount and getView in step.
     */
    private List<BluetoothDevice> mDevices;

    public BluetoothDevAdapter(Context context, List<BluetoothDevice> devices) {
        this.mContext = context;
        this.mDevices = devices;

    }

    @Override
    public int getCount() {
        return mDevices.size();
    }

    @Override
    public BluetoothDevice getItem(int i) {

        return mDevices.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Caches a row's three child views when the row is inflated, so a reused convertView needs no
     * further findViewById lookups.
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
        final BluetoothDevice bluetoothDevice = mDevices.get(position);
        if (convertView == null) {
            holder = new DevViewHolder();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_bluetooth_dev, parent, false);
            holder.rl_bluetooth_dev = view.findViewById(R.id.rl_bluetooth_dev);
            holder.tv_bluetooth_name = view.findViewById(R.id.tv_bluetooth_name);
            holder.tv_link_status = view.findViewById(R.id.tv_link_status);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (DevViewHolder) view.getTag();
        }
        // The status is reset on every bind because a reused row may still show the connecting
        // text from an earlier tap.
        holder.tv_link_status.setText(mContext.getString(R.string.blue_not_connect));
        holder.tv_bluetooth_name.setText(bluetoothDevice.getName());
        // A new listener is attached on each bind so that a reused row reports its current
        // position, not the one it was first built for.
        holder.rl_bluetooth_dev.setOnClickListener(new MyOnClickListener(position));
        return view;
    }

    private class MyOnClickListener implements View.OnClickListener {
        int position = 0;

        public MyOnClickListener(int i) {
            position = i;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The clicked view is the row layout, so the status TextView is looked up among
                // its children. The activity cast that follows throws ClassCastException for any
                // other context.
                case R.id.rl_bluetooth_dev:
                    ((TextView) v.findViewById(R.id.tv_link_status)).setText(mContext.getString(R.string.blue_connecting));
                    ((BluetoothLinkActivity) mContext).onBlueTooth(position);
                    break;
            }
        }
    }


}
