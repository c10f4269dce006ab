/*
 * A shared list that collects page text blocks as pages are shown and gives them back to whoever
 * reads getItems.
 */
package ads.facade;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.pagemodel.PageLayout.TextBlock;

/**
 * Holds the text blocks of the pages shown, until PageLayoutUtils uploads them.
 */
public class TextBlockRepository {
    private static final TextBlockRepository instance = new TextBlockRepository();

    /**
     * Collections.synchronizedList makes each single call synchronized. The list is returned
     * directly, not as a copy, so anyone iterating over it from getItems must hold its lock in a
     * synchronized block.
     */
    private final List<TextBlock> items = Collections.synchronizedList(new ArrayList<TextBlock>());

    private TextBlockRepository() {
    }

    public static TextBlockRepository getInstance() {
        return instance;
    }

    public List<TextBlock> getItems() {
        return items;
    }
}
