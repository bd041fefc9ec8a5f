/*
 * Renders order comments as list rows, each showing a sender label, a 12-hour time and the comment
 * text, reusing row views through a ViewHolder stored in the view tag. Customer comments ("CS")
 * are labelled with the logged-in customer's name, underlined and drawn in black. Other sender
 * codes get a role label and the userNameColor colour. The list is held by reference, so callers
 * change it in place and then call notifyDataSetChanged.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.vo.OrderCommentData;
import com.elvania.and.resto.vo.PersonData;
import com.imenu4u.us.sd.spiceclub.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class OrderCommentListBaseAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    Context context = null;
    ArrayList<OrderCommentData> orderCommentList;
    RestoCustomListener listener;
    /**
     * Label used when no person record exists locally.
     */
    String  currentLoggedInUserName = "Me";
    public OrderCommentListBaseAdapter(ArrayList<OrderCommentData> commentList, Context ctx,RestoCustomListener listener) {
        context = ctx;
        orderCommentList= commentList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
        // The customer name is looked up once per adapter instance, not once per row.
        PersonData personData = new PersonService(context).getPersonDetail();
        if(personData !=null) {
            currentLoggedInUserName = personData.getCustomerName();
        }
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return orderCommentList != null ? orderCommentList.size(): 0;
    }

    @Override
    public Object getItem(int position) {
        return orderCommentList !=null ? orderCommentList.get(position) : position;
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so they change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View v = convertView;
        ViewHolder holder = null;

        // A row layout is inflated only when no recycled view is supplied; its child views are
        // cached in the tag so reuse skips findViewById.
        if (v == null) {
            v = inflater.inflate(R.layout.listview_item_ordercomment_layout, parent, false);
            holder = new ViewHolder();
            holder.txtComment = (TextView) v.findViewById(R.id.txtViewOrderComment);

            holder.txtCommentTime = (TextView) v.findViewById(R.id.txtViewCommentTime);

            holder.txtUserName = (TextView) v.findViewById(R.id.txtViewUserName);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        final OrderCommentData comment_ = orderCommentList.get(position);

        // Only the time of day is shown, in 12-hour form; for example, 14:05:09 becomes "02:05:09
        // PM".
        SimpleDateFormat fmt = new SimpleDateFormat("hh:mm:ss a");
		String strDate = fmt.format(comment_.getCreatedTime());
		holder.txtCommentTime.setText(strDate);

        // This is a case-sensitive match on the sender code.
        if ("CS".equals(comment_.getCommentFrom())) {
            holder.txtUserName.setText(currentLoggedInUserName + ": ");

            SpannableString content = new SpannableString(comment_.getComments());
            // The whole text is underlined, which marks the customer's own comments.
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            holder.txtComment.setText(content);

            holder.txtUserName.setTextColor(Color.BLACK);
            holder.txtComment.setTextColor(Color.BLACK);
            holder.txtCommentTime.setTextColor(Color.BLACK);

        } else {

            // "BO" and "OM" have their own labels, and any other code is shown as a restaurant
            // manager.
            if ("BO".equals(comment_.getCommentFrom())) {
                holder.txtUserName.setText("Bussiness Owner" + ": ");
            } else if ("OM".equals(comment_.getCommentFrom())) {
                holder.txtUserName.setText("Order Manager" + ": ");
            } else {
                holder.txtUserName.setText("Restaurant Manager" + ": ");
            }
            holder.txtComment.setText(comment_.getComments());

            // Both branches set all three colours, so a recycled row never keeps the colours of
            // the sender it last showed.
            holder.txtUserName.setTextColor(context.getResources().getColor(R.color.userNameColor));
            holder.txtComment.setTextColor(context.getResources().getColor(R.color.userNameColor));
            holder.txtCommentTime.setTextColor(context.getResources().getColor(R.color.userNameColor));
        }




        return v;
    }

    static class ViewHolder {
        TextView txtUserName,txtCommentTime,txtComment;
    }
}
