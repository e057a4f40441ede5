/*
 * Lists NewsBean titles in a ListView in one of two row styles, chosen by a type string that
 * applies to the whole adapter. With no type or an empty one, rows show a title with small padding
 * and a logo that Picasso loads, with book_default as the fallback. With any non-empty type, rows
 * hide the logo and show an arrow with wider padding. Rows come from item_news_layout and cache
 * their views in a NewsHolder tag. addDatas appends without notifying, and clearDatas empties the
 * list and notifies.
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

import java.util.ArrayList;
import java.util.List;

import wish.education.com.university.R;
import wish.education.com.university.bean.NewsBean;

/**
 * 新闻adapter
 */
public class NewsAdapter extends BaseAdapter {
    private Context mContext;
    private List<NewsBean> mNewsList;
    private LayoutInflater inflater;
    /**
     * Stays null until setType is called. TextUtils.isEmpty treats null and "" alike, so both
     * select the logo style.
     */
    private String type;

    /**
     * Changes the style for every row but does not notify, so rows already shown switch only when
     * they are next bound.
     */
    public void setType(String type) {
        this.type = type;
    }

    static class NewsHolder {
        TextView mNewsTv;
        ImageView mNewsLogoImg;
        ImageView mArrowImg;
    }

    public NewsAdapter(Context context) {
        mContext = context;
        mNewsList = new ArrayList<NewsBean>();
        inflater = LayoutInflater.from(context);

    }

    public void addDatas(List<NewsBean> datas) {
        mNewsList.addAll(datas);
    }

    public void clearDatas() {
        mNewsList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mNewsList != null && mNewsList.size() != 0) {
            return mNewsList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // For an empty list this returns null for any position and never reaches get.
        if (mNewsList != null && mNewsList.size() != 0) {
            return mNewsList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsHolder holder;
        View view;
        if (convertView == null) {
            holder = new NewsHolder();
            convertView = inflater.inflate(R.layout.item_news_layout, null);
            holder.mNewsTv = (TextView) convertView.findViewById(R.id.news_tv);
            holder.mNewsLogoImg = (ImageView) convertView.findViewById(R.id.news_img);
            holder.mArrowImg = (ImageView) convertView.findViewById(R.id.arrow);
            view = convertView;
            view.setTag(holder);
        } else {
            holder = (NewsHolder) convertView.getTag();
            view = convertView;
        }

        if (mNewsList.size() == 0) {
            return null;
        }
        NewsBean newsBean = mNewsList.get(position);
        // Whitespace at both ends of the title is removed before it is shown.
        holder.mNewsTv.setText(newsBean.getTitle().trim());
        if (TextUtils.isEmpty(type)) {
            // Padding is in pixels. Each branch sets the padding and both visibilities, so a row
            // recycled from the other style is switched over completely.
            holder.mNewsTv.setPadding(10, 10, 10, 10);
            holder.mArrowImg.setVisibility(View.GONE);
            holder.mNewsLogoImg.setVisibility(View.VISIBLE);
            // No Picasso request is made for an empty logo URL: the row's pending request is
            // cancelled and it shows book_default, as placeholder and error do.
            if (!TextUtils.isEmpty(newsBean.getLogo())) {
                Picasso.with(mContext)
                        .load(newsBean.getLogo())
                        .placeholder(R.drawable.book_default)
                        .error(R.drawable.book_default)
                        .into(holder.mNewsLogoImg);
            } else {
                Picasso.with(mContext).cancelRequest(holder.mNewsLogoImg);
                holder.mNewsLogoImg.setImageResource(R.drawable.book_default);
            }
        } else {
            // In the arrow style the left padding is 20 pixels and the top, right and bottom are
            // 50 each.
            holder.mNewsTv.setPadding(20, 50, 50, 50);
            holder.mNewsLogoImg.setVisibility(View.GONE);
            holder.mArrowImg.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
