/*
 * Opens the product page for a tapped order-detail row, passing the product's id to
 * CommodityActivity as "id".
 */
package com.dorteno.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dorteno.model.OrderProduct;

final class OrderItemClickListener
  implements AdapterView.OnItemClickListener
{
  final OrderDetailActivity activity;

	OrderItemClickListener(OrderDetailActivity activity)
  {
	 this.activity = activity;
  }

  @Override
  public final void onItemClick(AdapterView parent, View view, int position, long id)
  {
    // Position 0 does nothing. Other positions are shifted down by one into the products list, so
    // position 3 opens products[2].
    if (position != 0)
    {
      int productId = ((OrderProduct)activity.products.get(position - 1)).getProductId();
      Intent intent = new Intent(activity, CommodityActivity.class);
      intent.putExtra("id", productId);
      activity.startActivity(intent);
    }
  }
}
