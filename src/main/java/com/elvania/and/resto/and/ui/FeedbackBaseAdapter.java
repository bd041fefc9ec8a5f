/*
 * Fills the feedback history list: each row shows the feedback text, the replies formatted as a
 * thread, and the creation time. Rows are recycled through a ViewHolder stored in the view's tag,
 * and the list passed in is used as given.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.vo.FeedbackData;
import com.imenu4u.us.sd.spiceclub.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FeedbackBaseAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    Context context = null;
    RestoCustomListener listener;
    ArrayList<FeedbackData> feedbackList;

    public FeedbackBaseAdapter(ArrayList<FeedbackData> feedbackList, Context context, RestoCustomListener listener) {
        this.context = context;
        this.feedbackList = feedbackList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never asked for a position in that case.
        return feedbackList != null ? feedbackList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return feedbackList != null ? feedbackList.get(position) : position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder vh;
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.listview_feedback_layout, parent, false);
            vh = new ViewHolder();
            vh.txtViewFeedback = (TextView) view.findViewById(R.id.txtViewFeedback);
            vh.txtViewFeedbackReply = (TextView) view.findViewById(R.id.txtViewFeedbackReply);
            vh.txtViewFeedbackTime = (TextView) view.findViewById(R.id.txtViewFeedbackTime);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        // getView is only called for positions below getCount, so the index is in range of the
        // list.
        FeedbackData feedbackData = feedbackList.get(position);
        vh.txtViewFeedback.setText(feedbackData.getFeedback());
        String replys = "";
        // The reply view is filled and made visible only when a reply exists, and is hidden
        // otherwise.
        if (!AndroidAppUtil.isBlank(feedbackData.getFeedbackReply()))
            replys = "Reply\n" + getFeedbackReply(feedbackData.getFeedbackReply()).trim();
        vh.txtViewFeedbackReply.setText(replys);
        vh.txtViewFeedbackReply.setVisibility(AndroidAppUtil.isBlank(feedbackData.getFeedbackReply()) ? View.GONE : View.VISIBLE);
        // createdTime is taken as epoch milliseconds and formatted in the default locale and time
        // zone, e.g. "03:45 PM Jan 05".
        vh.txtViewFeedbackTime.setText(new SimpleDateFormat("hh:mm a MMM dd").format(new Date(feedbackData.getCreatedTime())));

        return view;
    }

    /**
     * Splits the reply string on backticks into entries, splits each entry on "#FD#", and keeps
     * the element at index 1. Each result is followed by a blank line, which the caller trims,
     * e.g. "x#FD#Thanks`y#FD#Welcome" gives "Thanks\n\nWelcome".
     */
    private String getFeedbackReply(String feedbackReply) {
        String[] fbReplys = feedbackReply.split("`");
        StringBuilder replyBuilder = new StringBuilder();
        for (int i = 0, len = fbReplys.length; i < len; i++) {
            replyBuilder.append(AndroidAppUtil.getValueAtIndex(fbReplys[i].split("#FD#"), 1));
            replyBuilder.append("\n\n");
        }

        return replyBuilder.toString();
    }

    /**
     * Holds the three row text views so a recycled row is not searched with findViewById again.
     */
    static class ViewHolder {
        TextView txtViewFeedback;
        TextView txtViewFeedbackReply;
        TextView txtViewFeedbackTime;
    }
}
