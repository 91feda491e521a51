/*
 * Shows a list of path strings as thumbnails in a RecyclerView and reports a tapped row's path
 * through OnItemClickListener. Glide loads each path into the row image, and the play icon appears
 * only when that call returns without throwing. The three-argument constructor supplies the list,
 * context and listener that binding and getItemCount read. The list is kept as the caller's own
 * object, so later changes by the caller show up in getItemCount.
 */
package mglp.addaudio.tovideo;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.ProgrammingViewHolder> {

    private ArrayList<String> modelArrayList;
    private OnItemClickListener listener;
    private Context context;
    private int color_code;

    public CreationAdapter() {
    }

    public CreationAdapter(Context context, ArrayList<String> modelArrayList, OnItemClickListener listener) {
        this.context = context;
        this.modelArrayList = modelArrayList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ProgrammingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ProgrammingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ProgrammingViewHolder holder, int position) {
        holder.bind(modelArrayList.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return modelArrayList.size();
    }

    public class ProgrammingViewHolder extends RecyclerView.ViewHolder {

        ImageView imgIcon, img_vid_play_button;

        public ProgrammingViewHolder(@NonNull View itemView) {
            super(itemView);
            imgIcon = itemView.findViewById(R.id.img_item2);
            img_vid_play_button = itemView.findViewById(R.id.img_play2);
        }

        public void bind(final String path, final OnItemClickListener listener) {
            // The icon is hidden first so a recycled holder does not keep it when the Glide call
            // throws.
            img_vid_play_button.setVisibility(View.INVISIBLE);
            try {
                // thumbnail(0.1f) asks Glide to show a version at a tenth of the size while the
                // full image loads.
                Glide.with(context).load(path).thumbnail(0.1f).into(imgIcon);
                img_vid_play_button.setVisibility(View.VISIBLE);
            } catch (Exception ignored) {
            }
            // The handler is set again on every bind so a tap reports the path bound to this
            // holder now.
            itemView.setOnClickListener(v -> listener.onItemClick(path));
        }
    }

    public interface OnItemClickListener {
        void onItemClick(String item);
    }
}
