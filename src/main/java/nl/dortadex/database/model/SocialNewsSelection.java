/*
 * Filters social_news rows by id: each call appends an AND-joined "id = ?" and its argument.
 */
package nl.dortadex.database.model;

import nl.thecapitals.datalayerlib.database.base.AbstractSelection;

/**
 * Selection on the social_news table.
 */
public class SocialNewsSelection extends AbstractSelection {
    public SocialNewsSelection id(Long value) {
        addEquals("id", value);
        return this;
    }
}
