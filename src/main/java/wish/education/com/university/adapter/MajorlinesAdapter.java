/*
 * Lists admission score lines in a ListView, with one MajorlinesBean per row showing the major,
 * the highest score, the average score and the batch. Rows are inflated from
 * item_majorlines_layout. A MajorlinesHolder stored in each row's tag keeps its four TextViews, so
 * recycled rows skip the lookups. addDatas appends rows and clearDatas empties them, and of the
 * two only clearDatas notifies the list.
 */
package wish.education.com.university.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import wish.education.com.university.R;
import wish.education.com.university.bean.MajorlinesBean;

/**
 * 高校录取分数线列表adapter
 */
public class MajorlinesAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<MajorlinesBean> mMajorlinesList;
    private LayoutInflater inflater;
    /**
     * Caches one row's TextViews, with one instance per inflated row carried in that view's tag.
     */
    static class MajorlinesHolder {
        private TextView major;
        private TextView maxScore;
        private TextView batch;
        private TextView avgScore;
    }

    public MajorlinesAdapter(Context context){
        mContext=context;
        mMajorlinesList =new ArrayList<MajorlinesBean>();
        inflater= LayoutInflater.from(context);
    }
    /**
     * Appends without notifying, so call notifyDataSetChanged afterwards for the list to show the
     * new rows.
     */
    public void addDatas(ArrayList<MajorlinesBean> datas){
        mMajorlinesList.addAll(datas);
    }
    public void clearDatas(){
        mMajorlinesList.clear();
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return mMajorlinesList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMajorlinesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MajorlinesHolder holder;
        // A null convertView means there is no row to recycle, so a new one is inflated and tagged
        // with a fresh holder. Otherwise the tag's holder still points at that row's views.
        if(convertView==null){
            holder = new MajorlinesHolder();
            convertView=inflater.inflate(R.layout.item_majorlines_layout,null);
            holder.major=(TextView)convertView.findViewById(R.id.majorname);
            holder.maxScore=(TextView)convertView.findViewById(R.id.maxscore);
            holder.avgScore=(TextView)convertView.findViewById(R.id.avgscore);
            holder.batch=(TextView)convertView.findViewById(R.id.batch);
            convertView.setTag(holder);
        }else{
            holder=(MajorlinesHolder) convertView.getTag();
        }
        if(mMajorlinesList.size()==0){
            return null;
        }
        MajorlinesBean majorlinesBean =mMajorlinesList.get(position);
        // All four fields are overwritten on every bind, so a recycled row shows none of its
        // previous item's values.
        holder.major.setText(majorlinesBean.getMajor());
        holder.maxScore.setText(majorlinesBean.getHighest_count());
        holder.avgScore.setText(majorlinesBean.getAvg_count());
        holder.batch.setText(majorlinesBean.getBatch());
        return convertView;
    }
}
