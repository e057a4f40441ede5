/*
 * Feeds a RecyclerView with MainMajorBean items, each showing the major name, the category and the
 * salary with a yen sign in front. Each ViewHolder sets its item to a third of the screen width
 * when it is created. A click on an item goes to the TouchClickListener set through
 * onTouchListener, together with the item's position. The list starts empty, and addDatas appends
 * without notifying, so the caller has to trigger the redraw.
 */
package wish.education.com.university.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wish.education.com.university.R;
import wish.education.com.university.bean.MainMajorBean;
import wish.education.com.university.listener.TouchClickListener;

public class MajorAdapter extends RecyclerView.Adapter<MajorAdapter.ViewHolder> {

    private List<MainMajorBean> data;
    private Context mContext;
    private TouchClickListener listener;

    public MajorAdapter(Context mContext) {
        this.mContext = mContext;
        data = new ArrayList<MainMajorBean>();
    }

    /**
     * Appends in order and keeps duplicates, but does not notify the RecyclerView, so call
     * notifyDataSetChanged afterwards or the new items stay hidden.
     */
    public void addDatas(List<MainMajorBean> datas) {
        data.addAll(datas);
    }

    public void clearDatas() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public MajorAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives itemView layout params from
        // the parent, which the ViewHolder then edits.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_major, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MajorAdapter.ViewHolder holder, int position) {
        MainMajorBean mainMajorBean = data.get(position);
        holder.major.setText(mainMajorBean.getMajor());
        holder.type.setText(mainMajorBean.getCategory());
        holder.money.setText("￥" + mainMajorBean.getSalary());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView major;
        TextView type;
        TextView money;

        public ViewHolder(View itemView) {
            super(itemView);
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            // Each item takes a third of the screen width
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            // This is integer division, so a 1080-pixel-wide screen gives 360-pixel items and a
            // 1000-pixel screen gives 333.
            params.width = dm.widthPixels / 3;
            itemView.setLayoutParams(params);
            major = (TextView) itemView.findViewById(R.id.tv_item_major);
            type = (TextView) itemView.findViewById(R.id.tv_item_major_type);
            money = (TextView) itemView.findViewById(R.id.tv_item_major_money);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition is read at click time, so it matches the item's current place. The
            // listener must be set through onTouchListener before any item can be clicked.
            listener.click(v, getLayoutPosition());
        }
    }

    /**
     * Replaces any earlier listener, and because holders read the field on each click, the new one
     * also applies to items already on screen.
     */
    public void onTouchListener(TouchClickListener listener) {
        this.listener = listener;
    }
}
