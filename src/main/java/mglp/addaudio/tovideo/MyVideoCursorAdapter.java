/*
 * Binds each row of a video cursor to a square thumbnail tile and opens a player when the tile is
 * tapped. bindView sizes the tile from the screen width, builds a content Uri from the row's _ID
 * under the external video collection, and loads it with Glide. It also stores the row position as
 * the view's tag so the click handler can move the shared cursor back to that row, read its DATA
 * path and start VideoViewActivity.
 */
package mglp.addaudio.tovideo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ResourceCursorAdapter;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

 public final class MyVideoCursorAdapter extends ResourceCursorAdapter {
 	 ImageLoader imageLoader;
	Context ctx;
	 
	public MyVideoCursorAdapter(Context context, int layout, Cursor c,ImageLoader img) {
		super(context, layout, c);
		this.ctx=context;
		 imageLoader=img;
	}

	@SuppressLint("NewApi") @Override
	public void bindView(View view, final Context context,final Cursor cursor) {
		 RoundedImageView image = view.findViewById(R.id.thumbImage);
		 FrameLayout main=view.findViewById(R.id.framImage);
		 int width=ContentUtill.getScreenWidth();
		 // The tile is square at half the screen width, so a 1080 px wide screen gives a 540 by
		 // 540 tile.
		 main.getLayoutParams().width=width/2;
		 main.getLayoutParams().height=width/2;

		 Uri desired_uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		 // The row id is appended as a path segment, so an id of 42 yields the collection Uri
		 // followed by /42.
		 desired_uri = Uri.withAppendedPath(desired_uri, getLong(cursor));

 		 Glide.with(context).load(desired_uri).into(image);


 		 // The cursor keeps moving as other rows bind, so the position is saved here and read back
 		 // on click.
 		 view.setTag(cursor.getPosition());

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int tag=Integer.parseInt(""+v.getTag());

				cursor.moveToPosition(tag);
				String mediaFilePath=getString(cursor, MediaStore.Video.Media.DATA);
				Intent intent=new Intent(ctx, VideoViewActivity.class);
				// Appending an empty string turns a null path into the text "null" rather than a
				// null extra.
				intent.putExtra("videofilename", mediaFilePath+"");
				intent.putExtra("isfrommain", "1");
				ctx.startActivity(intent);
				
			}
		});
	}

	private String getString(Cursor cursor, String col) {
		// getColumnIndexOrThrow throws IllegalArgumentException if the column is absent from the
		// cursor.
		return cursor.getString(cursor.getColumnIndexOrThrow(col));
	}
	
	private String getLong(Cursor cursor) {
		// Returns the numeric id as a decimal string, the form Uri.withAppendedPath needs.
		return cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)) + "";
	}
}
