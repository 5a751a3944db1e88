/*
 * Holds a title, a size and a class for a component, with equality based only on the class.
 */
package app.util;

public class ComponentInfo {
    private String title;
    private int width;
    private int height;
    private Class<?> type;

    public ComponentInfo(String title, int width, int height, Class<?> type) {
        this.title = title;
        this.width = width;
        this.height = height;
        this.type = type;
    }

    public Class<?> getType() {
        return type;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Only the simple name of type is compared, so title and size are ignored and two classes with
     * the same simple name in different packages count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ComponentInfo other = (ComponentInfo) obj;
        if (type == null) {
            if (other.type != null)
                return false;
        } else if (other.type == null || !type.getSimpleName().equals(other.type.getSimpleName()))
            return false;
        return true;
    }

    /**
     * Hashes the same simple name that equals compares, so equal objects get equal hashes.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((type == null) ? 0 : type.getSimpleName().hashCode());
        return result;
    }
}
