/*
 * Lists recommended majors as ProfessionalBean items, each row giving the major's label and its
 * match ratio formatted by FormatUtils.decimal2Percent. It uses the same item_professinal_layout
 * as MajorsAdapter and keeps the two TextViews in a ProfessionalHolder tag on each row. addDatas
 * appends without notifying, and clearDatas empties the list and notifies.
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
import wish.education.com.university.bean.ProfessionalBean;
import wish.education.com.university.utils.FormatUtils;

/**
 * 推荐专业adapter
 */
public class ProfessionalAdapter extends BaseAdapter {
    private Context mContext;
    private List<ProfessionalBean> mProfessionalList;
    private LayoutInflater inflater;

    /**
     * The field names match MajorsAdapter's holder because both bind the same layout ids. Here
     * mRatioTv carries the match ratio.
     */
    static class ProfessionalHolder{
        TextView mProfessinalTv;
        TextView mRatioTv;
    }
    public ProfessionalAdapter(Context context){
        mContext=context;
        mProfessionalList =new ArrayList<ProfessionalBean>();
        inflater= LayoutInflater.from(context);

    }
    /**
     * Call notifyDataSetChanged afterwards, because appending alone does not refresh the list.
     */
    public void addDatas(List<ProfessionalBean> datas){
        mProfessionalList.addAll(datas);
    }
    public void clearDatas(){
        mProfessionalList.clear();
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return mProfessionalList.size();
    }

    @Override
    public Object getItem(int position) {
        return mProfessionalList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProfessionalHolder holder;
        View view;
        // A row is inflated and tagged on first use, and recycled rows return their cached holder
        // through getTag.
        if(convertView==null){
            holder = new ProfessionalHolder();
            convertView=inflater.inflate(R.layout.item_professinal_layout,null);
            holder.mProfessinalTv=(TextView)convertView.findViewById(R.id.professionl);
            holder.mRatioTv=(TextView)convertView.findViewById(R.id.ratiotv);
            view = convertView;
            view.setTag(holder);
        }else{
            holder=(ProfessionalHolder) convertView.getTag();
            view=convertView;
        }
        if(mProfessionalList.size()==0){
            return null;
        }
        ProfessionalBean professionalBean=mProfessionalList.get(position);
        // The label comes from the nested major object, not from the bean itself.
        holder.mProfessinalTv.setText( professionalBean.getMajor().getLabel());
        holder.mRatioTv.setText( FormatUtils.decimal2Percent(professionalBean.getMatchRatio()));
        // Set on every bind, so new and recycled rows end up with the same typeface.
        holder.mRatioTv.setTypeface(Typeface.DEFAULT);
        return view;
    }

}
