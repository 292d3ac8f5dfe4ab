/*
 * Renders a list of GridItem entries as grid cells, each showing the item's name in a highlighted
 * or plain style. A cell is highlighted only when its item both exists and is selected: it gets a
 * blue background, blue text and a visible check layout. Every other case falls back to the grey
 * style with the check layout hidden. Selection state lives in the GridItem objects of the
 * caller's list, which the adapter holds by reference, so flags changed elsewhere show up on the
 * next redraw.
 */
package com.dradeno.yygk.app.driver.modules.views.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradeno.yygk.app.driver.R;
import com.dradeno.yygk.app.driver.modules.views.exception.GridItem;

import java.util.List;

public class GridAdapter extends BaseAdapter {

    private Context context;
    private List<GridItem> datas;
    private LayoutInflater inflater;
    private ImageView imageView;
    private TextView textView;
    private LinearLayout linearLayout;
    private int clickTemp = -1;

    public GridAdapter(Context context, List<GridItem> datas) {
        this.context = context;
        this.datas = datas;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position index itself, not the GridItem at that position, so callers that
        // want the item must read it from their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setSeclection(int position) {
        clickTemp = position;
    }

    /**
     * Clears the select flag on every item. The visible cells keep their colours until the adapter
     * redraws, because nothing here triggers a redraw.
     */
    public void chear() {
        for (int i = 0; i < datas.size(); i++) {
            datas.get(i).setSelect(false);
        }
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates a new cell and sets its style from
        // scratch.
        View v = inflater.inflate(R.layout.item_base_grid, null);

        GridItem tempItem = datas.get(position);
        imageView = (ImageView) v.findViewById(R.id.iv_checked_accost);
        textView = (TextView) v.findViewById(R.id.item_base_grid_txt);
        linearLayout = (LinearLayout) v.findViewById(R.id.layout_checked_accost);

        textView.setText(datas.get(position).getName());
        if (tempItem.isExists()) {
            if (tempItem.isSelect()) {

                textView.setBackgroundResource(R.drawable.shape_blue);
                textView.setTextColor(context.getResources().getColor(R.color.blue_circle));
                linearLayout.setVisibility(View.VISIBLE);
            } else {
                linearLayout.setVisibility(View.GONE);
                textView.setBackgroundResource(R.drawable.shape_grey);
                textView.setTextColor(context.getResources().getColor(R.color.black));
            }
        } else {
            linearLayout.setVisibility(View.GONE);
            textView.setBackgroundResource(R.drawable.shape_grey);
            textView.setTextColor(context.getResources().getColor(R.color.black));
        }
        return v;
    }
}
