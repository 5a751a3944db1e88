package app.promotion;

/**
 * Promoção mostrada numa linha de imagem (ImageListAdapter): imagem, nome, descrição e selo.
 */
public class Promocao {

    private String imageUrl;
    private String name;
    private String description;
    private boolean badgeVisible;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public boolean isBadgeVisible() {
        return badgeVisible;
    }
}
