/*
 * Shows audio entries in a RecyclerView, each row with a display name and a duration, and
 * highlights the row the user last tapped. Two lists are kept. arraylist is a full copy made at
 * construction. modelArrayList is the list on screen, and filter rebuilds it from that copy. A row
 * tap stores select_position, passes the shown list and position to the AudioitemClick listener,
 * then rebinds every row. setClickListener has to be called before rows are tapped, because the
 * row handler calls the listener without a null check.
 */
package mglp.addaudio.tovideo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class AudioListAdapter extends RecyclerView.Adapter<AudioListAdapter.MyViewHolder> {

  /**
   * Full set of entries as given at construction; filter only reads it, so every entry can be
   * restored after a narrowing search.
   */
  private ArrayList<AudioModel> arraylist;
  /**
   * Index into the shown list, or -1 when no row is highlighted; after filter reorders the list
   * the highlight stays on the index, not on the entry.
   */
  int select_position=-1;
  /**
   * The very list the caller passed in, so filter's clear and add change the caller's list as
   * well.
   */
  private ArrayList<AudioModel> modelArrayList;
  private Context context;
  private AudioitemClick clickListener;

  String song_name;
  int len=20;

  public AudioListAdapter(Context context, ArrayList<AudioModel> arrayList) {
    this.context = context;
    this.modelArrayList = arrayList;

    // Copied before any filtering so that clearing modelArrayList later does not lose entries.
    this.arraylist= new ArrayList<AudioModel>();
    this.arraylist.addAll(modelArrayList);
  }

  @Override
  public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    View itemView = LayoutInflater.from(context).inflate(R.layout.audio_list_layout, parent, false);
    return new MyViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(final MyViewHolder holder, final int position) {



    // Recycled holders may still show the icon from an earlier row, so every bind sets visibility
    // explicitly.
    if(select_position==position)
    {
      holder.select_audio.setVisibility(View.VISIBLE);
    }
    else
    {
      holder.select_audio.setVisibility(View.GONE);
    }


    final AudioModel model = modelArrayList.get(position);
    song_name=model.getaName();


    // A dot past the first character marks an extension, cut at the last dot: "song.mp3" becomes
    // "song", while ".hidden" stays whole.
    if(song_name.indexOf(".")>0)
    {
      song_name = song_name.substring(0, song_name.lastIndexOf("."));
    }

    // Long names are cut from the full name including any extension: a 30-character name shows its
    // first 25 characters followed by "...".
    if (song_name.length() > 25 ) {
      song_name = model.getaName().substring(0, Math.min(model.getaName().length(), 25));
      song_name = song_name +"...";
    }



    holder.audio_name.setText(song_name);
    holder.audio_duration.setText(model.getDuration());

    // Position is captured at bind time; notifyDataSetChanged rebinds every row so the previous
    // highlight is cleared.
    holder.item_click.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        select_position=position;
        clickListener.OnclickType(view, modelArrayList,position);
        notifyDataSetChanged();
      }
    });
  }

  // Keeps the names containing the query and orders them by where the query occurs
  public void filter(CharSequence charSequence) {
    // data holds the query in lower case, so the sort below is case-insensitive like the match
    // test.
    String queryText = charSequence.toString().toLowerCase();
    final String[] data = {queryText};
    modelArrayList.clear();
    // An empty query restores every entry; indexOf of "" is 0 for all names and Collections.sort
    // is stable, so the stored order survives the sort.
    if (charSequence.length() == 0) {
      modelArrayList.addAll(arraylist);
    } else {
      for (AudioModel audioModel : arraylist) {
        charSequence = charSequence.toString().toLowerCase();
        // Both sides are lower-cased with the default locale, so matching ignores case.
        if (audioModel.getaName().toLowerCase(Locale.getDefault()).contains(charSequence)) {
          modelArrayList.add(audioModel);
          Log.d(
              "index_of_string_", "filter: " + audioModel.getaName().indexOf((String) charSequence));
        }
      }
    }
    // Rows whose names start with the query come first.
    Collections.sort(modelArrayList, new Comparator<AudioModel>() {
      @Override
      public int compare(AudioModel first, AudioModel second) {
        Log.d("sorting____", "compare: " + Double.compare(first.getaName().indexOf(data[0]), second.getaName().indexOf(data[0])));
        // Example with query "ro": "Rock" (index 0) sorts before "Hero" (index 2); equal indexes
        // keep their filtered order.
        return Double.compare(first.getaName().toLowerCase(Locale.getDefault()).indexOf(data[0]),
            second.getaName().toLowerCase(Locale.getDefault()).indexOf(data[0]));
      }
    });
    notifyDataSetChanged();
  }

  /**
   * Sorts the given list in place by String.compareTo, which is case-sensitive with uppercase
   * letters first, and returns that same list.
   */
  ArrayList<AudioModel> sortList(ArrayList<AudioModel> input) {
    Collections.sort(input, new Comparator<AudioModel>() {
      @Override
      public int compare(AudioModel first, AudioModel second) {
        return first.getaName().compareTo(second.getaName());
      }
    });
    return input;
  }

  @Override
  public int getItemCount() {

    return modelArrayList.size();
  }

  public void setClickListener(AudioitemClick itemClickListener) {
    this.clickListener = itemClickListener;
  }

  public void sortbykey()
  {
  }


  /**
   * Whole-item clicks report getAdapterPosition, the holder's current position, while the
   * item_click handler set in onBindViewHolder uses the position captured at bind time.
   */
  public class MyViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener {

    TextView audio_name,audio_duration;
    LinearLayout item_click,no_match;
    ImageView select_audio;

    public MyViewHolder(View view) {
      super(view);

      audio_name=view.findViewById(R.id.audio_name);
      audio_duration=view.findViewById(R.id.audio_duration);

      item_click=view.findViewById(R.id.item_click);
      select_audio=view.findViewById(R.id.select_audio);
      no_match=view.findViewById(R.id.no_match) ;
      itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
      if (clickListener != null) {
        clickListener.OnclickType(v, modelArrayList,getAdapterPosition());
      }
    }
  }

}
