/*
 * Adapts a list of MyDeviceInfo entries to a grid of device cells, each showing a display name, a
 * selection marker and a connect progress bar. getCount reports the list size and, as a side
 * effect on every call, tells the DeviceCountCallBack whether any device is present. Selection and
 * progress are two indexes set from outside; each setter redraws the grid, and getView styles each
 * cell from both. Positions past the end of the list map to a second view type, whose click marks
 * that position busy and reports no device found.
 */
package com.ralsadex.PhonenScreen.main;

import com.ralsadex.tclmobile.R;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

public class DeviceListAdapter extends BaseAdapter
{
    final int TYPE_DEVICE = 0;
    final int TYPE_EXTRA = 1;
    /**
     * Raw list owned by the caller; its entries are cast to MyDeviceInfo in getView, and its size
     * is read again on each getCount.
     */
    ArrayList mDeviceList = null;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Position whose cell shows the progress bar; -1 means none, and it may equal the list size to
     * mark the extra row.
     */
    private int progressShowIndex = -1;
    private int selectedItem = -1;
    DeviceCountCallBack mCallback = null;

    /*
     * 设备名称以"Phone_"开头时显示去掉该前缀后的名称；
     * 否则显示"TV-"加IP地址最后一段。
     */

    public DeviceListAdapter(Context context, ArrayList list, DeviceCountCallBack callback)
    {
        mContext = context;
        mDeviceList = list;
        mInflater = LayoutInflater.from(context);
        mCallback = callback;
    }

    private String changeIpToDeviceName(String ip)
    {
        String name;
        String nameStr;
        int ipLen;

        ipLen = ip.length();
        nameStr = ip.substring(ip.lastIndexOf(".") + 1, ipLen);
        name = "TV-" + nameStr;

        Log.v("zwh", "ChangeIpToDeviceName>>>" + name);
        return name;
    }

    public int getCount()
    {
        int count = 0;
        // Runs on every count query the grid makes, so the callbacks fire repeatedly and not only
        // when the list changes.
        if (mDeviceList == null || mDeviceList.isEmpty())
        {
            if (mCallback != null)
            {
                mCallback.onDeviceNotFound();
            }
        }
        else
        {
            if (mCallback != null)
            {
                mCallback.onDeviceFound();
            }
            count = mDeviceList.size();
        }
        return count;
    }

    public Object getItem(int position)
    {
        return (Object) mDeviceList.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        // positions past the device list use the second view type
        return position >= mDeviceList.size() ? TYPE_EXTRA : TYPE_DEVICE;
    }

    public int getSelectedItem()
    {
        return selectedItem;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        DeviceViewHolder deviceHolder = null;
        ExtraViewHolder extraHolder = null;
        int type = getItemViewType(position);

        // Only TYPE_DEVICE views are inflated here; a new TYPE_EXTRA view stays null, so extraHolder is usable
        // only for recycled views.
        if (convertView == null)
        {
            switch (type)
            {
                case TYPE_DEVICE:
                {
                    convertView = mInflater.inflate(R.layout.ddm_gridview_device_item, null);
                    deviceHolder = new DeviceViewHolder();
                    deviceHolder.name = (TextView) convertView.findViewById(R.id.Device_Name);
                    deviceHolder.progress = (ProgressBar) convertView.findViewById(R.id.connect_staus);
                    deviceHolder.image = (ImageView) convertView.findViewById(R.id.connect_review);
                    convertView.setTag(deviceHolder);

                }
                    break;
                default:
                    break;
            }
        }
        else
        {
            switch (type)
            {
                case TYPE_DEVICE:
                {
                    deviceHolder = (DeviceViewHolder) convertView.getTag();
                }
                    break;
                case TYPE_EXTRA:
                {
                    extraHolder = (ExtraViewHolder) convertView.getTag();
                }
                    break;
                default:
                    break;
            }
        }

        switch (type)
        {
            case TYPE_DEVICE:
            {
                String strDeviceName;
                String deviceName = ((MyDeviceInfo) mDeviceList.get(position)).getName();
                if (deviceName.startsWith("Phone_"))
                {
                    // 6 is the length of the Phone_ prefix.
                    strDeviceName = deviceName.substring(6);
                }
                else
                {
                    String ipaddr = ((MyDeviceInfo) mDeviceList.get(position)).getIp();
                    strDeviceName = changeIpToDeviceName(ipaddr);
                }
                deviceHolder.name.setText(strDeviceName);

                // A cell gets the white, marked look only when it is selected and not busy; e.g.
                // selectedItem 2 with progressShowIndex 2 gives a grey, unmarked cell with its
                // progress bar visible.
                if (selectedItem == position && progressShowIndex != position)
                {
                    deviceHolder.image.setVisibility(View.VISIBLE);
                    deviceHolder.progress.setVisibility(View.GONE);
                    deviceHolder.name.setTextColor(Color.parseColor("#ffffff"));
                }
                else
                {
                    deviceHolder.image.setVisibility(View.INVISIBLE);
                    deviceHolder.name.setTextColor(Color.parseColor("#808080"));
                }

                if (position == progressShowIndex)
                {
                    deviceHolder.progress.setVisibility(View.VISIBLE);
                }
                else
                {
                    deviceHolder.progress.setVisibility(View.GONE);
                }
            }
                break;
            case TYPE_EXTRA:
            {
                extraHolder.name.setOnClickListener(new OnClickListener()
                {

                    @Override
                    public void onClick(View arg0)
                    {
                        if (null != mCallback)
                        {
                            // An index equal to the list size points the progress bar at this
                            // extra row before the callback runs.
                            setProgressShowIndex(mDeviceList.size());
                            mCallback.onDeviceNotFound();
                        }
                    }
                });
                if (position == progressShowIndex)
                {
                    extraHolder.progress.setVisibility(View.VISIBLE);
                }
                else
                {
                    extraHolder.progress.setVisibility(View.GONE);
                }
            }
                break;
            default:
                break;
        }

        return convertView;
    }

    @Override
    public int getViewTypeCount()
    {
        // Must cover both type values 0 and 1, since the grid uses the view type as an index into
        // its recycler.
        return 2;
    }

    /**
     * Accepts any index, including -1 to hide every bar, and redraws the grid at once.
     */
    public void setProgressShowIndex(int index)
    {
        progressShowIndex = index;
        notifyDataSetChanged();
    }

    /**
     * Follows the same redraw rule as the progress index; -1 leaves no cell marked.
     */
    public void setSelectedItem(int position)
    {
        selectedItem = position;
        notifyDataSetChanged();
    }

    /**
     * Implemented by the caller to react to an empty or non-empty device list.
     */
    public interface DeviceCountCallBack
    {
        public void onDeviceFound();

        public void onDeviceNotFound();
    }

    public class DeviceViewHolder
    {
        public TextView name;
        public ProgressBar progress;
        public ImageView image;
    }

    public class ExtraViewHolder
    {
        public TextView name;
        public ProgressBar progress;
    }
}
