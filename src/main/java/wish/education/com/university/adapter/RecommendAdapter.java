/*
 * Lists recommended colleges from RecommendBean items, each row showing the college name and logo,
 * the subject and batch labels, the minimum, maximum and average scores, and a type icon. The icon
 * comes from a type set through setType for the whole adapter, so every row shows the same one: 1
 * gives chong_icon, 2 gives wen_icon and 3 gives bao_icon. Logos load through Picasso at 120 by
 * 120, with home_rec_schol_img as the fallback. Rows come from item_recommend_layout and keep ten
 * views in a CollegeHolder tag. addDatas appends without notifying, and clearDatas empties the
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
import wish.education.com.university.bean.RecommendBean;
import wish.education.com.university.view.CircleImageView;

/**
 * 推荐高校adapter
 */
public class RecommendAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<RecommendBean> mCollegesList;
    private LayoutInflater inflater;
    /**
     * Starts at 0, which matches no case in setTypImg, so no icon is set until setType supplies 1,
     * 2 or 3.
     */
    private int type;
    /**
     * The fields ending in Tv hold caption labels and the others hold values: mMinScoreTv labels
     * mMinScore, and mMaxScoreTv labels mMaxScore.
     */
    static class CollegeHolder {
        private CircleImageView mCollegeLogoImg;
        private TextView mCollegeTv;
        private TextView mCategoryTv;
        private TextView mMinScore;
        private TextView mMinScoreTv;
        private TextView mMaxScore;
        private TextView mMaxScoreTv;
        private TextView mAvgScoreTv;
        private TextView mGailvTv;
        private ImageView typeImg;
    }
    public RecommendAdapter(Context context){
        mContext=context;
        mCollegesList =new ArrayList<RecommendBean>();
        inflater= LayoutInflater.from(context);
    }
    public void addDatas(List<RecommendBean> datas){
        mCollegesList.addAll(datas);
    }
    public void clearDatas(){
        mCollegesList.clear();
        notifyDataSetChanged();
    }

    /**
     * Does not notify, so rows on screen change their icon only when they are next bound. Call it
     * before the data is shown, or notify afterwards.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getCount() {
        return mCollegesList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCollegesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CollegeHolder holder;
        if(convertView==null){
            holder = new CollegeHolder();
            convertView=inflater.inflate(R.layout.item_recommend_layout,null);
            holder.mCollegeLogoImg=(CircleImageView)convertView.findViewById(R.id.college_img);
            holder.mCollegeTv=(TextView)convertView.findViewById(R.id.collegetv);
            holder.mCategoryTv=(TextView)convertView.findViewById(R.id.categorytv);
            holder.mMinScore=(TextView)convertView.findViewById(R.id.score);
            // The max-score caption is the maxscoreyear view, and the min-score caption is the
            // year view.
            holder.mMaxScoreTv=(TextView)convertView.findViewById(R.id.maxscoreyear);
            holder.mMinScoreTv=(TextView)convertView.findViewById(R.id.year);
            holder.mMaxScore=(TextView)convertView.findViewById(R.id.maxscore);
            holder.mAvgScoreTv=(TextView)convertView.findViewById(R.id.avgscore);
            holder.mGailvTv=(TextView)convertView.findViewById(R.id.gailv);
            holder.typeImg=(ImageView)convertView.findViewById(R.id.typeimg);
            convertView.setTag(holder);
        }else{
            holder=(CollegeHolder) convertView.getTag();
        }
        // Runs on every bind, before the empty check, so each recycled row gets the current type's
        // icon whenever the type is 1, 2 or 3.
        setTypImg(type,holder.typeImg);
        if(mCollegesList.size()==0){
            return null;
        }
        RecommendBean recommendBean =mCollegesList.get(position);
        holder.mCollegeTv.setText(recommendBean.getCollege().getName());
        holder.mCategoryTv.setText(recommendBean.getSubject().getLabel());
        holder.mGailvTv.setText(recommendBean.getBatch().getLabel());
        holder.mMinScoreTv.setText("· 最低分");
        holder.mMinScore.setText(recommendBean.getMinScore());
        holder.mMaxScoreTv.setText("· 最高分");
        holder.mMaxScore.setText(recommendBean.getMaxScore());
        holder.mAvgScoreTv.setText(recommendBean.getAvgScore());
        // No load is made for an empty logo URL: the row's pending load is cancelled and it shows
        // home_rec_schol_img, as placeholder and error do.
        if (!TextUtils.isEmpty(recommendBean.getCollege().getLogo())){
            Picasso.with(mContext)
                    .load(recommendBean.getCollege().getLogo())
                    .resize(120,120)
                    .placeholder(R.drawable.home_rec_schol_img)
                    .error(R.drawable.home_rec_schol_img)
                    .into(holder.mCollegeLogoImg);
        } else {
            Picasso.with(mContext).cancelRequest(holder.mCollegeLogoImg);
            holder.mCollegeLogoImg.setImageResource(R.drawable.home_rec_schol_img);
        }
        return convertView;
    }

    private void setTypImg(int type, ImageView imageView) {
        // A type other than 1, 2 or 3 leaves the ImageView unchanged, so a recycled row keeps
        // whatever icon it last showed.
        switch (type){
            case 1:
                imageView.setImageResource(R.drawable.chong_icon);
                break;
            case 2:
                imageView.setImageResource(R.drawable.wen_icon);
                break;
            case 3:
                imageView.setImageResource(R.drawable.bao_icon);
                break;
        }
    }
}
