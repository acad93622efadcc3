/*
 * Shows a list of item records in a RecyclerView, one row per item, with read-only text fields and
 * two editable fields, quantity and note. Each row's holder owns two TextWatchers that write edits
 * straight back into the shared item list at the position last set during binding, so the list the
 * caller passed in is the model that edits change. Binding updates the watcher positions before
 * setting text, and listeners are attached while the row is on the window and removed when it
 * leaves.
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
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import projects.application.com.R;
import projects.application.com.model.item;

public class HanyaListAdapter extends RecyclerView.Adapter<HanyaListAdapter.ViewHolder> {

    /**
     * The caller's list is kept by reference; watcher edits change its items in place, and
     * getItemCount reads its size.
     */
    private List<item> datas;
    Context context;

    public HanyaListAdapter(Context context, List<item> datas) {
        this.context = context;
        this.datas = datas;
    }

    @NonNull
    @Override
    public HanyaListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_view, parent, false);
        // Each holder gets its own pair of watchers, created once and reused for every item that
        // holder later binds.
        return new ViewHolder(listItem, new EditQty(), new EditCtn());
    }

    @SuppressLint({"ResourceAsColor", "SetTextI18n"})
    @Override
    public void onBindViewHolder(@NonNull HanyaListAdapter.ViewHolder holder, int position) {
        // Positions are updated before the setText calls below because setting the EditText text
        // fires the watchers; updated first, they write the bound item's own value back to it
        // rather than into the item the holder showed before.
        holder.editQty.updatePosition(holder.getAdapterPosition());
        holder.editCtn.updatePosition(holder.getAdapterPosition());
        holder.buyer.setText(": "+datas.get(position).getHl_buyer());
        holder.um.setText(": "+datas.get(position).getHl_um());
        holder.type.setText(": "+datas.get(position).getHl_type());
        holder.cimLoad.setText(": "+datas.get(position).getHl_tag_cimload());
        holder.desc.setText(": "+datas.get(position).getHl_desc());
        holder.descPortal.setText(": "+datas.get(position).getHl_desc_portal());
        holder.itemNumber.setText(": "+datas.get(position).getHl_item());
        // Quantity and note get no ": " prefix since they are editable and their text is copied as
        // it stands into the model.
        holder.quantity.setText(datas.get(position).getHl_qty_sto());
        holder.stoNote.setText(datas.get(position).getHl_sto_catatan());
        // Row numbers are one-based: position 0 shows "1", position 4 shows "5".
        holder.rowNumber.setText(String.valueOf(position+1));

        // An empty quantity marks the field with an error hint asking for 0 instead; any text
        // clears the error.
        if (holder.quantity.getText().toString() != null && !holder.quantity.getText().toString().equals("")) {
            holder.quantity.setError(null);
        } else {
            holder.quantity.setError("Quantity tidak boleh kosong!\nJika kosong ketik angka 0");
        }

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        // Re-adding on attach pairs with removal on detach, so a row off the window does not write
        // into the list.
        holder.attachListeners();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        holder.detachListeners();
    }

    /**
     * Holds the row's views and its two watchers; the watchers stay bound to this holder for its
     * whole life.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView rowNumber;
        TextView cimLoad;
        TextView itemNumber;
        TextView desc;
        TextView descPortal;
        TextView type;
        TextView um;
        TextView buyer;
        EditText  quantity;
        EditText stoNote;
        public EditQty editQty;
        public EditCtn editCtn;

        public ViewHolder(View itemView, EditQty editQty, EditCtn editCtn) {
            super(itemView);
            rowNumber = itemView.findViewById(R.id.no);
            cimLoad = itemView.findViewById(R.id.cim);
            itemNumber = itemView.findViewById(R.id.number);
            desc = itemView.findViewById(R.id.qad);
            descPortal = itemView.findViewById(R.id.portal);
            type = itemView.findViewById(R.id.type);
            um = itemView.findViewById(R.id.um);
            buyer = itemView.findViewById(R.id.buyer);
            quantity = itemView.findViewById(R.id.qty);
            stoNote = itemView.findViewById(R.id.ket);

            this.editQty = editQty;
            // Added here as well as on attach; attachListeners removes first so each watcher is
            // registered once.
            quantity.addTextChangedListener(editQty);

            this.editCtn = editCtn;
            stoNote.addTextChangedListener(editCtn);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getAdapterPosition();
                }
            });
        }

        void attachListeners() {
            // The constructor already added them, so they are taken off first and never doubled.
            detachListeners();
            quantity.addTextChangedListener(editQty);
            stoNote.addTextChangedListener(editCtn);
        }

        void detachListeners() {
            quantity.removeTextChangedListener(editQty);
            stoNote.removeTextChangedListener(editCtn);
        }
        /**
         * Same empty check as in binding, setting the error and returning false when quantity is
         * empty.
         */
        private boolean Validate(){
            boolean valid = true;
            if (quantity.getText().toString().isEmpty()) {
                quantity.setError("Quantity tidak boleh kosong!\nJika kosong ketik angka 0");
                valid = false;
            } else {
                quantity.setError(null);
            }
            return valid;
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Copies each quantity change into the item at the stored position; position is 0 until
     * updatePosition runs.
     */
    private class EditQty implements TextWatcher {

        private int position;

        public void updatePosition(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every change, including the setText during binding; the whole current text
            // replaces the item's stored quantity.
            datas.get(position).setHl_qty_sto(s.toString());

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
    /**
     * Works like EditQty but for the note field, writing the whole text into the item's note.
     */
    private class EditCtn implements TextWatcher {

        private int position;

        public void updatePosition(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            datas.get(position).setHl_sto_catatan(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

}
