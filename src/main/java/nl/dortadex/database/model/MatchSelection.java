/*
 * Filters match rows by id: each call appends an AND-joined "id = ?" and its argument.
 */
package nl.dortadex.database.model;

import nl.thecapitals.datalayerlib.database.base.AbstractSelection;

/**
 * Selection on the match table.
 */
public class MatchSelection extends AbstractSelection {
    public MatchSelection id(Long value) {
        addEquals("id", value);
        return this;
    }
}
