package core.base.data.model.kids.collect;

/**
 * One tab of the kids collection page: its title and its type (1 history, 2 episode, 3 subject).
 */
public class SiteItem {
    public String title;
    public int type;
}
