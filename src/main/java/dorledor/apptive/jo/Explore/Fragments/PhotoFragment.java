/*
 * Inflates fragment_photo and has Glide load the URL from the "photo" argument into the image
 * view. fitCenter scales the whole image to fit inside the view, and dontAnimate turns off the
 * fade.
 */
package dorledor.apptive.jo.Explore.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import dorledor.apptive.jo.R;

/**
 * One page of PhotosHolderActivity: shows the image whose URL is the "photo" argument.
 */
public class PhotoFragment extends Fragment {
    ImageView imageView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo, container, false);

        imageView = view.findViewById(R.id.imageView);
        // Glide.with(this) ties the load to this fragment's lifecycle. getArguments must be set,
        // or the call throws.
        Glide.with(this).load(getArguments().getString("photo")).fitCenter().dontAnimate().into(imageView);
        return view;
    }
}
