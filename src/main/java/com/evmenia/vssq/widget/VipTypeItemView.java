/*
 * Builds one selectable row from a ware bean. The constructor inflates the layout, fills in the
 * name, the discounted price and the struck-through original price, and leaves the row unselected.
 * A tap selects the row and hands its caller-given id and bean to the listener. onClick never
 * deselects anything, so a row is only turned off when selectState(false) is called on it.
 */
package com.evmenia.vssq.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.PriceSpans;

import com.evmenia.vssq.net.bean.GetVipWareResponseBean;
import com.wcleader.R;

/**
 * One VIP ware on the purchase screen: its name, its price and its original price struck
 * through. A tap selects it and reports its id and ware to the listener.
 */
public class VipTypeItemView extends LinearLayout implements View.OnClickListener {
    /**
     * Id chosen by the caller and kept apart from the View's own id. getItemId returns it, and
     * every click passes it back.
     */
    private int itemId;
    private GetVipWareResponseBean.WareListBean wareBean;
    private ItemClickListener itemClickListener;

    public VipTypeItemView(Context context, int itemId, GetVipWareResponseBean.WareListBean wareBean) {
        super(context);
        this.itemId = itemId;
        this.wareBean = wareBean;
        // Passing true for attachToRoot makes this LinearLayout the parent, so the findViewById
        // calls below find the inflated children.
        LayoutInflater.from(context).inflate(R.layout.item_vip_type, this, true);
        ((TextView) findViewById(R.id.vip_type_name)).setText(wareBean.getName());
        ((TextView) findViewById(R.id.vip_type_price)).setText(
                PriceSpans.buildPriceSpan("￥", wareBean.getDiscount_price()));
        ((TextView) findViewById(R.id.vip_type_original)).setText(
                PriceSpans.buildStrikethroughSpan("￥", wareBean.getPrice()));
        // Every new row starts unselected, both in its selected flag and in its white background.
        selectState(false);
        setOnClickListener(this);
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void selectState(boolean selected) {
        setSelected(selected);
        // Selected rows get the fixed highlight colour and all others get white. The background
        // and the selected flag always change together.
        setBackgroundColor(selected ? Color.parseColor("#FFE0B2") : Color.WHITE);
    }

    @Override
    public void onClick(View v) {
        selectState(true);
        // The listener is optional. Without one, a tap still highlights the row.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(itemId, wareBean);
        }
    }

    public interface ItemClickListener {
        void onItemClick(int viewId, GetVipWareResponseBean.WareListBean wareBean);
    }
}
