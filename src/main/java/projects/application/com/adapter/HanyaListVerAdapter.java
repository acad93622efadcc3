/*
 * Shows a verification list of items in a RecyclerView and writes the user's edits straight back
 * into the item objects in datas. Each ViewHolder gets its own EditQty text watcher and CheckVal
 * checkbox listener. onBindViewHolder first points both at the bound row's adapter position and
 * then fills the views, so the text and check events this triggers land on the right item. EditQty
 * copies the typed quantity into hl_qty_ver and stoqty, and CheckVal writes "OK" or "NOK" as the
 * status. selectAll and unselectall overwrite every status and rebind, and the watcher is taken
 * off on detach and put back on attach.
 */
package projects.application.com.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import projects.application.com.R;
import projects.application.com.model.item;

public class HanyaListVerAdapter extends RecyclerView.Adapter<HanyaListVerAdapter.ViewHolder> {

    /**
     * The adapter keeps the caller's list reference, so every status and quantity written here is
     * visible to whoever passed the list in.
     */
    private List<item> datas;
    Context context;

    public HanyaListVerAdapter(Context context,List<item> datas) {
        this.context = context;
        this.datas = datas;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the parent's layout params, while
        // RecyclerView adds the view itself.
        @SuppressLint("InflateParams") View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_ver,parent,false);
        // Each holder gets fresh listener instances; as inner classes they reach datas directly,
        // and their target row is set later in onBindViewHolder.
        return new ViewHolder(view,new HanyaListVerAdapter.EditQty(),new CheckVal());
    }

    @SuppressLint({"ResourceAsColor", "SetTextI18n"})
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // This must run before setText and setChecked below, because those can fire the listeners;
        // a recycled holder would otherwise write this row's values into the row it showed before.
        holder.editQty.updatePosition(holder.getAdapterPosition());
        holder.checkVal.updatePosition(holder.getAdapterPosition());
        holder.buyerText.setText(datas.get(position).getHl_buyer());
        holder.umText.setText(datas.get(position).getHl_um());
        holder.typeText.setText(datas.get(position).getHl_type());
        holder.cimText.setText(datas.get(position).getHl_tag_cimload());
        holder.qadText.setText(datas.get(position).getHl_desc());
        holder.portalText.setText(datas.get(position).getHl_desc_portal());
        holder.numberText.setText(datas.get(position).getHl_item());
        holder.keteranganText.setText(datas.get(position).getHl_sto_catatan());
        holder.qtyCountText.setText(datas.get(position).getHl_qty_sto());
        // The verified quantity starts as the counted quantity; after that a rebind shows what the
        // user typed.
        if (datas.get(position).getHl_qty_ver() == null) {
            datas.get(position).setHl_qty_ver(datas.get(position).getHl_qty_sto());
        }
        // If the watcher is attached at this point, this setText fires EditQty, which writes the
        // same string back into hl_qty_ver and also into stoqty.
        holder.qtyEdit.setText(datas.get(position).getHl_qty_ver());



        // A row not marked yet starts as OK, like the checked select-all box; selectAll and
        // unselectall mark every row, so after either no row is unmarked.
        if(datas.get(position).getHl_status_ver() == null)
        {
            datas.get(position).setHl_status_ver("OK");
        }


        // setChecked fires CheckVal only when the state changes, and then writes the same status.
        if (!"OK".equals(datas.get(position).getHl_status_ver())) {
            holder.checkBox.setChecked(false);
        }else {
            holder.checkBox.setChecked(true);
        }

        // The row number is 1-based: position 0 shows "1".
        holder.noText.setText(String.valueOf(position+1));

    }





    @Override
    public int getItemCount() {
        // The count follows the shared list, so a caller that changes the list must notify the
        // adapter.
        return datas.size();
    }

    /**
     * The watcher is added again on attach. attachWatcher removes it first, since the ViewHolder
     * constructor already added it.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        holder.attachWatcher();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        holder.detachWatcher();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView noText;
        TextView cimText;
        TextView numberText;
        TextView qadText;
        TextView portalText;
        TextView typeText;
        TextView umText;
        TextView buyerText;
        TextView keteranganText;
        TextView qtyCountText;
        EditText qtyEdit;
        EditText ketEdit;
        CheckBox checkBox;
        public EditQty editQty;
        public CheckVal checkVal;

        public ViewHolder(@NonNull View itemView,EditQty editQty,CheckVal checkVal) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.check);
            noText = itemView.findViewById(R.id.no);
            cimText = itemView.findViewById(R.id.cim);
            numberText = itemView.findViewById(R.id.number);
            qadText = itemView.findViewById(R.id.qad);
            portalText = itemView.findViewById(R.id.portal);
            typeText = itemView.findViewById(R.id.type);
            umText = itemView.findViewById(R.id.um);
            buyerText = itemView.findViewById(R.id.buyer);
            keteranganText = itemView.findViewById(R.id.keterangan);
            qtyCountText = itemView.findViewById(R.id.qtycount);
            qtyEdit = itemView.findViewById(R.id.qty);
            ketEdit = itemView.findViewById(R.id.ket);

            this.editQty = editQty;
            this.checkVal = checkVal;
            // The listener is set once per holder, and updatePosition moves its target from row to
            // row as the holder is recycled.
            checkBox.setOnCheckedChangeListener(checkVal);
            // This is the first add of the watcher. TextView does not remove duplicates, so
            // attachWatcher takes it off before adding it again.
            qtyEdit.addTextChangedListener(editQty);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();

                }
            });
        }
        void attachWatcher()
        {
            detachWatcher();
            qtyEdit.addTextChangedListener(editQty);
        }

        void detachWatcher()
        {
            qtyEdit.removeTextChangedListener(editQty);
        }

        @Override
        public void onClick(View v) {

        }
    }
    /**
     * position is the row that edits are written to; it keeps the last bound row until the next
     * bind changes it.
     */
    private class EditQty implements TextWatcher
    {
        private int position;

        public void updatePosition(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The whole current text is stored on every change, so typing "1" then "2" stores "1"
            // and then "12"; a cleared field stores "".
            datas.get(position).setHl_qty_ver(s.toString());
            datas.get(position).setStoqty(s.toString());

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
    private class CheckVal implements CompoundButton.OnCheckedChangeListener
    {
        private int position;

        public void updatePosition(int position) {
            this.position = position;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checked maps to "OK" and unchecked to "NOK", the same two values that
            // onBindViewHolder reads, where any status other than "OK" shows unchecked.
            if (buttonView.isChecked()){
                datas.get(position).setHl_status_ver("OK");


            }else
            {
                datas.get(position).setHl_status_ver("NOK");

            }
        }
    }

    /**
     * This marks every row "OK" and rebinds it, so each checkbox is set to checked.
     */
    public   void selectAll(){
        for (item row : datas) {
            row.setHl_status_ver("OK");
        }
        // The rebind sets every visible checkbox to checked, and any CheckVal fired by that writes
        // "OK" again.
        notifyDataSetChanged();
    }

    /**
     * This marks every row "NOK" and rebinds it, so each checkbox is cleared.
     */
    public void unselectall() {
        for (item row : datas) {
            row.setHl_status_ver("NOK");
        }
        notifyDataSetChanged();
    }

}
