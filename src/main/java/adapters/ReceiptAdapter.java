package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Event;
import app.util.DateFormatter;

import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.List;

import com.squareup.picasso.Callback;

/**
 * Binds Event items to rows with an image, the event name and a date line. The image comes from
 * the base URL resource plus the event's image path. The date line is either the end date alone or
 * a start-to-end range built from the dateRange string resource, both formatted by DateFormatter.
 * A date that fails to parse hides the date line for that row only.
 */
public class ReceiptAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Event> items;

    public ReceiptAdapter ( Context context, List<Event> items ) {

        this.items   = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder ( RecyclerView.ViewHolder holder, int position ) {

        if ( holder instanceof ReceiptHolder ) {

            final ReceiptHolder receiptHolder = ( ReceiptHolder ) holder;

            final Event event = items.get ( position );

            String url = context.getResources().getString( res.Strings.imageBaseUrl ) + event.getImage();

            Picasso.get().load(url).into(receiptHolder.image, new Callback() {
                @Override
                public void onSuccess() {
                    receiptHolder.image.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(Exception e) {
                }
            });

            receiptHolder.name.setText ( event.getName() );

            // Made visible before formatting because a recycled holder may still be hidden from an
            // earlier row whose dates failed to parse.
            receiptHolder.detail.setVisibility( View.VISIBLE );

            // Formats the date in a friendly format.
            try {
                // When the start day is the literal "?", only the formatted end date is shown; any
                // other value gets the range with both dates.
                if ( event.getStartDay().equals( "?" ) ) {
                    receiptHolder.detail.setText( DateFormatter.formatDate( event.getEndDate() ) );

                } else {

                    // The resource string is a format with two arguments, start date first and end
                    // date second.
                    receiptHolder.detail.setText ( context.getResources().getString (
                            res.Strings.dateRange,
                            DateFormatter.formatDate( event.getStartDate() ),
                            DateFormatter.formatDate( event.getEndDate() )
                    ) );
                }

            } catch ( ParseException exception ) {
                // The stack trace is printed and this row is left without a date line; other rows
                // are not affected.
                exception.printStackTrace();
                receiptHolder.detail.setVisibility( View.GONE );
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder ( ViewGroup parent, int viewType ) {

        View layout = LayoutInflater.from ( parent.getContext() )
                .inflate ( res.Layouts.receiptItem, parent, false );

        return new ReceiptHolder( layout );
    }

    private class ReceiptHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView name;
        TextView detail;

        public ReceiptHolder ( View layout ) {

            super ( layout );

            image  = ( ImageView ) layout.findViewById ( res.Ids.image );
            name   = ( TextView  ) layout.findViewById ( res.Ids.title );
            detail = ( TextView  ) layout.findViewById ( res.Ids.subtitle );
        }
    }
}
