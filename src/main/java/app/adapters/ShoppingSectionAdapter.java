/*
 * Shows shopping service sections as group headers, each followed by one contact button per item,
 * by filling in the group and child hooks of ExpandableBaseAdapter. Header rows show an optional
 * icon, name, HTML description and location. Child rows show the item value with a left icon; a
 * click logs an analytics event and opens a phone call, URL or email through IntentHelper. Divider
 * views, looked up by resource name, mark the top of every section but the first and a single
 * closing line at the very end of the list.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import app.account.IdRes;
import app.account.LayoutIds;
import app.account.StringIds;

import app.model.StoreInfo;

import app.util.IntentHelper;

import br.com.ralratro.mobitsplaza.BaseActivity;

/**
 * Adapter de seções de serviços do shopping, cada uma com seus itens de contato.
 */
public class ShoppingSectionAdapter extends ExpandableBaseAdapter {

  /**
   * Same context as the base adapter's; getChildView casts it to Activity and BaseActivity, so it
   * must be a BaseActivity.
   */
  protected Context hostContext;

  /**
   * Each section is one group header, and its getItems entries are that group's child rows.
   */
  protected List<StoreInfo> sections;

  protected LayoutInflater inflater;

  /**
   * Replaced on every getChildView call; click listeners read this field when the click happens,
   * not when the row is bound.
   */
  protected IntentHelper opener;

  protected int selectedIndex;

  public ShoppingSectionAdapter(Context context, List<StoreInfo> sections) {
    super(context);
    this.hostContext = context;
    this.sections = sections;
    this.inflater =
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.selectedIndex = -1;
  }

  @Override
  protected int getChildCount(int groupPosition) {
    // Requires a valid section index and a non-null item list; a bad index throws from List.get.
    return sections.get(groupPosition).getItems().size();
  }

  @Override
  protected Object getChild(int groupPosition, int childPosition) {
    return sections.get(groupPosition).getItems().get(childPosition);
  }

  @Override
  protected int getGroupCount() {
    return sections.size();
  }

