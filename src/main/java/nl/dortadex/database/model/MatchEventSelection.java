/*
 * Filters match_event_v6 rows by id: each call appends an AND-joined "id = ?" and its argument.
 */
package nl.dortadex.database.model;

import nl.thecapitals.datalayerlib.database.base.AbstractSelection;

/**
 * Selection on the match_event_v6 table.
 */
public class MatchEventSelection extends AbstractSelection {
    public MatchEventSelection id(Long value) {
        addEquals("id", value);
        return this;
    }
}
