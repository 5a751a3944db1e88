/*
 * Builds the shopping centre detail view from the StoreInfo2 list in its "shopping" argument,
 * using only the first entry. onCreateView inflates the layout and hands it to
 * preencherViewShopping. That method loads the smartphone image and the logo with Picasso from the
 * base URL plus a relative path, and shows or hides each info row depending on whether its field
 * is non-empty. Address, phone, e-mail and website are also stored as view tags. The presence of
 * any of those four sets dadosOpcionaisAdicionados, which reveals two extra containers at the end.
 */
package br.com.ralratro.mobitsplaza;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import app.account.ColorIds;
import app.account.IdRes;
import account.LayoutIds;
import app.account.StringIds;
import app.model.StoreInfo2;
import app.request.BaseRequestTask;
import com.squareup.picasso.Callback;

public class ShoppingFragment extends RalratroPlazaFragment {

    /**
     * Set to true by address, phone, e-mail or website, and never reset here, so it stays true
     * across later calls on the same instance.
     */
    protected boolean dadosOpcionaisAdicionados = false;
    private ArrayList<StoreInfo2> listaShopping;

    /**
     * Only the first store in the list is used; an empty or null list yields null.
     */
    protected StoreInfo2 getShopping() {
        if (listaShopping != null && listaShopping.size() > 0)
            return listaShopping.get(0);
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must be set before the view is created, as ShoppingActivity does; a missing
        // "shopping" list makes this method return null, so no view is shown.
        listaShopping = getArguments().getParcelableArrayList("shopping");
        final View fragView = inflater.inflate(LayoutIds.fragmentShopping, container, false);

        if (listaShopping != null) {
            return preencherViewShopping(fragView);
        }

        return null;
    }

