/*
 * Inflates the gallery layout and keeps its text view in step with GalleryViewModel's LiveData
 * text for as long as the fragment's view lives.
 */
package garlavio.cmd.ping.ui.gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import garlavio.cmd.ping.R;

/**
 * Shows the text of GalleryViewModel.
 */
public class GalleryFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The provider is scoped to this fragment, so the same view model outlives re-creations of
        // its view. NewInstanceFactory builds the view model with its no-argument constructor.
        GalleryViewModel galleryViewModel =
                new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(GalleryViewModel.class);
        View root = inflater.inflate(R.layout.fragment_gallery, container, false);
        final TextView textView = root.findViewById(R.id.text_gallery);
        // Tying the observer to the view's lifecycle stops updates once the view is destroyed, so
        // the captured textView is not written after that.
        galleryViewModel.getText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                textView.setText(s);
            }
        });
        return root;
    }
}
