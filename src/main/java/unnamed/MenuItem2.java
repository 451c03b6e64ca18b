package unnamed;

public final class MenuItem2 {
    public int id;
    public String title;
    public String subtitle = null;
    public boolean selected;
    public Object tag;

    public MenuItem2(int id, String title, String subtitle){
        this.id = id;
        // A null title becomes "", while subtitle may stay null.
        this.title = (title == null) ? "" : title;
        this.subtitle = subtitle;
        selected = false;
    }

    /**
     * Equality and hash use only id, so items with the same id but different titles or selection
     * are equal.
     */
    @Override
    public final boolean equals(Object object){
        return (object instanceof MenuItem2 && this.id == ((MenuItem2) object).id);
    }

    @Override
    public final int hashCode() {
        return id;
    }
}
