/*
 * Draws one cell of an image picker grid. The last cell is the add slot, and other cells show a
 * chosen image with a delete icon. The delete click removes the model from the adapter's data and
 * refreshes the adapter.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralvino.R;
import com.ralvino.adapter.ImageAdapter;
import com.ralvino.domain.model.ImageModel;
import com.squareup.picasso.Picasso;

import java.io.File;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_grid_image)
public class ItemGridImage extends RelativeLayout {

	@ViewById(R.id.item_image)
	ImageView mImageView;
	@ViewById(R.id.delete)
	ImageView mImageViewDelete;

	public ItemGridImage(Context context) {
		super(context);
	}

	public void setData(final ImageModel model, boolean isLast,
			final ImageAdapter adapter) {
		// Tags the image view with a Boolean telling whether this cell is the add slot.
		mImageView.setTag(isLast);
		if (isLast) {
			mImageViewDelete.setVisibility(GONE);
			// When the adapter reports 10 cells, for example nine images plus this slot, the slot
			// shows a transparent drawable instead of the add icon.
			if (adapter.getCount() != 10) {
				Picasso.with(getContext()).load(R.drawable.add_photo).fit()
						.centerInside().into(mImageView);
			}else {
				Picasso.with(getContext()).load(R.drawable.transparent_drawable).fit()
				.centerInside().into(mImageView);
			}
		} else {
			mImageViewDelete.setVisibility(VISIBLE);
			// A local file path wins over the attachment url; the url branch loads without fit or
			// crop.
			if (model.getImagePath() != null) {
				Picasso.with(getContext()).load(new File(model.getImagePath()))
						.fit().centerCrop().into(mImageView);
			} else {
				Picasso.with(getContext()).load(model.getAttachment_url())
						.into(mImageView);
			}

		}
		mImageViewDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				adapter.getData().remove(model);
				adapter.notifyDataSetChanged();
			}
		});
	}
}
