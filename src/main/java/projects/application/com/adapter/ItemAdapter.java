/*
 * Fills a ListView with item rows through a BaseAdapter. getView inflates item_list only when no
 * view is recycled, keeps the looked-up views in a ViewHolder stored as the view's tag, and then
 * fills them from the item at the position. Each bind sets new click listeners that capture that
 * row's item. Edit starts EditActivity for a result, passing the item as the "item" extra with
 * request code ItemActivity.REQUEST_FROM_EDIT. UpdateItemAdapter replaces the whole list and
 * redraws.
 */
package projects.application.com.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import projects.application.com.R;
import projects.application.com.barcode.EditActivity;
import projects.application.com.barcode.ItemActivity;
import projects.application.com.customfonts.MyEditText;
import projects.application.com.customfonts.MyTextView;
import projects.application.com.libs.DatabaseHandler;
import projects.application.com.model.item;

/**
 * ListView adapter for item rows. It provides edit and delete actions; edit is handed to the
 * hosting activity, and so is delete on ItemActivity.
 */
public class ItemAdapter extends BaseAdapter{
    Context context;
    /**
     * The constructor replaces this empty list with the caller's reference, so the remove in the
     * delete handler also changes the caller's list.
     */
    ArrayList<item> items = new ArrayList<>();

    public ItemAdapter(Context context, ArrayList<item> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * The new list is used as passed, not copied, and the notify makes the ListView read the new
     * count and rows.
     */
    public void UpdateItemAdapter(ArrayList<item> items){
        this.items=items;
        notifyDataSetChanged();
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
        // The id is only the position, so after a row is removed the rows below it get new ids.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;



        LayoutInflater myLayoutInflater = LayoutInflater.from(parent.getContext());

        // The views are looked up only once per inflated row; a recycled convertView returns its
        // cached holder from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            // With a null root, the layout_ attributes on the root of item_list are not applied by
            // the ListView parent.
            convertView = myLayoutInflater.inflate(R.layout.item_list, null);
            viewHolder.id = (MyTextView) convertView.findViewById(R.id.id);
            viewHolder.keterangan = (MyTextView) convertView.findViewById(R.id.keterangan);
            viewHolder.lokasi = (MyTextView) convertView.findViewById(R.id.lokasi);
            viewHolder.qty = (MyTextView) convertView.findViewById(R.id.qty);
            viewHolder.edit = (MyTextView)convertView.findViewById(R.id.edit);
            viewHolder.hapus = (MyTextView)convertView.findViewById(R.id.hapus);

            viewHolder.kode = (MyEditText)convertView.findViewById(R.id.Kode);
            viewHolder.periode = (MyEditText)convertView.findViewById(R.id.Periode);
            viewHolder.desc1 = (MyEditText)convertView.findViewById(R.id.Desc1);
            viewHolder.desc2 = (MyEditText)convertView.findViewById(R.id.Desc2);
            viewHolder.desc3 = (MyEditText)convertView.findViewById(R.id.Desc3);
            viewHolder.lokasi2 = (MyEditText)convertView.findViewById(R.id.lokasi2);
            viewHolder.tanggal = (MyEditText)convertView.findViewById(R.id.Tanggal);
            viewHolder.harga = (MyEditText)convertView.findViewById(R.id.Harga);
            viewHolder.satuan = (MyEditText)convertView.findViewById(R.id.Satuan);
            viewHolder.catatan = (MyEditText)convertView.findViewById(R.id.Catatan);
            viewHolder.nama = (MyEditText)convertView.findViewById(R.id.Nama);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Kept final so that the listeners below act on this row's item even after the view is
        // recycled.
        final item current = this.items.get(position);
        // indexOf returns the first element equal to current, which matches position unless an
        // earlier element compares equal.
        viewHolder.position = this.items.indexOf(current);

        viewHolder.id.setText(current.getId());
        viewHolder.keterangan.setText(current.getKeterangan());
        viewHolder.lokasi.setText(current.getLokasi());
        viewHolder.qty.setText(current.getQty());

        // If one of these setText calls throws, the rest of the block is skipped, and the row
        // still shows the four fields set above.
        try{
            viewHolder.periode.setText(current.getPeriode());
            viewHolder.kode.setText(current.getKode());
            viewHolder.desc1.setText(current.getDesc1());
            viewHolder.desc2.setText(current.getDesc2());
            viewHolder.desc3.setText(current.getDesc3());
            viewHolder.lokasi2.setText(current.getLokasi2());
            viewHolder.tanggal.setText(current.getTanggal());
            viewHolder.harga.setText(current.getHarga());
            viewHolder.satuan.setText(current.getSatuan());
            viewHolder.catatan.setText(current.getCatatan());
            viewHolder.nama.setText(current.getNama());
        } catch (Exception e) {

        }



        viewHolder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is replaced on every bind, so a recycled row never edits the item
                // it showed before; the cast requires the ListView to live in an Activity.
                Intent myIntent = new Intent(context, EditActivity.class);
                    myIntent.putExtra("item",current);
                ((Activity) parent.getContext()).startActivityForResult(myIntent,ItemActivity.REQUEST_FROM_EDIT);
            }
        });

        viewHolder.hapus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ItemActivity re-queries its list; the other screens drop the row from the list shown.
                if (parent.getContext() instanceof ItemActivity) {
                    ((ItemActivity)parent.getContext()).deleteItem(current);
                } else {
                    // The row is deleted from the database first and then from the in-memory list,
                    // and the notify removes it from the screen.
                    new DatabaseHandler(context).deleteDataItem(current);
                    items.remove(current);
                    notifyDataSetChanged();
                }
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        return convertView;
    }

	/**
	 * A static holder with no link to the adapter; getView fills it once and reads it back from
	 * the tag on reuse.
	 */
	public static class ViewHolder {

        public MyTextView id;
        public MyTextView keterangan;
        public MyTextView lokasi;
        public MyTextView qty;

        public MyEditText periode;
		public MyEditText kode;
		public MyEditText desc1;
        public MyEditText desc2;
        public MyEditText desc3;
        public MyEditText lokasi2;
        public MyEditText tanggal;
        public MyEditText harga;
        public MyEditText satuan;
        public MyEditText catatan;
        public MyEditText nama;

        public MyTextView edit;
        public MyTextView hapus;

        public int position;

	}

}
