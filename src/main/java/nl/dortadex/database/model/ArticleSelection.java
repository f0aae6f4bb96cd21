/*
 * Filters article rows by id: each call appends an AND-joined "id = ?" and its argument.
 */
package nl.dortadex.database.model;

import nl.thecapitals.datalayerlib.database.base.AbstractSelection;

/**
 * Selection on the article table.
 */
public class ArticleSelection extends AbstractSelection {
    public ArticleSelection id(Long value) {
        addEquals("id", value);
        return this;
    }
}
