package res;

/**
 * Resource ids that the code reads under these names. Each value is the id aapt gives the resource
 * of the same name.
 */
public final class Layouts {
    public static final int itemSessaoFilme = br.com.ralratro.mobitsplaza.R.layout.item_sessao_filme;
    public static final int itemTag = br.com.ralratro.mobitsplaza.R.layout.item_tag;
    public static final int featuredItem = br.com.ralratro.mobitsplaza.R.layout.featured_item;
    public static final int horizontalCardItem = br.com.ralratro.mobitsplaza.R.layout.horizontal_card_item;
    public static final int newsItem = br.com.ralratro.mobitsplaza.R.layout.news_item;
    public static final int offerItem = br.com.ralratro.mobitsplaza.R.layout.offer_item;
    public static final int photoItem = br.com.ralratro.mobitsplaza.R.layout.photo_item;
    public static final int photoStripItem = br.com.ralratro.mobitsplaza.R.layout.photo_strip_item;
    public static final int receiptItem = br.com.ralratro.mobitsplaza.R.layout.receipt_item;
    public static final int shopItem = br.com.ralratro.mobitsplaza.R.layout.shop_item;
    public static final int shopListItem = br.com.ralratro.mobitsplaza.R.layout.shop_list_item;
}
