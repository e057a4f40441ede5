/*
 * Supplies RecyclerView items for colleges, each showing province, name and logo, with every item
 * sized to one third of the screen width. Taps go to the TouchClickListener given through
 * onTouchListener, which must be set before any item is clicked because onClick calls it directly.
 * addDatas appends without notifying, while clearDatas empties the list and notifies.
 */
package wish.education.com.university.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import wish.education.com.university.R;
import wish.education.com.university.bean.CollegeScoreBean;
import wish.education.com.university.listener.TouchClickListener;

public class HotSchoolAdapter extends RecyclerView.Adapter<HotSchoolAdapter.ViewHolder> {

    private Context mContext;
    private List<CollegeScoreBean> data;
    private TouchClickListener listener;

    public HotSchoolAdapter(Context context) {
        this.mContext = context;
        data = new ArrayList<>();

    }

    /**
     * Callers must notify the adapter themselves after appending.
     */
    public void addDatas(List<CollegeScoreBean> datas) {
        data.addAll(datas);

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_hot_school, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CollegeScoreBean bean = data.get(position);
        holder.province.setText(bean.getProvince());
        holder.university.setText(bean.getName());
        // Loads the logo through Picasso at 120 by 120 pixels, showing the default image while
        // loading and on error.
        Picasso.with(mContext).load(bean.getLogo()).resize(120, 120).placeholder(R.drawable.home_rec_schol_img).error(R.drawable.home_rec_schol_img).into(holder.icon);
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    public void clearDatas() {
        data.clear();
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView icon;
        TextView province;
        TextView university;

        public ViewHolder(View itemView) {
            super(itemView);
            // The width comes from the display metrics: on a 1080-pixel-wide screen each item is
            // 360 pixels wide, so three fit across.
            DisplayMetrics dm = new DisplayMetrics();
            ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
            // These params come from inflating with the parent in onCreateViewHolder, which gives
            // the item view layout params before this constructor runs.
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.width = dm.widthPixels / 3;
            itemView.setLayoutParams(params);

            icon = (ImageView) itemView.findViewById(R.id.iv_item_hot_school_icon);
            province = (TextView) itemView.findViewById(R.id.tv_item_hot_school_province);
            university = (TextView) itemView.findViewById(R.id.tv_item_hot_school_university);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition gives the item's position as laid out at the moment of the tap.
            listener.click(v, getLayoutPosition());
        }
    }

    public void onTouchListener(TouchClickListener touchListener) {
        this.listener = touchListener;
    }
}