  @Override
  public View getChildView(
      int groupPosition, int childPosition, View convertView, ViewGroup parent
  ) {

    List<StoreInfo.StoreItem> childItems = sections.get(groupPosition).getItems();
    final StoreInfo.StoreItem item = childItems.get(childPosition);
    opener = new IntentHelper((Activity) hostContext);

    ItemViewHolder holder = null;

    // A recycled row is reused only if it carries a holder. The cast relies on the list handing
    // back views of the same type that getItemViewType reported.
    if ((convertView == null) || (convertView.getTag() == null)) {

      convertView = inflater.inflate(LayoutIds.serviceContactRow, null);
      holder = new ItemViewHolder(convertView);
      convertView.setTag(holder);

    } else {
      holder = (ItemViewHolder) convertView.getTag();
    }

    // Mostra o último divisor apenas no último item da última seção.
    if (holder.divider != null) {

      // With three sections, the last of which has two items, only the child at (2, 1) shows the
      // divider.
      if ((childPosition == childItems.size() - 1)
          && (groupPosition == sections.size() - 1)
      ) {
        holder.divider.setVisibility(View.VISIBLE);
      } else {
        holder.divider.setVisibility(View.GONE);
      }
    }

    holder.button.setVisibility(View.VISIBLE);
    // getKind is used as a drawable resource id for the left icon; 0 for the other sides means no
    // drawable there.
    holder.button.setCompoundDrawablesWithIntrinsicBounds(
      item.getKind(), 0, 0, 0
    );
    holder.button.setText(item.getValue());

    // The listener is replaced on each bind, so a recycled button acts for the item now shown.
    holder.button.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        // Requires the host to be a BaseActivity for its analytics helpers.
        BaseActivity activity = (BaseActivity) hostContext;
        Bundle bundle = new Bundle();
        final String category = activity.prepareAnalyticsValue(
            hostContext.getString(StringIds.categoryLabel));
        bundle.putString("categoria", category);

        // Only types 1 to 4 log an event and open something; any other type does nothing beyond
        // building the bundle.
        switch (item.getType()) {
          case 1: {
            final String phoneNumber =
              activity.prepareAnalyticsValue(
                hostContext.getString(StringIds.phoneLabel));
            bundle.putString("aplicativo", phoneNumber);
            activity.getAnalytics().logEvent("abrir_aplicativo", bundle);
            opener.callPhone(item.getValue());
            break;
          }
          case 2: {
            final String url = activity.prepareAnalyticsValue(
                hostContext.getString(StringIds.encodedUrlLabel));
            bundle.putString("aplicativo", url);
            activity.getAnalytics().logEvent("abrir_aplicativo", bundle);
            opener.openEncodedUrl(item.getValue());
            break;
          }
          case 3: {
            final String emailName =
              activity.prepareAnalyticsValue(
                hostContext.getString(StringIds.emailLabel));
            bundle.putString("aplicativo", emailName);
            activity.getAnalytics().logEvent("abrir_aplicativo", bundle);
            opener.sendEmail(item.getValue(), "", "");
            break;
          }
          case 4: {
            final String url =
              activity.prepareAnalyticsValue(
                hostContext.getString(StringIds.urlLabel));
            bundle.putString("mini_browser", url);
            activity.getAnalytics().logEvent("abrir_navegador", bundle);
            // Type 4 opens the item's subtitle, not its value, and logs under abrir_navegador with
            // the mini_browser key instead of aplicativo.
            opener.openUrl(item.getSubtitle());
            break;
          }
        }
      }
    });

    return convertView;
  }

  @Override
  protected View getGroupView(
      int groupPosition, View convertView, ViewGroup parent
  ) {
    GroupViewHolder holder = null;
    StoreInfo section = sections.get(groupPosition);

    if ((convertView == null) || (convertView.getTag() == null)) {

      convertView = inflater.inflate(LayoutIds.serviceRow, null);
      holder = new GroupViewHolder(convertView);
      convertView.setTag(holder);

    } else {
      holder = (GroupViewHolder) convertView.getTag();
    }

    // Esconde o divisor do topo para a primeira seção.
    if (holder.topDivider != null) {

      // Hides the top divider on the first header so the list does not start with a line.
      if (groupPosition == 0) {
        holder.topDivider.setVisibility(View.GONE);
      } else {
        holder.topDivider.setVisibility(View.VISIBLE);
      }
    }

    if (holder.bottomDivider != null) {

      // The bottom divider closes the list only when the last section has no children; otherwise
      // the last child's divider does that.
      if (
          (section.getItems().size() == 0)
              && (groupPosition == sections.size() - 1)
      ) {
        holder.bottomDivider.setVisibility(View.VISIBLE);
      } else {
        holder.bottomDivider.setVisibility(View.GONE);
      }
    }

    // A missing or empty icon URL hides the image instead of leaving stale content from a recycled
    // row.
    if ((section.getIcon() == null) || section.getIcon().isEmpty()) {
      holder.image.setVisibility(View.GONE);
    } else {

      Picasso picasso = Picasso.get();
      // Picasso loads asynchronously into the view. fit waits for the view to be measured,
      // centerInside scales the image to fit inside it, and the transparent placeholder shows
      // while loading.
      picasso.load(section.getIcon())
          .fit()
          .centerInside()
          .placeholder(android.R.color.transparent)
          .into(holder.image);

      holder.image.setVisibility(View.VISIBLE);
    }

    if ((section.getName() != null) && !section.getName().isEmpty()) {
      holder.title.setText(section.getName());
      holder.title.setVisibility(View.VISIBLE);
    } else {
      holder.title.setVisibility(View.GONE);
    }

    if (
        (section.getDescription() != null)
            && !section.getDescription().isEmpty()
    ) {
      // The description is treated as HTML and shown as styled text.
      Spanned descText =
          Html.fromHtml(
              section.getDescription(), Html.FROM_HTML_MODE_COMPACT
          );
      holder.description.setText(descText);
      holder.description.setVisibility(View.VISIBLE);
    } else {
      holder.description.setVisibility(View.GONE);
    }

    if ((section.getLocation() != null) && !section.getLocation().isEmpty()) {
      holder.footer.setText(section.getLocation());
      holder.footer.setVisibility(View.VISIBLE);
    } else {
      holder.footer.setVisibility(View.GONE);
    }

    return convertView;
  }

  @Override
  protected long getChildId(int groupPosition, int childPosition) {
    // Every child id is 0, so getItemId returns 0 for all rows.
    return 0;
  }

  /**
   * Caches one header row's views so rebinding does not repeat the lookups.
   */
  protected class GroupViewHolder {

    public View topDivider;

    public View bottomDivider;

    public ImageView image;

    public TextView title;

    public TextView description;

    public TextView footer;

    public GroupViewHolder(View view) {

      // Divider ids are resolved by name at run time; getIdentifier returns 0 when the name is
      // absent. A layout without the view leaves the field null, which the bind code checks.
      int resId =
          hostContext.getResources().getIdentifier(
              "divisor_servico_shopping", "id", hostContext.getPackageName());

      if ((resId != 0) && (view.findViewById(resId) != null)) {
        topDivider = view.findViewById(resId);
      }

      resId =
          hostContext.getResources().getIdentifier(
              "ultimo_divisor_servico_shopping", "id", hostContext.getPackageName());

      if ((resId != 0) && (view.findViewById(resId) != null)) {
        bottomDivider = view.findViewById(resId);
      }

      this.image = (ImageView) view.findViewById(IdRes.image);
      this.title = (TextView) view.findViewById(IdRes.title);
      this.description = (TextView) view.findViewById(IdRes.description);

      // An empty asset path keeps the default typeface; otherwise a typeface is loaded from assets
      // for each new holder.
      String assetPath = hostContext.getResources().getString(StringIds.fontAsset);

      if (!assetPath.isEmpty()) {
        Typeface tf =
            Typeface.createFromAsset(hostContext.getAssets(), assetPath);
        this.description.setTypeface(tf);
      }

      // Adds subpixel text rendering while keeping the flags already set.
      this.description.setPaintFlags(
          this.description.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG
      );
      this.footer = (TextView) view.findViewById(IdRes.footer);
    }
  }

  /**
   * Caches a contact row's button and its optional closing divider.
   */
  protected class ItemViewHolder {

    public Button button;

    public View divider;

    public ItemViewHolder(View view) {

      this.button = (Button) view.findViewById(IdRes.button);

      int resId =
          hostContext.getResources().getIdentifier(
              "ultimo_divisor_contato_servico_shopping", "id", hostContext.getPackageName());

      if ((resId != 0) && (view.findViewById(resId) != null)) {
        divider = view.findViewById(resId);
      }
    }
  }

}
