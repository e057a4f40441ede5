/*
 * Supplies RecyclerView items that pair a fixed icon for each of the first five positions with a
 * label from the supplied string list. Taps are reported through an optional OnItemClickListener.
 * Labels must therefore be given in the order of the icons, and only positions 0 to 4 get an icon
 * and text. addDatas appends and refreshes the view at once.
 */
package wish.education.com.university.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wish.education.com.university.R;

public class CollegeScoreAdapter extends RecyclerView.Adapter<CollegeScoreAdapter.CollegeHolder>{

    private Context mContext;
    private List<String> mCollegesList;
    private LayoutInflater inflater;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Can be set at any time; taps are ignored while it is null.
     */
    public void setmOnItemClickListener(OnItemClickListener listener){
        this.mOnItemClickListener=listener;
    }

    public CollegeScoreAdapter(Context context){
        this.mContext = context;
        mCollegesList = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }
    public void addDatas(List<String> datas){
        mCollegesList.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public CollegeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_score_layout,parent,false);
        return new CollegeHolder(view);
    }

    @Override
    public void onBindViewHolder(final CollegeHolder holder, final int position) {
        // The icon depends only on the position, and the label is the list entry at that same
        // index.
        switch (position){
            case 0:
                holder.img.setImageResource(R.drawable.img_zhuanyefenshu);
                holder.name.setText(mCollegesList.get(0));
                break;
            case 1:
                holder.img.setImageResource(R.drawable.img_zhuanye);
                holder.name.setText(mCollegesList.get(1));
                break;
            case 2:
                holder.img.setImageResource(R.drawable.img_toudangxian);
                holder.name.setText(mCollegesList.get(2));
                break;
            case 3:
                holder.img.setImageResource(R.drawable.img_linianfenshu);
                holder.name.setText(mCollegesList.get(3));
                break;
            case 4:
                holder.img.setImageResource(R.drawable.img_zhaoshengjianzhang);
                holder.name.setText(mCollegesList.get(4));
                break;

        }
        // A new listener is set on each bind, and it reports the item view with the position
        // captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener!=null){
                    mOnItemClickListener.onItemClick(holder.itemView,position);
                }
            }
        });
    }

    /**
     * Receives the tapped item view and its index in the label list.
     */
    public interface OnItemClickListener{
        void onItemClick(View view,int position);
    }

    @Override
    public int getItemCount() {
        // The count follows the list size, so more than five labels produce items beyond the
        // switch cases.
        return mCollegesList.size();
    }

    static class CollegeHolder extends RecyclerView.ViewHolder{
        ImageView img;
        TextView name;
        public CollegeHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.img);
            name = (TextView) itemView.findViewById(R.id.name);
        }
    }

}