    protected View preencherViewShopping(View fragView) {
        final ImageView smartphoneImage = fragView.findViewById(IdRes.shoppingSmartphoneImage);
        final ImageView logoImage = fragView.findViewById(IdRes.shoppingLogo);
        final TextView description = fragView.findViewById(IdRes.shoppingDescription);
        TextView address = fragView.findViewById(IdRes.shoppingAddress);
        TextView hours = fragView.findViewById(IdRes.shoppingHours);
        Button website = fragView.findViewById(IdRes.shoppingWebsite);
        TextView name = fragView.findViewById(IdRes.shoppingName);

        Button phone = fragView.findViewById(IdRes.shoppingPhone);
        Button email = fragView.findViewById(IdRes.shoppingEmail);
        final ProgressBar loadingProgress = fragView.findViewById(IdRes.shoppingLoadingProgress);
        RelativeLayout smartphoneImageLayout = fragView.findViewById(IdRes.shoppingSmartphoneImageLayout);
        LinearLayout pvName = fragView.findViewById(IdRes.shoppingNameLayout);
        LinearLayout pvEmail = fragView.findViewById(IdRes.shoppingEmailLayout);
        LinearLayout pvWebsite = fragView.findViewById(IdRes.shoppingWebsiteLayout);
        LinearLayout pvHour = fragView.findViewById(IdRes.shoppingHourLayout);
        LinearLayout pvPhone = fragView.findViewById(IdRes.shoppingPhoneLayout);
        LinearLayout pvAddress = fragView.findViewById(IdRes.shoppingAddressLayout);
        LinearLayout pvDescription = fragView.findViewById(IdRes.shoppingDescriptionLayout);

        StoreInfo2 shoppingData = getShopping();

        String smartphoneImageURL = null;
        if (shoppingData != null) {
            smartphoneImageURL = shoppingData.getSmartphoneImage();
        }
        // A null or empty image path hides the whole smartphone image area, including its spinner.
        if (smartphoneImageURL != null && !smartphoneImageURL.isEmpty()) {
            // A background colour fills the image while it loads. On error the colour is cleared
            // and the spinner hidden; on success the spinner is hidden and the image made visible.
            smartphoneImage.setBackgroundColor(ContextCompat.getColor(getActivity(), ColorIds.imageBackground));

            // The image URL is the request base URL concatenated directly with the relative path
            // from the record, with no separator added.
            Picasso.get()
                    .load(Uri.parse(BaseRequestTask.getBaseUrl() + smartphoneImageURL))
                    .into(smartphoneImage,
                            new Callback() {

                                @Override
                                public void onError(Exception e) {
                                    smartphoneImage.setBackgroundResource(android.R.color.transparent);
                                    loadingProgress.setVisibility(View.GONE);
                                }

                                @Override
                                public void onSuccess() {
                                    loadingProgress.setVisibility(View.GONE);
                                    smartphoneImage.setVisibility(View.VISIBLE);
                                }
                            });
        } else {
            smartphoneImageLayout.setVisibility(View.GONE);
        }

        // Without a store, only the image area has been handled, and every other row keeps its
        // layout default.
        if (shoppingData == null) {
            return fragView;
        }

        String logoURL = shoppingData.getLogo();
        // Logo load: on failure the background is cleared, on success the logo is made visible; an
        // empty path hides it.
        if (logoURL != null && !logoURL.isEmpty()) {
            Picasso.get().load(Uri.parse(BaseRequestTask.getBaseUrl() + logoURL)).into(
                    logoImage,
                    new Callback() {

                        @Override
                        public void onError(Exception e) {
                            logoImage.setBackgroundResource(android.R.color.transparent);
                        }

                        @Override
                        public void onSuccess() {
                            logoImage.setVisibility(View.VISIBLE);
                        }
                    }
            );
        } else {
            logoImage.setVisibility(View.GONE);
        }

        if (shoppingData.getDescription() != null && !shoppingData.getDescription().isEmpty()) {
            description.setText(shoppingData.getDescription());
            description.setVisibility(View.VISIBLE);
        } else {
            description.setVisibility(View.GONE);
        }

        // Address visibility is carried by the container in pvDescription. Below, phone uses
        // pvAddress, name uses pvPhone, e-mail uses pvWebsite and website uses pvHour.
        if (shoppingData.getAddress() != null && !shoppingData.getAddress().isEmpty()) {
            address.setText(shoppingData.getAddress());
            // The tag holds the raw value for click handlers that read the view tag, such as those
            // in ShoppingActivity.
            address.setTag(shoppingData.getAddress());
            pvDescription.setVisibility(View.VISIBLE);
            dadosOpcionaisAdicionados = true;
        } else {
            pvDescription.setVisibility(View.GONE);
        }

        if (shoppingData.getPhone() != null && !shoppingData.getPhone().isEmpty()) {
            phone.setText(shoppingData.getPhone());
            phone.setTag(shoppingData.getPhone());
            pvAddress.setVisibility(View.VISIBLE);
            dadosOpcionaisAdicionados = true;
        } else {
            pvAddress.setVisibility(View.GONE);
        }

        // The name does not set dadosOpcionaisAdicionados, so a store with only a name leaves the
        // two extra containers as the layout defines them.
        if (shoppingData.getName() != null && !shoppingData.getName().isEmpty()) {
            name.setText(shoppingData.getName());
            pvPhone.setVisibility(View.VISIBLE);
        } else {
            pvPhone.setVisibility(View.GONE);
        }

        if (shoppingData.getEmail() != null && !shoppingData.getEmail().isEmpty()) {
            email.setText(shoppingData.getEmail());
            email.setTag(shoppingData.getEmail());
            pvWebsite.setVisibility(View.VISIBLE);
            dadosOpcionaisAdicionados = true;
        } else {
            // Without an e-mail, the row is hidden only if the button has no text from the layout,
            // so preset text keeps the row visible; the website and hours branches follow the same
            // rule.
            if (email.getText() == null || email.getText().length() == 0) {
                pvWebsite.setVisibility(View.GONE);
            }
        }

        if (shoppingData.getWebsite() != null && !shoppingData.getWebsite().isEmpty()) {
            website.setText(shoppingData.getWebsite());
            website.setTag(shoppingData.getWebsite());
            pvHour.setVisibility(View.VISIBLE);
            dadosOpcionaisAdicionados = true;
        } else {
            if (website.getText() == null || website.getText().length() == 0)
                pvHour.setVisibility(View.GONE);
        }

        if (shoppingData.getHours() != null && !shoppingData.getHours().isEmpty()) {
            // An empty fontHours resource keeps the default typeface; any other value is used as
            // an asset path for Typeface.createFromAsset.
            String font = getString(StringIds.fontHours);
            if (!font.isEmpty()) {
                hours.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), font));
            }
            hours.setPaintFlags(hours.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
            // Hours are parsed as HTML. FROM_HTML_MODE_LEGACY is zero, so the combined flags equal
            // FROM_HTML_MODE_COMPACT, which separates block elements with single line breaks.
            hours.setText(Html.fromHtml(shoppingData.getHours(), Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_MODE_LEGACY | Html.FROM_HTML_MODE_LEGACY));
            hours.setVisibility(View.VISIBLE);
        } else {
            if (hours.getText() == null || hours.getText().length() == 0) {
                hours.setVisibility(View.GONE);
            }
        }

        // The null checks allow layouts that lack these two containers; they are shown only when
        // at least one contact field was filled.
        if (dadosOpcionaisAdicionados && pvName != null && pvEmail != null) {
            pvName.setVisibility(View.VISIBLE);
            pvEmail.setVisibility(View.VISIBLE);
        }
        return fragView;
    }
}
