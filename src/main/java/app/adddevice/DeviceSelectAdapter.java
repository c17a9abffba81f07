/*
 * A single-choice adapter over DHDevice entries shows each device name, in one color when the
 * device is online and another when it is offline. A checkbox is ticked only on the row whose
 * position equals selectedPosition. Callers move the choice with setSelectedPosition, which
 * redraws the list, and read it back with getSelectedPosition.
 */
package app.adddevice;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalrevio.erp.R;
import com.mm.android.deviceaddmodule.mobilecommon.entity.device.DHDevice;

import adapter.BaseListAdapter;

import holder.ViewHolder;

import java.util.List;

public class DeviceSelectAdapter extends BaseListAdapter<DHDevice> {

    /**
     * -1 means no row is chosen, because list positions start at 0.
     */
    private int selectedPosition = -1;//选中的位置

    public DeviceSelectAdapter(List<DHDevice> datas, Context c) {
        super(R.layout.gateway_list_item, datas, c);
    }

    @Override
    public void bindView(ViewHolder holder, DHDevice bean, int position, ViewGroup parent) {
        CheckBox checkBox = (CheckBox) holder.getView(R.id.checkbox);
        TextView tv = (TextView) holder.getView(R.id.device_name);
        tv.setText(bean.getName());
        if (bean.isOnline()) {
            tv.setTextColor(context.getResources().getColor(R.color.c2));
        } else {
            tv.setTextColor(context.getResources().getColor(R.color.c5));
        }

        // Both states are set on every bind, so the checkbox always follows selectedPosition
        // whatever state the view held before.
        if (selectedPosition == position) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // A full redraw is needed so the row that was ticked before is unticked as well.
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }
}
