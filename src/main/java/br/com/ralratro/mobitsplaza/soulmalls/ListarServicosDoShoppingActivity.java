/*
 * Shows the mall's services by placing a ListarServicosDoShoppingFragment, created through the API
 * client, in the services container with the list passed as its argument.
 */
package br.com.ralratro.mobitsplaza.soulmalls;

import res.Ids;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

import java.util.ArrayList;

import app.model.StoreInfo;

public class ListarServicosDoShoppingActivity extends br.com.ralratro.mobitsplaza.ListarServicosDoShoppingActivity {

    @Override
    protected void mostrarLista(ArrayList<StoreInfo> servicos) {
        Fragment fragmentListagem = RalratroPlazaApplication.getApiClient()
                .createFragment(ListarServicosDoShoppingFragment.class);

        Bundle args = new Bundle();
        // The key must match the one the fragment reads in onCreate.
        args.putParcelableArrayList("servicosShopping", servicos);
        fragmentListagem.setArguments(args);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(Ids.containerServicos, fragmentListagem);
        // Commits even after the activity state has been saved, at the cost that the transaction
        // can be lost when that state is restored.
        transaction.commitAllowingStateLoss();
    }
}
