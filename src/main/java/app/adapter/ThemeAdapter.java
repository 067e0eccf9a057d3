/*
 * Shows theme entries in a dialog. Each entry is one comma-separated string holding a color
 * integer, a description and a theme resource id. getView reuses rows through a ViewHolder kept in
 * each view's tag and paints the swatch and label. On a click it stores the id in the private
 * "madoka" preferences and then cancels the dialog.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.wellato.madokadiary.R;

import java.util.List;

public class ThemeAdapter extends BaseAdapter {
    public List<String> items;
    public Context context;
    public AlertDialog dialog;

    public ThemeAdapter(Context context, List<String> items, AlertDialog dialog) {
        this.context = context;
        this.items = items;
        this.dialog = dialog;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_theme, null);
            holder.colorView = view.findViewById(R.id.item_theme_view);
            holder.descText = view.findViewById(R.id.item_theme_desc_text);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        // Each item needs at least three comma-separated fields. For "-16776961,Blue,7", field 0
        // sets the swatch color, field 1 the label and field 2 the id that gets stored.
        String[] fields = items.get(position).split(",");
        holder.colorView.setBackgroundColor(Integer.valueOf(fields[0]));
        holder.descText.setText(fields[1]);
        // The listener is set again on every bind, which replaces any listener left over from the
        // row's earlier position.
        view.setOnClickListener(v -> {
            context.getSharedPreferences("madoka",Context.MODE_PRIVATE)
                    .edit().putInt("themeResId",Integer.valueOf(fields[2])).apply();
            dialog.cancel();
        });
        return view;
    }

    public class ViewHolder{
        public View colorView;
        public TextView descText;
    }
}
