/*
 * Lists OccupationBean items in a ListView, each row showing the occupation name, its category
 * name and one statistic chosen by the type fixed at construction. Compared against the
 * OccupationActivity constants, the girl type shows the woman ratio and the xueli type shows the
 * bachelor ratio, both formatted by FormatUtils.decimal2Percent. Any other type shows the salary
 * text as given. Rows come from item_occupation_layout with an OccupationHolder in each tag.
 * addDatas appends without notifying, and clearDatas empties the list and notifies.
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
import wish.education.com.university.activity.OccupationActivity;
import wish.education.com.university.bean.OccupationBean;
import wish.education.com.university.utils.FormatUtils;

/**
 * 职业adapter
 */
public class OccupationAdapter extends BaseAdapter {
    private Context mContext;
    private List<OccupationBean> mOccupationList;
    private LayoutInflater inflater;
    /**
     * Set only in the constructor and never changed, so every row of one adapter shows the same
     * statistic.
     */
    private int mType;

    /**
     * mShuomingTv holds the caption naming the statistic that mRatioTv shows.
     */
    static class OccupationHolder{
        TextView mOccupationTv;
        TextView mCategoryTv;
        TextView mRatioTv;
        TextView mShuomingTv;
    }
    public OccupationAdapter(Context context,int type){
        mContext=context;
        mOccupationList =new ArrayList<OccupationBean>();
        inflater= LayoutInflater.from(context);
        mType=type;
    }
    public void addDatas(List<OccupationBean> datas){
        mOccupationList.addAll(datas);
    }
    public void clearDatas(){
        mOccupationList.clear();
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return mOccupationList.size();
    }

    @Override
    public Object getItem(int position) {
        return mOccupationList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OccupationHolder holder;
        View view;
        if(convertView==null){
            holder = new OccupationHolder();
            convertView=inflater.inflate(R.layout.item_occupation_layout,null);
            holder.mOccupationTv=(TextView)convertView.findViewById(R.id.occupationtv);
            holder.mCategoryTv=(TextView)convertView.findViewById(R.id.category);
            holder.mRatioTv=(TextView)convertView.findViewById(R.id.ratiotv);
            // The caption TextView is found by the plain id tv.
            holder.mShuomingTv=(TextView)convertView.findViewById(R.id.tv);
            view = convertView;
            view.setTag(holder);
        }else{
            holder=(OccupationHolder) convertView.getTag();
            view=convertView;
        }

        if(mOccupationList.size()==0){
            return null;
        }
        OccupationBean occupationBean=mOccupationList.get(position);
        holder.mOccupationTv.setText(occupationBean.getName());
        // The category label is read through the nested category object, not from the bean
        // directly.
        holder.mCategoryTv.setText(occupationBean.getCategory().getName());
        // Each branch sets both the value and its caption, so a recycled row never keeps another
        // row's caption. The checks run in order, so the girl branch is tested first.
        if (mType==OccupationActivity.OCCUPATION_GIRL_TYPE){
            holder.mRatioTv.setText(FormatUtils.decimal2Percent(occupationBean.getWomanRatio()));
            holder.mShuomingTv.setText("女生比例");
        }else if(mType==OccupationActivity.OCCUPATION_XUELI_TYPE){
            holder.mRatioTv.setText(FormatUtils.decimal2Percent(occupationBean.getBachelorRatio()));
            holder.mShuomingTv.setText("本科比例");
        }else{
            holder.mRatioTv.setText(occupationBean.getSalary());
            holder.mShuomingTv.setText("毕业5年后月薪");
        }
        return view;
    }

}
