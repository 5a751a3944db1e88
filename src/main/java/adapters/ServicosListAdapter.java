/*
 * Lists the mall's services in a RecyclerView. onCreateViewHolder inflates one row layout and
 * wraps it in a ServicoHolder. onBindViewHolder fills that holder from the StoreInfo at the given
 * position. There is a single view type, so every holder the view binds is one this adapter
 * created. The list passed in is kept by reference, and the adapter holds no other state.
 */
package adapters;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import app.account.IdRes;
import app.account.LayoutIds;
import app.model.StoreInfo;
import app.request.BaseRequestTask;

/**
 * The mall's services: icon, name and description of each one.
 */
public class ServicosListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<StoreInfo> servicos;

    public ServicosListAdapter(Context context, List<StoreInfo> servicos) {
        this.context  = context;
        this.servicos = servicos;
    }

    @Override
    public int getItemCount() {
        // The count comes from the list kept by the constructor, so changes to that list show only
        // after the adapter is notified.
        return servicos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only ever returns a ServicoHolder.
        ServicoHolder servicoHolder = (ServicoHolder) holder;

        StoreInfo servico = servicos.get(position);

        servicoHolder.title.setText(servico.getName());

        // An empty or null description hides its view. It is set back to VISIBLE in the other
        // case, because holders are recycled.
        if (!TextUtils.isEmpty(servico.getDescription())) {
            servicoHolder.description.setText(servico.getDescription());
            servicoHolder.description.setVisibility(View.VISIBLE);
        } else {
            servicoHolder.description.setVisibility(View.GONE);
        }

        // An icon path that is present is appended to getBaseUrl() and loaded with a transparent
        // placeholder. Otherwise the image view is hidden.
        if (!TextUtils.isEmpty(servico.getIcon())) {
            servicoHolder.image.setVisibility(View.VISIBLE);
            Picasso.get()
                    .load(Uri.parse(BaseRequestTask.getBaseUrl() + servico.getIcon()))
                    .placeholder(android.R.color.transparent)
                    .into(servicoHolder.image);
        } else {
            servicoHolder.image.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The row is inflated against the parent so that its layout params apply, but it is not
        // attached, because RecyclerView adds the row itself.
        View layout = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.serviceRow, parent, false);

        return new ServicoHolder(layout);
    }

    /**
     * Caches the row's three views so that each bind avoids findViewById. The ids belong to the
     * layout inflated in onCreateViewHolder.
     */
    static class ServicoHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView title;
        TextView description;

        ServicoHolder(View layout) {
            super(layout);
            image       = (ImageView) layout.findViewById(IdRes.image);
            title       = (TextView) layout.findViewById(IdRes.title);
            description = (TextView) layout.findViewById(IdRes.description);
        }
    }
}
