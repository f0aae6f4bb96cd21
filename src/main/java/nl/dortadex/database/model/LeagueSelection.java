/*
 * Filters league rows by id: each call appends an AND-joined "id = ?" and its argument.
 */
package nl.dortadex.database.model;

import nl.thecapitals.datalayerlib.database.base.AbstractSelection;

/**
 * Selection on the league table.
 */
public class LeagueSelection extends AbstractSelection {
    public LeagueSelection id(Long value) {
        addEquals("id", value);
        return this;
    }
}
