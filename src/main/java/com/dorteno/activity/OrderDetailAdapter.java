/*
 * Feeds the order-detail list with one row per product in the activity's products list. Each row
 * shows the name, count, current and order price, and an image loaded through SmartImageView with
 * a default icon. It also shows the product's attributes, parsed from a JSON array string into one
 * TextView each. Rows reuse recycled views through OrderDetailViewHolder, so every field is set
 * again on each bind.
 */
package com.dorteno.activity;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorteno.hbms59.R;
import com.dorteno.image.ImageUrl;
import com.dorteno.image.SmartImageView;
import com.dorteno.model.OrderProduct;
import com.dorteno.model.ProductAttribute;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

final class OrderDetailAdapter extends BaseAdapter
  {
    final OrderDetailActivity activity;
    /**
     * A scratch list shared by every getView call; it holds only the attributes of the row being
     * bound.
     */
    List attributes = new ArrayList();
    private int lastPosition = -2;

    OrderDetailAdapter(OrderDetailActivity activity){
	 this.activity = activity;
     }

    @Override
    public final int getCount()
    {
      // The adapter reads the activity's list directly, so the activity must notify the adapter
      // after changing it.
      return activity.products.size();
    }

    @Override
    public final Object getItem(int position)
    {
      return activity.products.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
      return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent)
    {
      OrderProduct product = (OrderProduct)activity.products.get(position);
      OrderDetailViewHolder holder = null;
      // A new view is inflated and its child views are looked up once; a recycled view carries its
      // holder in its tag.
      if (view == null)
      {
        view = activity.getLayoutInflater().inflate(R.layout.order_detail_item, parent, false);
        holder = new OrderDetailViewHolder(activity);
        holder.attrContainer = ((LinearLayout)view.findViewById(R.id.father));
        holder.nameText = ((TextView)view.findViewById(R.id.productName));
        holder.countText = ((TextView)view.findViewById(R.id.productCount));
        holder.curPriceText = ((TextView)view.findViewById(R.id.curPrice));
        holder.orderPriceText = ((TextView)view.findViewById(R.id.orderPrice));
        holder.imageView = ((SmartImageView)view.findViewById(R.id.showpic));
        view.setTag(holder);
      }else{     
        holder = (OrderDetailViewHolder)view.getTag();
      }

      holder.nameText.setText(activity.getString(R.string.name) + product.getName());
      String attrText = "";
      // An empty string or "[]" means no attributes; any other text is parsed. A parse error is
      // logged, and the list keeps only the entries read before the error.
      if (!"".equals(product.getAttributes()) && !"[]".equals(product.getAttributes())){
        attrText = product.getAttributes();
        holder.attrContainer.setVisibility(View.VISIBLE);
        // only this row's attributes are shown
        attributes.clear();
        try {
	      JSONArray attr = new JSONArray(attrText);
	      if (attr.length() > 0) {
	        for (int i = 0; i < attr.length(); i++) {
	          ProductAttribute attrInfo = new ProductAttribute(attr.getJSONObject(i));
	          attributes.add(attrInfo);
	        }
	      }
        }catch (JSONException e) {
		  e.printStackTrace();
	    }
      }else {
        attributes.clear();
      }
      if (attributes.size() > 0)
      {
        holder.attrContainer.setVisibility(View.VISIBLE);
        // Old children from a recycled view are removed before the new lines are added. For
        // example, an array of two entries gives two lines of the form "name:value".
        holder.attrContainer.removeAllViews();
        for (int i = 0; i < attributes.size(); i++)
        {
          TextView paramView = new TextView(activity);
          paramView.setPadding(0, 5, 0, 0);
          paramView.setText(((ProductAttribute)attributes.get(i)).getAttName().trim() + ":" + ((ProductAttribute)attributes.get(i)).getAttValue().trim());
          paramView.setTextSize(13.0F);
          paramView.setTextColor(Color.BLACK);
          holder.attrContainer.addView(paramView);
        }
      }else {
        // Rows without attributes clear and hide the container, so a recycled row never shows
        // another product's lines.
        holder.attrContainer.removeAllViews();
        holder.attrContainer.setVisibility(View.GONE);
      }
      // Odd rows get the darker background; even rows are set back to white, as recycled views
      // may carry it.
      if (position % 2 != 0)
        view.setBackgroundResource(R.drawable.list_item_deep);
      else
        view.setBackgroundColor(Color.WHITE);
    
      // count_num is a format string that is filled with the product count.
      holder.countText.setText(String.format(activity.getString(R.string.count_num), product.getCount()));
      holder.curPriceText.setText(activity.getResources().getString(R.string.xml_rmb) + product.getCurPrice());
      holder.orderPriceText.setText(activity.getResources().getString(R.string.xml_rmb) + product.getOrderPrice());

      Integer defaultIcon = R.drawable.def_icon;
      holder.imageView.setImage(new ImageUrl(product.getImageUrl()), defaultIcon);

      return view;
    }
  }
