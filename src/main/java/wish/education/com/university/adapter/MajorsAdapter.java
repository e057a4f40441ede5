/*
 * Shows MajorBean items in a ListView, each row giving the major name and its classification
 * followed by a spaced arrow mark. It uses the same item_professinal_layout, with the same
 * professionl and ratiotv ids, as ProfessionalAdapter. A MajorHolder in each row's tag caches the
 * two TextViews. addDatas appends silently, while clearDatas empties the list and notifies.
 */
package wish.education.com.university.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wish.education.com.university.R;
import wish.education.com.university.bean.MajorBean;

/**
 * 专业adapter
 */
public class MajorsAdapter extends BaseAdapter {
    private Context mContext;
    private List<MajorBean> mMajorList;
    private LayoutInflater inflater;

    static class MajorHolder{
        TextView mProfessinalTv;
        TextView mRatioTv;
    }
    public MajorsAdapter(Context context){
        mContext=context;
        mMajorList =new ArrayList<MajorBean>();
        inflater= LayoutInflater.from(context);

    }
    /**
     * Nothing here refreshes the list, so the caller must call notifyDataSetChanged after
     * appending.
     */
    public void addDatas(List<MajorBean> datas){
        mMajorList.addAll(datas);
    }
    public void clearDatas(){
        mMajorList.clear();
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return mMajorList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMajorList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MajorHolder holder;
        View view;
        // New rows are inflated and tagged with a new holder, and recycled rows return the holder
        // they carry. In both cases view ends up as the row that is returned.
        if(convertView==null){
            holder = new MajorHolder();
            convertView=inflater.inflate(R.layout.item_professinal_layout,null);
            holder.mProfessinalTv=(TextView)convertView.findViewById(R.id.professionl);
            holder.mRatioTv=(TextView)convertView.findViewById(R.id.ratiotv);
            view = convertView;
            view.setTag(holder);
        }else{
            holder=(MajorHolder) convertView.getTag();
            view=convertView;
        }

        if(mMajorList.size()==0){
            return null;
        }
        MajorBean majorBean =mMajorList.get(position);
        holder.mProfessinalTv.setText(majorBean.getMajor_name());
        // Three spaces and a ">" are appended to the classification text.
        holder.mRatioTv.setText(majorBean.getClassfication() + "   >");
        // Resetting to the default typeface on every bind replaces whatever typeface the view had,
        // whether the row is new or recycled.
        holder.mRatioTv.setTypeface(Typeface.DEFAULT);
        return view;
    }



}
