/*
 * Backs a ListView with rows showing year, batch and score from TouDangBean objects, and reuses
 * row views through a holder stored in each view's tag.
 */
package wish.education.com.university.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wish.education.com.university.R;
import wish.education.com.university.bean.TouDangBean;

/**
 * 高校投档线adapter：年份、批次、分数
 */
public class TouDangAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Only grows through addDatas. Nothing removes entries, so each call appends to the rows
     * already present.
     */
    private List<TouDangBean> mTouDangList;
    private LayoutInflater inflater;

    /**
     * Caches the three text views of a row so a recycled row can skip findViewById.
     */
    static class TouDangHolder {
        TextView year;
        TextView batch;
        TextView score;
    }

    public TouDangAdapter(Context context) {
        mContext = context;
        mTouDangList = new ArrayList<TouDangBean>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * Appends without sending a change notification, so the caller refreshes after adding.
     */
    public void addDatas(List<TouDangBean> datas) {
        mTouDangList.addAll(datas);
    }

    @Override
    public int getCount() {
        return mTouDangList.size();
    }

    @Override
    public Object getItem(int position) {
        return mTouDangList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TouDangHolder holder;
        // A null convertView means no recycled row is available, so one is inflated and its holder
        // attached as the tag. Otherwise the stored holder is reused.
        if (convertView == null) {
            holder = new TouDangHolder();
            // Inflated without a parent, so the layout params on the item layout's root are not
            // applied.
            convertView = inflater.inflate(R.layout.item_toudang_layout, null);
            holder.year = (TextView) convertView.findViewById(R.id.year);
            holder.batch = (TextView) convertView.findViewById(R.id.batch);
            holder.score = (TextView) convertView.findViewById(R.id.score);
            convertView.setTag(holder);
        } else {
            holder = (TouDangHolder) convertView.getTag();
        }
        // Values are set on every call, recycled or not, so a reused row never keeps the text of
        // another position.
        TouDangBean bean = mTouDangList.get(position);
        holder.year.setText(bean.getYear());
        holder.batch.setText(bean.getBatch());
        holder.score.setText(bean.getScore());
        return convertView;
    }
}
