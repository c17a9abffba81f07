/*
 * Binds each WlanInfo row to its SSID text and a signal icon. The caller supplies the layout,
 * which must contain the wlan_name and wlan_len views. The icon is picked from four quality bands,
 * each with an open and a locked variant, so one image shows both strength and security.
 */
package app.adddevice;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevio.erp.R;
import com.mm.android.deviceaddmodule.entity.WlanInfo;

import adapter.BaseListAdapter;

import holder.ViewHolder;

import java.util.List;

public class WlanListAdapter extends BaseListAdapter<WlanInfo> {

    public WlanListAdapter(int layoutId, List<WlanInfo> datas, Context context) {
        super(layoutId, datas, context);
    }

    @Override
    public void bindView(ViewHolder holder, WlanInfo data, int position, ViewGroup parent) {
        TextView tv_wlan_name = (TextView) holder.getView(R.id.wlan_name);
        ImageView tv_wlan_sinal = (ImageView) holder.getView(R.id.wlan_len);
        ImageView wlan_mode = (ImageView) holder.getView(R.id.wlan_mode);
        tv_wlan_name.setText(data.getWlanSSID());
        int quality = data.getWlanQuality();
        // The bands are: below 15 shows no bars, 15 to 44 one bar, 45 to 74 two bars, and 75 or
        // more three bars. For example, quality 50 fails the < 15 and < 45 tests and passes < 75,
        // so it gets a two-bar icon.
        if (quality < 15) {
            // A network counts as open only when both the auth mode and the encryption algorithm
            // are 0. Any nonzero value picks the lock variant, and every band below repeats this
            // same test.
            if (data.getWlanAuthMode() == 0 && data.getWlanEncrAlgr() == 0)
                tv_wlan_sinal.setImageResource(R.drawable.devicedetail_wifi_nosingal);
            else
                tv_wlan_sinal.setImageResource(R.drawable.devicedetail_wifi_nosingal_lock);
        } else if (quality < 45) {
            if (data.getWlanAuthMode() == 0 && data.getWlanEncrAlgr() == 0)
                tv_wlan_sinal.setImageResource(R.drawable.devicedetail_wifi_1singal);
            else
                tv_wlan_sinal.setImageResource(R.drawable.devicedetail_wifi_1singal_lock);
        } else if (quality < 75) {
            if (data.getWlanAuthMode() == 0 && data.getWlanEncrAlgr() == 0)
                tv_wlan_sinal.setImageResource(R.drawable.devicedetail_wifi_2singal);
            else
                tv_wlan_sinal.setImageResource(R.drawable.devicedetail_wifi_2singal_lock);
        } else {
            if (data.getWlanAuthMode() == 0 && data.getWlanEncrAlgr() == 0)
                tv_wlan_sinal.setImageResource(R.drawable.devicedetail_wifi_3singal);
            else
                tv_wlan_sinal.setImageResource(R.drawable.devicedetail_wifi_3singal_lock);

        }

    }
}
