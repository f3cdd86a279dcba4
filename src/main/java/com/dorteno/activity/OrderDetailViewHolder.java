/*
 * Caches the child views of one order-detail row so OrderDetailAdapter can rebind a recycled row
 * without looking them up again.
 */
package com.dorteno.activity;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorteno.image.SmartImageView;

final class OrderDetailViewHolder
{
	OrderDetailViewHolder(OrderDetailActivity activity){
     this.activity = activity;
   }

   LinearLayout attrContainer;
   TextView countText;
   TextView nameText;
   TextView curPriceText;
   TextView orderPriceText;
   SmartImageView imageView;
   final OrderDetailActivity activity;
 }
