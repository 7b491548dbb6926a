package shree.hindi.dpsuvichar;

/**
 * Shows the about text, as Disclaim shows its own.
 */
public class About extends Disclaim {
    public About() {
        pageText = R.string.about;
    }
}
