/*
 * Holds a title and a list of Benefit items; the list is created by the no-argument constructor
 * and returned live by getItems, so callers fill it directly.
 */
package app.util;

import java.util.ArrayList;

import app.model.Benefit;

public class CardGroup {
    private String title;

    private ArrayList<Benefit> items;

    public CardGroup() {
        items = new ArrayList<Benefit>();
    }

    public CardGroup(String title) {
        this();
        this.title = title;
    }

    public ArrayList<Benefit> getItems() {
        return items;
    }

    public String getTitle() {
        return title;
    }

}
