/*
 * List adapter that shows one string per row in a single TextView and reuses rows through a view
 * holder. Data is appended with addDatas, which leaves the refresh to the caller, and removed with
 * clearDatas, which refreshes at once. The type set through setType only chooses the text color.
 * It is read on every getView, so a new type shows on rows bound after the next refresh.
 */
package wish.education.com.university.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wish.education.com.university.R;
import wish.education.com.university.activity.ProfessionalActivity;

/**
 * 专业大全adapter：门类、小类、专业名称、开设院校，每行一个名称
 */
public class ZhuanyeAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mZhuanyeList;
    private LayoutInflater inflater;
    /**
     * Compared with ProfessionalActivity.SCHOOL_LIST in getView; null or any other value gives
     * black text.
     */
    private String type;

    /**
     * ProfessionalActivity.ZHUANYE_LIST或SCHOOL_LIST；院校名称用蓝色显示，其余黑色
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Stored in the row view's tag, so findViewById runs once per inflated row rather than on
     * every bind.
     */
    static class ZhuanyeHolder {
        TextView mZhuanyeTv;
    }

    public ZhuanyeAdapter(Context context) {
        mContext = context;
        mZhuanyeList = new ArrayList<String>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * Appends without sending a change notification, so the caller refreshes after adding.
     */
    public void addDatas(List<String> datas) {
        mZhuanyeList.addAll(datas);
    }

    public void clearDatas() {
        mZhuanyeList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mZhuanyeList.size();
    }

    @Override
    public Object getItem(int position) {
        return mZhuanyeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ZhuanyeHolder holder;
        if (convertView == null) {
            holder = new ZhuanyeHolder();
            convertView = inflater.inflate(R.layout.item_zhuanye_layout, null);
            holder.mZhuanyeTv = (TextView) convertView.findViewById(R.id.zhuanye_tv);
            convertView.setTag(holder);
        } else {
            holder = (ZhuanyeHolder) convertView.getTag();
        }
        // Text and color are both reset on every bind because a recycled row still carries the
        // values of the item it showed before.
        holder.mZhuanyeTv.setText(mZhuanyeList.get(position));
        holder.mZhuanyeTv.setTextColor(ContextCompat.getColor(mContext,
                ProfessionalActivity.SCHOOL_LIST.equals(type) ? R.color.lightblue : R.color.black));
        return convertView;
    }
}
