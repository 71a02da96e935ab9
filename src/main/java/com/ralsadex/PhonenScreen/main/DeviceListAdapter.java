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

/**
 * Grid of found devices; positions at or beyond the list size use the second view type with its
 * own holder.
 */
public class DeviceListAdapter extends BaseAdapter
{
    final int TYPE_1 = 0;
    final int TYPE_2 = 1;
    ArrayList mDeviceList = null;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * -1 means no progress spinner is shown; setting it to the list size puts the spinner on the
     * trailing extra item.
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
        // Each getCount call also reports through the callback whether any device is present, so
        // the callback fires on every layout pass.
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
        return position >= mDeviceList.size() ? TYPE_2 : TYPE_1;
    }

    public int getSelectedItem()
    {
        return selectedItem;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;
        int type = getItemViewType(position);

        // Only TYPE_1 views are inflated here; a new TYPE_2 view stays null, so holder2 is usable
        // only for recycled views.
        if (convertView == null)
        {
            switch (type)
            {
                case TYPE_1:
                {
                    convertView = mInflater.inflate(R.layout.ddm_gridview_device_item, null);
                    holder1 = new ViewHolder1();
                    holder1.name = (TextView) convertView.findViewById(R.id.Device_Name);
                    holder1.progress = (ProgressBar) convertView.findViewById(R.id.connect_staus);
                    holder1.image = (ImageView) convertView.findViewById(R.id.connect_review);
                    convertView.setTag(holder1);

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
                case TYPE_1:
                {
                    holder1 = (ViewHolder1) convertView.getTag();
                }
                    break;
                case TYPE_2:
                {
                    holder2 = (ViewHolder2) convertView.getTag();
                }
                    break;
                default:
                    break;
            }
        }

        switch (type)
        {
            case TYPE_1:
            {
                String strDeviceName;
                String deviceName = ((MyDeviceInfo) mDeviceList.get(position)).getName();
                if (deviceName.startsWith("Phone_"))
                {
                    // 6 is the length of "Phone_", so "Phone_Mi" shows as "Mi".
                    strDeviceName = deviceName.substring(6);
                }
                else
                {
                    String ipaddr = ((MyDeviceInfo) mDeviceList.get(position)).getIp();
                    strDeviceName = changeIpToDeviceName(ipaddr);
                }
                holder1.name.setText(strDeviceName);

                // The selected tile is highlighted only while it is not also the one showing a
                // connecting spinner.
                if (selectedItem == position && progressShowIndex != position)
                {
                    holder1.image.setVisibility(View.VISIBLE);
                    holder1.progress.setVisibility(View.GONE);
                    holder1.name.setTextColor(Color.parseColor("#ffffff"));
                }
                else
                {
                    holder1.image.setVisibility(View.INVISIBLE);
                    holder1.name.setTextColor(Color.parseColor("#808080"));
                }

                if (position == progressShowIndex)
                {
                    holder1.progress.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder1.progress.setVisibility(View.GONE);
                }
            }
                break;
            case TYPE_2:
            {
                holder2.name.setOnClickListener(new OnClickListener()
                {

                    @Override
                    public void onClick(View arg0)
                    {
                        if (null != mCallback)
                        {
                            // Moves the spinner onto this trailing item, whose index is the list
                            // size, before reporting no device.
                            setProgressShowIndex(mDeviceList.size());
                            mCallback.onDeviceNotFound();
                        }
                    }
                });
                if (position == progressShowIndex)
                {
                    holder2.progress.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder2.progress.setVisibility(View.GONE);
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
        // Must match the number of view types returned by getItemViewType.
        return 2;
    }

    public void setProgressShowIndex(int index)
    {
        progressShowIndex = index;
        notifyDataSetChanged();
    }

    public void setSelectedItem(int position)
    {
        selectedItem = position;
        notifyDataSetChanged();
    }

    public interface DeviceCountCallBack
    {
        public void onDeviceFound();

        public void onDeviceNotFound();
    }

    public class ViewHolder1
    {
        public TextView name;
        public ProgressBar progress;
        public ImageView image;
    }

    public class ViewHolder2
    {
        public TextView name;
        public ProgressBar progress;
    }
}
