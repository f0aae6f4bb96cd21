/*
 * Filters club_info rows by id: each call appends an AND-joined "id = ?" and its argument.
 */
package nl.dortadex.database.model;

import nl.thecapitals.datalayerlib.database.base.AbstractSelection;

/**
 * Selection on the club_info table.
 */
public class ClubInfoSelection extends AbstractSelection {
    public ClubInfoSelection id(Long value) {
        addEquals("id", value);
        return this;
    }
}
