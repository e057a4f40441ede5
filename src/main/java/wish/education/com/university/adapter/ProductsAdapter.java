/*
 * Lists ProductsBean items for purchase, each row showing the name, the description, the price
 * with a 元 suffix and a pay button. The button's state follows getGoumai. Only "0" gets an orange
 * background and a click handler that passes the bean to the OnPayButtonClickListener. Any other
 * value gets a gray background and no handler. Rows come from item_products_layout with a
 * ProductsHolder in each tag. addDatas appends without notifying, and clearDatas empties the list
 * and notifies.
 */
package wish.education.com.university.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import wish.education.com.university.R;
import wish.education.com.university.bean.ProductsBean;

/**
 * 商品Adapter
 *
 */
public class ProductsAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<ProductsBean> mProductsList;
    /**
     * May be null. The click handler checks it only when a tap happens, so it can be set after the
     * rows are already shown.
     */
    private OnPayButtonClickListener mOnPayButtonClickListener;
    private LayoutInflater inflater;
    public static class ProductsHolder{
        TextView name;
        TextView description;
        TextView price;
        Button mPayBtn;
    }

    public void setmOnPayButtonClickListener(OnPayButtonClickListener mOnPayButtonClickListener) {
        this.mOnPayButtonClickListener = mOnPayButtonClickListener;
    }

    public ProductsAdapter(Context context){
        mContext=context;
        mProductsList =new ArrayList<ProductsBean>();
        inflater= LayoutInflater.from(context);
    }

    public void addDatas(ArrayList<ProductsBean> datas){
        mProductsList.addAll(datas);
    }

    public void clearDatas(){
        mProductsList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mProductsList.size();
    }

    @Override
    public Object getItem(int position) {
        return mProductsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductsHolder holder;
        View view;
        if(convertView==null){
            holder = new ProductsHolder();
            convertView=inflater.inflate(R.layout.item_products_layout,null);
            holder.name=(TextView)convertView.findViewById(R.id.name);
            holder.description=(TextView)convertView.findViewById(R.id.description);
            holder.price=(TextView)convertView.findViewById(R.id.price);
            holder.mPayBtn=(Button) convertView.findViewById(R.id.payBtn);
            view = convertView;
            view.setTag(holder);
        }else{
            holder=(ProductsHolder) convertView.getTag();
            view=convertView;
        }
        if(mProductsList.size()==0){
            return null;
        }
        // Declared final so the click handler below can capture it. Each bind creates a new
        // handler tied to this row's bean, replacing the one from the row's earlier use.
        final ProductsBean productsBean =mProductsList.get(position);
        holder.name.setText(productsBean.getName());
        holder.description.setText(productsBean.getDescription());
        // A price of 30 is shown as "30元".
        holder.price.setText(productsBean.getPrice()+"元");
        // "0" means not yet purchased; only then the pay button is active
        if (!productsBean.getGoumai().equals("0")){
            holder.mPayBtn.setBackgroundResource(R.drawable.circle_oval_gray_bg);
            // Clearing the handler matters for recycled rows, because otherwise a button reused
            // from an unpurchased row would still pay for that earlier bean.
            holder.mPayBtn.setOnClickListener(null);
        }else {
            holder.mPayBtn.setBackgroundResource(R.drawable.circle_oval_orange_bg);
            holder.mPayBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnPayButtonClickListener != null) {
                        mOnPayButtonClickListener.onPayButtonClick(productsBean);
                    }
                }
            });
        }


        return view;
    }
    /**
     * Receives the whole bean of the row whose active pay button was tapped.
     */
    public interface OnPayButtonClickListener {

        void onPayButtonClick(ProductsBean productsBean);

    }
}
