/*
 * Opens LeaveMessageActivity for one custom order field when its row is tapped. It passes the
 * field's hint, the current text and the id of the text view, and starts the activity for result
 * with request code 100.
 */
package com.dorteno.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorteno.model.OrderCustomField;

import java.util.List;

final class LeaveMessageClickListener
  implements View.OnClickListener
{
  final OrderConfigCallback callback;
  private final TextView messageView;

  LeaveMessageClickListener(OrderConfigCallback callback, TextView textview)
  {
    this.callback = callback;
    messageView = textview;
  }

  @Override
  public final void onClick(View view)
  {
    // The row's tag holds its index in the "ordercustom" list, which OrderConfigCallback sets when
    // it builds the row. An index past the end of that list throws.
    int index = Integer.parseInt(view.getTag().toString());
    Intent intent = new Intent(callback.activity, LeaveMessageActivity.class);
    intent.putExtra("type", "1");
    String hint = "";
    if (callback.activity.orderSettings.get("ordercustom") != null){
      List list = (List)callback.activity.orderSettings.get("ordercustom");
      if (list.size() > 0) {
		OrderCustomField ordercustom = (OrderCustomField)list.get(index);
		hint = ordercustom.getHint();
      }
    }
    intent.putExtra("hintText", hint);
    intent.putExtra("text", messageView.getText().toString());
    intent.putExtra("viewId", messageView.getId());
    callback.activity.startActivityForResult(intent, 100);
  }
}
