/*
 * Addresses either a section header or an item in a sectioned list through a section number plus a
 * position, where position -1 marks the header.
 */
package app.util;

public class SectionIndex {

    private int section;

    private int position;

    /**
     * Header form; -1 is the marker read by hasPosition and isHeader.
     */
    public SectionIndex(int section) {
        this.section = section;
        this.position = -1;
    }
    public SectionIndex(int section, int position) {
        this.section = section;
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public int getSection() {
        return section;
    }

    public boolean hasPosition() {
        return position != -1;
    }

    public boolean isHeader() {
        return position == -1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (!(o instanceof SectionIndex))
            return false;

        SectionIndex other = (SectionIndex)o;

        // Two indexes are equal only when both the section and the position match.
        return !(this.getSection() != other.getSection() ||
         this.getPosition() != other.getPosition());

    }

    @Override
    public int hashCode() {
        // SectionIndex(2) hashes to 61. Different pairs can collide, such as (1, -1) and (0, 30),
        // both 30, but equals still tells them apart.
        return 31 * section + position;
    }

    @Override
    public String toString() {
        String out;

        // Headers print as "SectionIndex[2]" and items as "SectionIndex[2,5]".
        if (position == -1) {
            out = "SectionIndex[" + section + "]";
        } else {
            out = "SectionIndex[" + section + "," + position + "]";
        }
        return out;
    }
}
