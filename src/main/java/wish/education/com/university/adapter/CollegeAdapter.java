/*
 * Supplies ListView rows for a list of colleges, each showing name, type, a rank taken from list
 * position, lowest score, three tier labels and a logo. Rows are recycled through a CollegeHolder
 * stored as the view tag, so every field is rewritten on each call. addDatas appends without
 * notifying, so callers must call notifyDataSetChanged afterwards; clearDatas empties the list and
 * notifies itself.
 */
package wish.education.com.university.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import wish.education.com.university.R;
import wish.education.com.university.bean.CollegeScoreBean;
import wish.education.com.university.utils.LogUtils;
import wish.education.com.university.view.CircleImageView;

public class CollegeAdapter extends BaseAdapter{

    private Context mContext;
    private ArrayList<CollegeScoreBean> mCollegesList;
    private LayoutInflater inflater;

    public CollegeAdapter(Context context){
        this.mContext = context;
        mCollegesList = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }
    /**
     * Appends only; the ListView sees the new rows after notifyDataSetChanged.
     */
    public void addDatas(ArrayList<CollegeScoreBean> datas){
        mCollegesList.addAll(datas);
    }

    public void clearDatas(){
        mCollegesList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCollegesList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCollegesList.get(position);
    }

    /**
     * The position serves as the id, so ids change after clearDatas and addDatas.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CollegeHolder holder;
        View view;
        // On first use it inflates the row and caches its child views in a holder; a recycled view
        // takes the holder from its tag instead of searching again.
        if (convertView == null) {
            holder = new CollegeHolder();
            view = inflater.inflate(R.layout.item_college_layout, null);
            holder.mCollegeLogoImg = (CircleImageView) view.findViewById(R.id.college_img);
            holder.mCollegeTv = (TextView) view.findViewById(R.id.collegetv);
            holder.mCategoryTv = (TextView) view.findViewById(R.id.categorytv);
            holder.mRankTv = (TextView) view.findViewById(R.id.ranktv);
            holder.mMinScoreTv = (TextView) view.findViewById(R.id.minscoretv);
            holder.mIs211Tv = (TextView) view.findViewById(R.id.is_211tv);
            holder.mIs985Tv = (TextView) view.findViewById(R.id.is_985tv);
            holder.mIsShuangyiliuTv = (TextView) view.findViewById(R.id.is_shuangyiliutv);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (CollegeHolder) view.getTag();
        }
        if(mCollegesList.size() == 0){
            return null;
        }
        CollegeScoreBean bean = mCollegesList.get(position);
        holder.mCollegeTv.setText(bean.getName());
        holder.mCategoryTv.setText(bean.getSchool_type());
        // The rank is the row's position plus one, so it follows the order of the supplied list:
        // position 0 shows "·综合排名:1".
        holder.mRankTv.setText("·综合排名:"+(position+1));
        holder.mMinScoreTv.setText("·最低分:"+bean.getScore());
        // Each flag field must be the string "true" to show its label; any other value clears the
        // text, so a recycled row does not keep an old label.
        holder.mIs211Tv.setText(bean.getIs_211().equals("true")?"211":"");
        holder.mIs985Tv.setText(bean.getIs_985().equals("true")?"985":"");
        holder.mIsShuangyiliuTv.setText(bean.getIs_shuangyiliu().equals("true")?"双一流":"");

        LogUtils.d("mCollegeLogoImg>>"+bean.getLogo());
        // A logo URL loads through Picasso at 120 by 120 pixels, with the default image as
        // placeholder and on error.
        if (!TextUtils.isEmpty(bean.getLogo())){
            Picasso.with(mContext).load(bean.getLogo()).resize(120,120).placeholder(R.drawable.home_rec_schol_img).error(R.drawable.home_rec_schol_img).into(holder.mCollegeLogoImg);
        } else {
            // Cancelling first stops an earlier request for this recycled view from replacing the
            // default image later.
            Picasso.with(mContext).cancelRequest(holder.mCollegeLogoImg);
            holder.mCollegeLogoImg.setImageResource(R.drawable.home_rec_schol_img);
        }

        return view;
    }

    /**
     * Holds one row's child views so getView skips findViewById on recycled rows.
     */
    static class CollegeHolder {
        /**院校图片*/
        CircleImageView mCollegeLogoImg;
        /**院校名称*/
        TextView mCollegeTv;
        /**综合排名*/
        TextView mRankTv;
        /**最低分*/
        TextView mMinScoreTv;
        /**分类*/
        TextView mCategoryTv;
        /**是否211*/
        TextView mIs211Tv;
        /**是否985*/
        TextView mIs985Tv;
        /**是否双一流*/
        TextView mIsShuangyiliuTv;
    }
}
