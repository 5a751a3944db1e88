/*
 * Sets up the offer's photo gallery as a horizontal RecyclerView whose height comes from the
 * screen width, adding spacing and page snapping when there is more than one photo.
 */
package br.com.ralratro.mobitsplaza.soulmalls;

import android.util.DisplayMetrics;
import android.view.View;

import adapters.PhotoStripAdapter;

import res.Ids;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import decoration.SpacingItemDecoration;

public class GaleriaFotosOfertaFragment extends br.com.ralratro.mobitsplaza.GaleriaFotosOfertaFragment {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private PhotoStripAdapter adapter;

    @Override
    protected void preencherGaleria(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(Ids.galeriaFotos);

        layoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
        DisplayMetrics dm = new DisplayMetrics();
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Altura em proporção 4:3 com a largura da tela, mais 30px
        int height = dm.widthPixels * 3 / 4 + 30;
        recyclerView.getLayoutParams().height = height;

        // Setting the same params object again makes the view apply the new height.
        recyclerView.setLayoutParams(recyclerView.getLayoutParams());
        recyclerView.setLayoutManager(layoutManager);
        // oferta.getPhotos() is also read for its size below, so it must not be null.
        adapter = new PhotoStripAdapter(requireContext(), oferta.getPhotos());
        recyclerView.setAdapter(adapter);

        // The spacing decoration and the snap helper are attached only when there are two or more
        // photos.
        if (oferta.getPhotos().size()>1) {
            recyclerView.addItemDecoration(new SpacingItemDecoration());

            // PagerSnapHelper makes scrolling settle on one photo at a time.
            new androidx.recyclerview.widget.PagerSnapHelper().attachToRecyclerView(recyclerView);
        }
    }
}
