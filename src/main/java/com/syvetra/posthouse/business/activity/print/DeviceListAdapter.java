package com.syvetra.posthouse.business.activity.print;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvetra.posthouse.R;

import java.util.List;

/**
 * The Bluetooth devices found by the search: name (the address when it has none) and bond state.
 */
public class DeviceListAdapter extends BaseAdapter {
    private final Context context;
    private final List<BluetoothDevice> devices;

    public DeviceListAdapter(Context context, List<BluetoothDevice> devices) {
        this.context = context;
        this.devices = devices;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_device_list, parent, false);
        }
        BluetoothDevice device = devices.get(position);
        String name = device.getName();
        ((TextView) convertView.findViewById(R.id.tv_device_name)).setText(name == null ? device.getAddress() : name);
        ((TextView) convertView.findViewById(R.id.tv_device_state)).setText(
                device.getBondState() == BluetoothDevice.BOND_BONDED ? "已配对" : "未配对");
        return convertView;
    }
}
