/*
 * Builds parcelable sections of Store objects from a flat list, in one of three ways: by first
 * letter of the name, by each Floor a store lists, or by category. Each grouping first copies the
 * input and sorts the copy with a pt-BR Collator, so the caller's list keeps its order. The result
 * is an ordered list of CardSection, each owning a title and its stores. Sections cross Android
 * components through writeToParcel and CREATOR, which must handle the title and the list in the
 * same order.
 */
package app.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import app.model.Floor;
import app.model.Store;

public class CardSection implements Parcelable {
    private String title;

    /**
     * Non-null after every constructor, since each one runs this() first; the two-argument
     * constructor then replaces it with the caller's list itself.
     */
    private ArrayList<Store> cards;

    public CardSection() {
        cards = new ArrayList<Store>();
    }

    /**
     * Reads in the order writeToParcel writes, title then list, and readList appends into the
     * empty list that this() created.
     */
    private void readFromParcel(Parcel in) {
        title = in.readString();
        in.readList(cards, Store.class.getClassLoader());
    }

    /**
     * Sorts a copy by name, then starts a new section each time the normalized first letter
     * differs from the previous store's, so each section's stores stay in name order.
     */
    public static ArrayList<CardSection> groupByInitial(ArrayList<Store> cards) {
        CardSection card = null;

        final ArrayList<CardSection> out = new ArrayList<>();

        final ArrayList<Store> cardsToGroup = new ArrayList<>(cards);

        Collections.sort(cardsToGroup, new Comparator<Store>() {
            @Override
            public int compare(Store o1, Store o2) {
                return java.text.Collator.getInstance(new Locale("pt", "BR"))
                        .compare(o1.getName(), o2.getName());
            }
        });

        // Example: names Avenida, Bela, Bosque sort in that order and give initials A, B, B, which
        // produce two sections: A [Avenida] and B [Bela, Bosque].
        for (Store loja : cardsToGroup) {
            // Takes the first character, uppercases it in pt-BR and passes it through
            // StringHelper.removeAccents; an empty name makes substring(0, 1) throw.
            String initial = StringHelper.removeAccents(loja.getName().substring(0, 1)
                    .toUpperCase(new Locale("pt", "BR")));
            // Any initial that StringUtils.isNumeric accepts is folded into one "#" title.
            if(StringUtils.isNumeric(initial)){
                initial = "#";
            }
            // Only the last section is compared, so merging equal initials depends on the sort
            // placing them next to each other.
            if (card == null || !card.getTitle().equals(initial)) {
                card = new CardSection(initial);
                out.add(card);
            }
            card.getCards().add(loja);
        }

        return out;
    }

    /**
     * Puts each store into one section per Floor it lists, so a store can appear in several
     * sections and a store with no floors appears in none.
     */
    public static ArrayList<CardSection> groupByType(ArrayList<Store> cards) {
        final HashMap<Floor, ArrayList<Store>> out = new HashMap<>();

        final ArrayList<Store> cardsToGroup = new ArrayList<>(cards);

        Collections.sort(cardsToGroup, new Comparator<Store>() {
            @Override
            public int compare(Store o1, Store o2) {
                return Collator.getInstance(new Locale("pt", "BR"))
                        .compare(o1.getName(), o2.getName());
            }
        });

        // Stores are added in name-sorted order, so each floor's list ends up sorted by name
        // without a second sort.
        for (Store loja : cardsToGroup) {
            for (Floor shoppingType : loja.getFloors()) {
                // The HashMap groups stores by Floor equality, so two Floor objects that are equal
                // under equals and hashCode share one section.
                if (!out.containsKey(shoppingType)) {
                    out.put (shoppingType, new ArrayList<Store>());
                }

                out.get(shoppingType).add(loja);
            }
        }


        // Collects the distinct floors into a list so they can be ordered; the HashMap's own
        // iteration order is not used.
        final Iterator it = out.entrySet().iterator();
        final ArrayList<Floor> floors = new ArrayList<>();

        while (it.hasNext()) {
            final Map.Entry pair = (Map.Entry)it.next();
            floors.add((Floor) pair.getKey());
        }

        // Orders floors by getOrder, and by name when the orders are equal: a floor with order 1
        // comes before one with order 2, whatever their names.
        Collections.sort(floors, new Comparator<Floor>() {
            @Override
            public int compare(Floor o1, Floor o2) {
                int diff = o1.getOrder() - o2.getOrder();
                if (diff == 0) {
                    return Collator.getInstance(new Locale("pt", "BR")).compare(o1.getName(), o2.getName());
                }
                return diff;
            }
        });

        final ArrayList<CardSection> output = new ArrayList<>();

        for (Floor t : floors) {
            // The section takes the map's list object itself rather than a copy.
            output.add(new CardSection(t.getName(), out.get(t)));
        }

        return output;

    }

    /**
     * Sorts a copy by category and then by name, and starts a new section whenever the category
     * changes, using the category text as the section title.
     */
    public static ArrayList<CardSection> groupByBrand(ArrayList<Store> cards) {
        CardSection card = null;

        final ArrayList<CardSection> out = new ArrayList<>();

        final ArrayList<Store> cardsToGroup = new ArrayList<>(cards);

        Collections.sort(cardsToGroup, new Comparator<Store>() {
            @Override
            public int compare(Store o1, Store o2) {
                final Collator collator = Collator.getInstance(new Locale("pt", "BR"));
                // Stores with the same category are ordered by name, which keeps each section
                // internally sorted.
                if(collator.compare(o1.getCategory(), o2.getCategory()) == 0){
                    return collator.compare(o1.getName(), o2.getName());
                }
                return collator.compare(o1.getCategory(), o2.getCategory());
            }
        });

        for (Store loja : cardsToGroup) {
            if (card == null || !card.getTitle().equals(loja.getCategory())) {
                card = new CardSection(loja.getCategory());
                out.add(card);
            }
            card.getCards().add(loja);
        }

        return out;
    }

    /**
     * Calls this() first so readFromParcel has an existing list to fill.
     */
    public CardSection(Parcel in) {
        this();
        readFromParcel(in);
    }

    public CardSection(String title) {
        this();
        this.title = title;
    }

    public CardSection(String title, ArrayList<Store> cards) {
        this();
        this.title = title;
        this.cards = cards;
    }

    /**
     * Returns the live list; the grouping methods add to it directly.
     */
    public ArrayList<Store> getCards() {
        return cards;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        out.writeList(cards);
    }

    /**
     * Used by Android to rebuild sections from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<CardSection> CREATOR = new Parcelable.Creator<CardSection>() {
        public CardSection createFromParcel(Parcel in) {
            return new CardSection(in);
        }

        public CardSection[] newArray(int size) {
            return new CardSection[size];
        }
    };
}
