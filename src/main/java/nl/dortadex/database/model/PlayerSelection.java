/*
 * Filters player rows by id: each call appends an AND-joined "id = ?" and its argument.
 */
package nl.dortadex.database.model;

import nl.thecapitals.datalayerlib.database.base.AbstractSelection;

/**
 * Selection on the player table.
 */
public class PlayerSelection extends AbstractSelection {
    public PlayerSelection id(Long value) {
        addEquals("id", value);
        return this;
    }
}
