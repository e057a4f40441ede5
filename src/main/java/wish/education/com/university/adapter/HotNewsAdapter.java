/*
 * Supplies ListView rows for news items, showing the title, a date converted from the creation
 * timestamp, the first tag and a cover image. Rows reuse a ViewHolder kept in the view tag.
 * addDatas appends without notifying, so callers must call notifyDataSetChanged afterwards;
 * clearDatas empties the list and notifies itself.
 */
package wish.education.com.university.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import wish.education.com.university.R;
import wish.education.com.university.bean.HotNewsItemBean;

public class HotNewsAdapter extends BaseAdapter {
    private Context mContext;
    private List<HotNewsItemBean> data;
    private LayoutInflater inflater;

    public HotNewsAdapter(Context context) {
        this.mContext = context;
        data = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    public void addDatas(List<HotNewsItemBean> datas) {
        data.addAll(datas);
    }

    public void clearDatas() {
        data.clear();
        notifyDataSetChanged();

    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with the parent but attachToRoot false keeps the row layout's own layout
            // params.
            view = inflater.inflate(R.layout.item_hot_news, parent, false);
            holder.title = (TextView) view.findViewById(R.id.tv_item_hot_news_title);
            holder.flag = (TextView) view.findViewById(R.id.tv_item_hot_news_flag);
            holder.date = (TextView) view.findViewById(R.id.tv_item_hot_news_date);
            holder.icon = (ImageView) view.findViewById(R.id.iv_item_hot_news_icon);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        if (data.size() == 0) {
            return null;
        }
        HotNewsItemBean bean = data.get(position);
        holder.title.setText(bean.getTitle());
        // created_at must hold a decimal millisecond count, because stampToDate parses it as a
        // long.
        holder.date.setText(stampToDate(bean.getCreated_at()));
        // Only the first tag is shown, prefixed with "#"; with no tags the text is cleared, so a
        // recycled row loses its old tag.
        if (bean.getTags().size() != 0) {
            holder.flag.setText("#" + (bean.getTags().get(0)));
        } else {
            holder.flag.setText("");
        }
        // The cover loads through Picasso at 120 by 120 pixels only when a URL is present.
        if (!TextUtils.isEmpty(bean.getCover())) {
            Picasso.with(mContext).load(bean.getCover()).resize(120, 120).placeholder(R.drawable.home_rec_schol_img).error(R.drawable.home_rec_schol_img).into(holder.icon);
        }
        return view;
    }


    /**
     * 将时间戳转换为时间
     */
    public static String stampToDate(String stamp) {
        // Treats the text as milliseconds since the epoch and formats the day in the device's
        // default time zone; "0" gives "1970-01-01" in a UTC zone. Non-numeric text throws
        // NumberFormatException, and a new formatter is built on each call.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(Long.parseLong(stamp));
        return simpleDateFormat.format(date);
    }

    class ViewHolder {
        private ImageView icon;
        private TextView flag;
        private TextView title;
        private TextView date;
    }


}
