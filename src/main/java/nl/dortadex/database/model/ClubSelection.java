/*
 * Filters club rows by id: each call appends an AND-joined "id = ?" and its argument.
 */
package nl.dortadex.database.model;

import nl.thecapitals.datalayerlib.database.base.AbstractSelection;

/**
 * Selection on the club table.
 */
public class ClubSelection extends AbstractSelection {
    public ClubSelection id(Long value) {
        addEquals("id", value);
        return this;
    }
}
