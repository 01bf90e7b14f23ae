package com.ralvino.ui.fragment;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ralvino.R;
import com.ralvino.utils.ImageUtils;
import com.squareup.picasso.Picasso;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/**
 * One page of BrowseImageActivity: a picture shown whole on the screen, from the local file when
 * there is one (a photo picked for upload), otherwise from its url (large size).
 */
@EFragment(R.layout.fragment_browse_image)
public class BrowseImageFragment extends Fragment {

    @FragmentArg
    String file_path;

    @FragmentArg
    String file_url;

    @ViewById(R.id.image)
    ImageView mImageView;

    @AfterViews
    void init() {
        // A non-empty local path wins over the url, and an empty or null path falls back to the
        // url.
        if (!TextUtils.isEmpty(file_path)) {
            // fit() waits until the view is measured, and centerInside scales the picture so all
            // of it shows. The same loading image stands for both placeholder and failure.
            Picasso.with(getActivity()).load(new File(file_path))
                    .fit().centerInside()
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.loading)
                    .into(mImageView);
        } else {
            Picasso.with(getActivity()).load(ImageUtils.getLargeImgUrl(file_url))
                    .fit().centerInside()
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.loading)
                    .into(mImageView);
        }
    }
}
