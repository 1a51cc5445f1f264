/*
 * List adapter over the caller's own list of VIP ware orders that inflates one row per order and
 * fills name, price, order number and date; count and items read the list live, so changes show
 * after notifyDataSetChanged.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmenia.vssq.net.bean.GetUserVipOrderResponseBean;
import com.wcleader.R;

import java.util.ArrayList;

/**
 * Rows of the VIP order records. It keeps the caller's list, so the caller changes that list and
 * then calls notifyDataSetChanged.
 */
public class OrderAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<GetUserVipOrderResponseBean.WareOrder> orders;

    public OrderAdapter(Context context, ArrayList<GetUserVipOrderResponseBean.WareOrder> orders) {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when orders are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and every field is overwritten below, so nothing from
        // the previous order stays.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_vip_order, parent, false);
        }
        // The price goes through PriceSpans.formatCents and is shown after a ￥ sign; the sort day
        // is shown as it comes.
        GetUserVipOrderResponseBean.WareOrder order = orders.get(position);
        ((TextView) convertView.findViewById(R.id.order_name)).setText(order.getWare_name());
        ((TextView) convertView.findViewById(R.id.order_price)).setText("￥" + PriceSpans.formatCents(order.getPrice()));
        ((TextView) convertView.findViewById(R.id.order_number)).setText(order.getOrder_number());
        ((TextView) convertView.findViewById(R.id.order_time)).setText(order.getSortday());
        return convertView;
    }
}
