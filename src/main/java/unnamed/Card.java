package unnamed;

/**
 * The card a CardDelegate acts on.
 */
public interface Card {
}
